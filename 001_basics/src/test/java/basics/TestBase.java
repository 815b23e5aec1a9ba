package basics;

import basics.application.Binder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The Binder base dir of the tests, target/test-base: lib/, work/archive.zip (3 entries) and
 * work/f2/test.xml.
 */
public class TestBase {

	public static final File BASE = new File("target/test-base");

	public static synchronized File setup() throws IOException {
		File work = new File(BASE, "work");
		if (!new File(work, "archive.zip").exists()) {
			new File(BASE, "lib").mkdirs();
			new File(work, "f2").mkdirs();
			Files.write(new File(work, "f2/test.xml").toPath(),
					"<a x=\"1\"><b>Apples &amp; Pears</b><c y=\"2\"/></a>".getBytes(StandardCharsets.UTF_8));
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(work, "archive.zip")))) {
				for (int i = 1; i <= 3; i++) {
					zip.putNextEntry(new ZipEntry("entry" + i + ".txt"));
					zip.write("0123456789".repeat(300).getBytes(StandardCharsets.UTF_8));
					zip.closeEntry();
				}
			}
		}
		Binder.setup(BASE.getPath());
		return BASE;
	}
}
