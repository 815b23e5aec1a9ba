package basics.filesystem.scanner;

import basics.unexpected.Problem;

/**
 * Consumer of the entries that a JarScanner reads.
 */
public interface JarEventListener {

	/** called with the archive name, the entry name and the entry content */
	public void nextEntry(String jarName, String entryName, String content) throws Problem;
}
