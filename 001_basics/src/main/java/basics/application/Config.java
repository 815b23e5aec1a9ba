package basics.application;

import basics.unexpected.Failure;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A properties file.
 */
public class Config {

	private final File file;

	public Config(File file) {
		this.file = file;
	}

	public Properties getProperties() {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			throw new Failure(e, "Can't read " + file.getAbsolutePath());
		}
		return p;
	}
}
