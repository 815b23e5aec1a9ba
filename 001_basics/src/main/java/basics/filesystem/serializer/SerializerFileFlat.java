package basics.filesystem.serializer;

import basics.filesystem.file.LineReader;
import basics.filesystem.file.LineWriter;
import basics.unexpected.Failure;
import basics.utl.SUtl;
import basics.utl.SysUtl;

import java.io.File;
import java.io.IOException;

/**
 * The Serializer for text files.
 * Reads and writes serialized text files, one value per line.
 */ 
public class SerializerFileFlat extends SerializerBase {

	private LineWriter out = null;
	private LineReader in = null;
	private boolean isInUse = false;
	/**
	 * "\n" is written as "[<cr/>]" and "\r" as "[<lf/>]", so every value stays on one line.
	 */
	private static final String[] NL_SUBST = { "\n", "[<cr/>]" };
	private static final String[] LF_SUBST = { "\r", "[<lf/>]" };

	/**
	 * Close the serializer.
	 * After closing a serializer, no further data can get written.
	 * @throws Failure to announce close problems of the stream
	 */
	public synchronized void close() {
		// Flags are cleared only after close succeeds, so a failed close leaves the stream set.
		if (this.isInUse) {
			if (this.out != null) {
				try {
					this.out.close();
					this.isInUse = false;
					this.out = null;
				} catch (Exception ioe) {
					throw new Failure(ioe, "Could not close file");
				}
			} else if (this.in != null) {
				try {
					this.in.close();
					this.isInUse = false;
					this.in = null;
				} catch (Exception ioe) {
					throw new Failure(ioe, "Could not close file");
				}
			}
		}
	}

	/**
	 * Start to serialize objects to a file.
	 * @param f the file to write to
	 * @return the stream is prepared to write properly
	 */
	public synchronized boolean openForWriting(File f) {
		if (f.exists()) {
			try {
				f.delete();
			} catch (Exception e) {
				SysUtl.terror(e, "Could not delete " + f);
			}
		}
		try {
			this.out = new LineWriter(f);
			this.out.open(false);
			this.isInUse = true;
		} catch (Exception e) {
			SysUtl.terror(e, "Could not open " + f);
			return false;
		}
		return this.canWrite();
	}

	/**
	 * Open the serialized objects for reading from an existing file.
	 * @param f the file to read from
	 * @return the stream is prepared to read properly
	 */
	public synchronized boolean openForReading(File f) {
		// A missing or unreadable file returns without logging.
		if (f.exists() && f.canRead()) {
			try {
				this.in = new LineReader(f);
				this.in.open();
				this.isInUse = true;
			} catch (Exception e) {
				SysUtl.terror(e, "Could not open " + f);
				return false;
			}
		}
		return this.canRead();
	}

	public boolean canRead() {
		return this.in != null;
	}

	public boolean canWrite() {
		return this.out != null;
	}

	public void write(int value) throws IOException {
		// One value per line, as decimal text.
		this.out.write("" + value);
	}

	public int readInt() throws IOException {
		// 0 is given as the fallback value.
		return SUtl.toInt(this.in.nextLine(), 0);
	}

	public void write(long value) throws IOException {
		this.out.write("" + value);
	}

	public long readLong() throws IOException {
		return SUtl.toLong(this.in.nextLine(), 0L);
	}

	public void write(double value) throws IOException {
		this.out.write("" + value);
	}

	public double readDouble() throws IOException {
		return SUtl.toDouble(this.in.nextLine(), 0.0);
	}

	public void write(String value) throws IOException {
		// Text that already contains a marker string reads back as a real line break.
		value = SUtl.replaceAll(value, NL_SUBST[0], NL_SUBST[1]);
		value = SUtl.replaceAll(value, LF_SUBST[0], LF_SUBST[1]);
		this.out.write(value);
	}

	public String readString() throws IOException {
		String value = this.in.nextLine();
		// Undoes the substitutions of write(String).
		value = SUtl.replaceAll(value, NL_SUBST[1], NL_SUBST[0]);
		value = SUtl.replaceAll(value, LF_SUBST[1], LF_SUBST[0]);
		return value;
	}

	public void skipLine() throws IOException {
		this.in.nextLine();
	}
}
