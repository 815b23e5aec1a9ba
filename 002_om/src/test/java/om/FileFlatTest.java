package om;

/** Round trip of the FileFlat repository format. */
class FileFlatTest extends RoundTrip {
   String format() { return "FileFlat"; }
}
