package basics.filesystem.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a UTF-8 text file line by line.
 */
public class LineReader {

	private final File file;
	private BufferedReader reader = null;
	private String next = null;

	public LineReader(String path) {
		this(new File(path));
	}

	public LineReader(File file) {
		this.file = file;
	}

	/** false when the file can't be read */
	public boolean open() {
		try {
			reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8);
			next = reader.readLine();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean hasLine() {
		return next != null;
	}

	/** the line as stored, null past the end */
	public String nextLine() throws IOException {
		String line = next;
		next = reader.readLine();
		return line;
	}

	/** the trimmed line, "" past the end or on a read error */
	public String nextLineTrimNotNull() {
		try {
			String line = nextLine();
			return line == null ? "" : line.trim();
		} catch (IOException e) {
			next = null;
			return "";
		}
	}

	public void close() {
		try {
			if (reader != null) reader.close();
		} catch (IOException e) {
		}
		reader = null;
		next = null;
	}
}
