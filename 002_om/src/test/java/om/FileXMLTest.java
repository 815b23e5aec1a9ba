package om;

/** Round trip of the FileXML repository format. */
class FileXMLTest extends RoundTrip {
   String format() { return "FileXML"; }
}
