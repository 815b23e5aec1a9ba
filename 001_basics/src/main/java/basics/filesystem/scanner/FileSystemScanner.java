package basics.filesystem.scanner;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Walks a folder and hands the files matching the masks to its listener.
 */
public class FileSystemScanner {

	private final FileEventListener listener;
	private String[] pattern = null;

	public FileSystemScanner(FileEventListener listener) {
		this.listener = listener;
	}

	/**
	 * @param pattern wildcards *, ?, case-insensitive as in JarScanner
	 */
	public void setPattern(String[] pattern) {
		this.pattern = JarScanner.expandFileMask(pattern);
	}

	private boolean patternAccept(File file) {
		if (pattern == null) return true;
		String name = file.getName().toLowerCase();
		for (String p : pattern) {
			if (Pattern.matches(p, name)) return true;
		}
		return false;
	}

	/** subfolders are scanned only when recursive */
	public void startScan(String folder, boolean recursive) {
		File[] files = new File(folder).listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) {
				if (recursive) startScan(f.getPath(), true);
			} else if (patternAccept(f) && listener.acceptFile(f)) {
				listener.nextFile(f);
			}
		}
	}
}
