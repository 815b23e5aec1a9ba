package basics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import basics.application.Args;
import basics.caching.ExpiringCache;
import basics.collections.BiMap;
import basics.collections.index.Indexable;
import basics.collections.index.Match;
import basics.collections.index.MultiIndexList;
import basics.filesystem.file.LineReader;
import basics.filesystem.scanner.FileEventListener;
import basics.filesystem.scanner.FileSystemScanner;
import basics.filesystem.serializer.SerializerBase;
import basics.filesystem.serializer.SerializerFileBinary;
import basics.filesystem.serializer.SerializerFileFlat;
import basics.filesystem.scanner.JarScanner;
import basics.utl.CollectionUtl;
import basics.utl.FormatterUtl;
import basics.utl.SUtl;
import basics.utl.VectorSpaceUtl;
import basics.utl.XmlDomUtl;
import basics.xml.pull.XParser;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.management.UnixOperatingSystemMXBean;

import org.w3c.dom.Element;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BasicsTest {

	static File dir;

	@BeforeAll
	static void setup() throws Exception {
		dir = new File(TestBase.setup(), "basics");
		dir.mkdirs();
	}

	@Test
	void argsSwitchesAndOptions() {
		Args a = new Args(new String[] { "--import", "--preserve=false", "--in=/x/y" });
		assertTrue(a.getSwitch("import", false));
		assertFalse(a.getSwitch("preserve", true));
		assertTrue(a.getSwitch("missing", true));
		assertEquals("/x/y", a.getOption("in", "d"));
		assertEquals("d", a.getOption("out", "d"));
	}

	@Test
	void lineReaderKeepsLinesAsStored() throws Exception {
		File f = new File(dir, "lines.txt");
		Files.write(f.toPath(), " a \n\nü\n".getBytes(StandardCharsets.UTF_8));
		LineReader r = new LineReader(f);
		assertTrue(r.open());
		assertEquals(" a ", r.nextLine());
		assertEquals("", r.nextLineTrimNotNull());
		assertEquals("ü", r.nextLineTrimNotNull());
		assertFalse(r.hasLine());
		r.close();
		assertFalse(new LineReader(new File(dir, "none.txt")).open());
	}

	@Test
	void serializersRoundTrip() throws Exception {
		File flat = new File(dir, "ser.txt");
		SerializerFileFlat f = new SerializerFileFlat();
		assertTrue(f.openForWriting(flat));
		write(f);
		f.close();
		f = new SerializerFileFlat();
		assertTrue(f.openForReading(flat));
		check(f);
		f.close();

		File bin = new File(dir, "ser.bin");
		SerializerFileBinary b = new SerializerFileBinary();
		assertTrue(b.openForWriting(bin));
		write(b);
		b.close();
		b = new SerializerFileBinary();
		assertTrue(b.openForReading(bin));
		check(b);
		b.close();
	}

	private void write(SerializerBase s) throws Exception {
		s.write(7);
		s.write(8L);
		s.write(1.5);
		s.write("");
		s.write("skip");
		s.write("two\r\nlines");
		s.writeListOfStrings(Arrays.asList("x", "", "y z"));
	}

	private void check(SerializerBase s) throws Exception {
		assertEquals(7, s.readInt());
		assertEquals(8L, s.readLong());
		assertEquals(1.5, s.readDouble());
		assertEquals("", s.readString());
		s.skipLine();
		assertEquals("two\r\nlines", s.readString());
		assertEquals(Arrays.asList("x", "", "y z"), s.readStringList());
	}

	@Test
	void fileSystemScannerMasksRefusesAndRecurses() throws Exception {
		File root = new File(dir, "scan");
		new File(root, "sub").mkdirs();
		for (String n : new String[] { "a.TXT", "_b.txt", "c.xml", "sub/d.txt", "atxt" })
			Files.write(new File(root, n).toPath(), new byte[0]);
		List<String> found = new ArrayList<String>();
		FileSystemScanner s = new FileSystemScanner(new FileEventListener() {
			public boolean acceptFile(File file) { return !file.getName().startsWith("_"); }
			public void nextFile(File file) { found.add(file.getName()); }
		});
		s.setPattern(new String[] { "*.txt" });
		s.startScan(root.getPath(), false);
		assertEquals(Arrays.asList("a.TXT"), found);
		found.clear();
		s.startScan(root.getPath(), true);
		found.sort(null);
		assertEquals(Arrays.asList("a.TXT", "d.txt"), found);
	}

	@Test
	void multiIndexListFindsMisspeltKeyBestFirst() {
		MultiIndexList<Indexable> list = new MultiIndexList<Indexable>(1);
		list.addKey(new Indexable("apple"), 0, "fruit");
		list.addKey(new Indexable("apply"), 0, "verb");
		list.enshure(new Indexable("banana"));
		assertEquals(0, list.enshure(new Indexable("apple")));
		assertEquals(3, list.size());
		List<Match<Indexable>> hits = list.retrieveFuzzy("aple", 0.5, true, null);
		assertEquals(2, hits.size());
		assertEquals("apple", hits.get(0).content._key);
		assertTrue(hits.get(0).quality > hits.get(1).quality);
		hits = list.retrieveFuzzy("verv", 0.7, false, new int[] { 0 });
		assertEquals(1, hits.size());
		assertEquals("apply", hits.get(0).content._key);
	}

	@Test
	void expiringCacheDropsOldAndEldest() throws Exception {
		ExpiringCache c = new ExpiringCache(2, 2, 200);
		c.put("a", 1);
		c.put("b", 2);
		c.put("c", 3);
		assertNull(c.get("a"));
		assertEquals(3, c.get("c"));
		Thread.sleep(300);
		assertNull(c.get("b"));
	}

	@Test
	void commonHandlerReportsTheElementStream() throws Exception {
		List<String> events = new ArrayList<String>();
		XParser p = new XParser() {
			public void start(String name) { events.add("start " + name + " " + getCurrentPath()); }
			public void attribute(String name, String value) { events.add(name + "=" + value); }
			public void value(String value) { events.add("value " + value); }
			public void end(String name) { events.add("end " + name + " " + getCurrentPath()); }
		};
		p.parse(new File(TestBase.BASE, "work/f2/test.xml"));
		assertEquals(Arrays.asList("start a a", "x=1", "start b a$b", "value Apples & Pears", "end b a$b",
				"start c a$c", "y=2", "end c a$c", "end a a"), events);
	}

	@Test
	void helpersOnOrdinaryInput() {
		assertEquals(Arrays.asList("1", "2"), SUtl.listTaggedToken("<x>1</x> and <x>2</x>", "<x>", "</x>"));
		Element e = XmlDomUtl.createDocument().createElement("r");
		e.setAttribute("a", "5");
		assertEquals(5, XmlDomUtl.getAttribute(e, "a", 7));
		assertEquals(7, XmlDomUtl.getAttribute(e, "b", 7));
		assertEquals("dflt", XmlDomUtl.getAttribute(e, "b", "dflt"));
		assertEquals(Arrays.asList(), CollectionUtl.removeFirst(new ArrayList<String>(Arrays.asList("a", "b", "c")), 3));
		assertEquals("-005.00", FormatterUtl.format(-5, 3, 2));
		assertEquals("12345678.90", FormatterUtl.format(12345678.9, 3, 2));
		assertEquals("bc d", SUtl.matchAllReplacePrefix("-bc d", "\\w+", "-", ""));
		assertEquals("ab c", SUtl.matchAllReplaceSuffix("ab-- c", "\\w", "--", ""));
		assertEquals("", SUtl.extract("", 0, 3));
		assertEquals(5.0, VectorSpaceUtl.magnitude(new double[] { 3, -4 }));
		BiMap<Integer, String> m = new BiMap<Integer, String>();
		m.add(1, "a");
		m.add(1, "b");
		m.add(2, "b");
		assertNull(m.getKey("a"));
		assertNull(m.getValue(1));
		assertEquals(1, m.size());
	}

	@Test
	void jarScannerDecodesAnEntryWhole() throws Exception {
		File zip = new File(dir, "umlaut.zip");
		String text = "x".repeat(2047) + "\u00fc";
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			z.putNextEntry(new ZipEntry("u.txt"));
			z.write(text.getBytes());
		}
		List<String> read = new ArrayList<String>();
		JarScanner s = new JarScanner((jar, entry, content) -> read.add(content));
		s.setPattern(new String[] { "*.*" });
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long open = os.getOpenFileDescriptorCount();
		s.startScan(zip.getPath());
		assertTrue(os.getOpenFileDescriptorCount() <= open, "the archive stays open");
		assertEquals(1, read.size());
		assertEquals("x\u00fc", read.get(0).substring(2046));
	}
}
