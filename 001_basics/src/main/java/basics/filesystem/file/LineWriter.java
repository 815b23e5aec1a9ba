package basics.filesystem.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes a UTF-8 text file line by line.
 */
public class LineWriter {

	private final File file;
	private BufferedWriter writer = null;

	public LineWriter(File file) {
		this.file = file;
	}

	public void open(boolean append) throws IOException {
		writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8));
	}

	/** writes one line */
	public void write(String line) throws IOException {
		writer.write(line);
		writer.newLine();
	}

	public void close() throws IOException {
		writer.close();
		writer = null;
	}
}
