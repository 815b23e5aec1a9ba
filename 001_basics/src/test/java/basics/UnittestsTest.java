package basics;

import basics.application.Binder;
import basics.collections.BiMap;
import basics.collections.MapMap;
import basics.collections.MapSet;
import basics.encoding.UTF8Utl;
import basics.filesystem.scanner.JarScanner;
import basics.string.SB;
import basics.utl.AnnotationUtl;
import basics.utl.ClassUtl;
import basics.utl.Empty;
import basics.utl.EmptyIterator;
import basics.utl.FormatterUtl;
import basics.utl.NumUtl;
import basics.utl.SUtl;
import basics.utl.VectorSpaceUtl;
import basics.utl.XmlDomUtl;
import basics.xml.TPath;
import basics.xml.pull.XParserExample;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The self checks of the basics library. */
class UnittestsTest {

	@BeforeAll
	static void setup() throws Exception {
		TestBase.setup();
	}

	@Test void biMap() { BiMap.unittest(); }
	@Test void mapMap() { MapMap.unittest(); }
	@Test void mapSet() { MapSet.unittest(); }
	@Test void utf8Utl() { UTF8Utl.unittest(); }
	@Test void sb() { SB.unittest(); }
	@Test void annotationUtl() { AnnotationUtl.unittest(); }
	@Test void classUtl() { ClassUtl.unittest(); }
	@Test void empty() { Empty.unittest(); }
	@Test void emptyIterator() { EmptyIterator.unittest(); }
	@Test void formatterUtl() { FormatterUtl.unittest(); }
	@Test void numUtl() { NumUtl.unittest(); }
	@Test void sUtl() { SUtl.unittest(); }
	@Test void vectorSpaceUtl() { VectorSpaceUtl.unittest(); }
	@Test void xmlDomUtl() { XmlDomUtl.unittest(); }
	@Test void tPath() { TPath.unittest(); }
	@Test void xParserExample() { XParserExample.unittest(); }
	@Test void jarScanner() { JarScanner.unittest(); }
	@Test void binder() { Binder.unittest(); }
}
