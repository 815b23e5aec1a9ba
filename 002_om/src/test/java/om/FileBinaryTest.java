package om;

/** Round trip of the FileBinary repository format. */
class FileBinaryTest extends RoundTrip {
   String format() { return "FileBinary"; }
}
