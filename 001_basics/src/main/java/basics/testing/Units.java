package basics.testing;

import basics.unexpected.Failure;

/**
 * Assertions for the unittest() self checks; a failed check throws a Failure.
 */
public class Units {

	public static void assertTrue(boolean condition, String msg) {
		if (!condition) throw new Failure(msg);
	}

	public static void assertFalse(boolean condition, String msg) {
		assertTrue(!condition, msg);
	}

	public static void assertEqualsTrue(Object actual, Object expected, String msg) {
		assertTrue(actual == null ? expected == null : actual.equals(expected), msg);
	}

	public static void assertNull(Object o, String msg) {
		assertTrue(o == null, msg);
	}

	public static void assertNotNull(Object o, String msg) {
		assertTrue(o != null, msg);
	}

	public static void handleAsFailure(Throwable t) {
		throw new Failure(t);
	}

	public static void printout(String msg) {
		System.out.println(msg);
	}
}
