/*
 * Declares an empty package-private class with no fields or methods.
 */
package basics.filesystem.scanner;

class JarScanner$1 {
}
