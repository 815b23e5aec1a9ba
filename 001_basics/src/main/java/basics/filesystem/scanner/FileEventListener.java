package basics.filesystem.scanner;

import java.io.File;

/**
 * Consumer of the files that a FileSystemScanner finds.
 */
public interface FileEventListener {

	/** false to skip the file */
	public boolean acceptFile(File file);

	/** called for each accepted file */
	public void nextFile(File file);
}
