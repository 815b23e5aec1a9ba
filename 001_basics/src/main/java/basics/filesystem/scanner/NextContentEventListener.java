/*
 * Declares one callback taking a path, file name, extension and content string.
 */
package basics.filesystem.scanner;

public interface NextContentEventListener {

	public void nextContent(String path, String fileName, String extension,
			String content);

}
