package basics.filesystem.serializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes values one after the other; the subclasses choose the file format.
 */
public abstract class SerializerBase {

	public abstract void write(int value) throws IOException;

	public abstract void write(long value) throws IOException;

	public abstract void write(double value) throws IOException;

	public abstract void write(String value) throws IOException;

	public abstract int readInt() throws IOException;

	public abstract long readLong() throws IOException;

	public abstract double readDouble() throws IOException;

	public abstract String readString() throws IOException;

	public abstract void skipLine() throws IOException;

	/** the count, then each string */
	public void writeListOfStrings(List<String> list) throws IOException {
		write(list.size());
		for (String s : list) write(s);
	}

	public List<String> readStringList() throws IOException {
		int n = readInt();
		List<String> list = new ArrayList<String>(n);
		for (int i = 0; i < n; i++) list.add(readString());
		return list;
	}
}
