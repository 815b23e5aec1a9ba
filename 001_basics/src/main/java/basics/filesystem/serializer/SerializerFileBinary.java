package basics.filesystem.serializer;

import basics.unexpected.Failure;
import basics.utl.SysUtl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The Serializer for binary files.
 * Reads and writes serialized binary files.
 */
public class SerializerFileBinary extends SerializerBase {

	private ObjectOutputStream out = null;
	private ObjectInputStream in = null;
	private boolean isInUse = false;

	/**
	 * Return if the serializer is ready to read.
	 */
	public boolean canRead() {
		return in != null;
	}

	/**
	 * Return if the serializer is ready to write.
	 */
	public boolean canWrite() {
		return out != null;
	}

	/**
	 * Close the serializer.
	 * Flushes remaining data from the serialized stream. After closing a
	 * serializer, no further data can get written.
	 * 
	 * @throws Failure
	 *             to announce flush or close problems of the stream
	 */
	public synchronized void close() {
		// Only acts after a successful open. The writer is closed in preference to the reader.
		// Flags are cleared only after close succeeds, so a failed close leaves the stream set.
		if (this.isInUse) {
			if (this.out != null) {
				try {
					// A failing flush throws before close is attempted.
					this.out.flush();
				} catch (IOException ioe) {
					throw new Failure(ioe, "Could not close file");
				}
				try {
					this.out.close();
					this.isInUse = false;
					this.out = null;
				} catch (IOException ioe) {
					throw new Failure(ioe, "Could not close file");
				}
			} else if (this.in != null) {
				try {
					this.in.close();
					this.isInUse = false;
					this.in = null;
				} catch (IOException ioe) {
					throw new Failure(ioe, "Could not close file");
				}
			}

		}
	}

	/**
	 * Start to serialize objects to a file.
	 * 
	 * @param f
	 *            the file to write to
	 * @return the stream is prepared to write properly
	 */
	public synchronized boolean openForWriting(File f) {
		// The result of delete is not checked. Opening goes on regardless, and FileOutputStream
		// truncates an existing file anyway.
		if (f.exists()) {
			try {
				f.delete();
			} catch (Exception e) {
				SysUtl.terror(null, "Can't delete old file (" + f + ").");
			}
		}
		try {
			this.out = new ObjectOutputStream(new FileOutputStream(f));
			SysUtl.trace("Writing " + f + " with " + this.out.toString());
			this.isInUse = true;
		} catch (Exception e) {
			SysUtl.terror(null, "Could not open " + f + ", " + e.getMessage());
			return false;
		}
		return this.canWrite();
	}

	/**
	 * Open the serialized objects for reading from an existing file.
	 * 
	 * @param f
	 *            the file to read from
	 * @return the stream is prepared to read properly
	 */
	public synchronized boolean openForReading(File f) {
		// A missing or unreadable file returns without logging.
		if (f.exists() && f.canRead()) {
			try {
				this.in = new ObjectInputStream(new FileInputStream(f));
				this.isInUse = true;
				SysUtl.trace("Reading " + f + " (" + f.length() + " Byte) with " + in.toString());
			} catch (Exception e) {
				SysUtl.terror(null, "Could not open " + f + ", " + e.getMessage());
				return false;
			}
		}
		return this.canRead();
	}

	/**
	 * The write and read methods need a prior successful open; otherwise the stream field is null.
	 */
	public void write(int value) throws IOException {
		this.out.writeInt(value);
	}

	public int readInt() throws IOException {
		return this.in.readInt();
	}

	public void write(long value) throws IOException {
		this.out.writeLong(value);
	}

	public long readLong() throws IOException {
		return this.in.readLong();
	}

	public void write(double value) throws IOException {
		this.out.writeDouble(value);
	}

	public double readDouble() throws IOException {
		return this.in.readDouble();
	}

	public void write(String input) throws IOException {
		// A null string is written as empty and reads back as "", not null.
		String value = input == null ? "" : input;

		// An int char count, then two bytes per char: "ab" takes 4 + 4 bytes of data.
		this.out.writeInt(value.length());
		this.out.writeChars(value);
	}

	public String readString() throws IOException {
		int size = this.in.readInt();
		StringBuilder str = new StringBuilder(size);
		for (int i = 0; i < size; i++)
			str.append(this.in.readChar());
		return str.toString();
	}

	public void skipLine() throws IOException {
		// Skips exactly one string record as written by write(String).
		int size = this.in.readInt();
		for (int i = 0; i < size; i++)
			this.in.readChar();
	}
}
