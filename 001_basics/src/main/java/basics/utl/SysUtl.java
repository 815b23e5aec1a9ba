package basics.utl;

/**
 * Console output for traces and errors.
 */
public class SysUtl {

	/** prints the message with each % replaced by the next value (see SUtl.sprint) to standard out */
	public static void trace(String msg, Object... values) {
		System.out.println(SUtl.sprint(msg, values));
	}

	/** prints the message (may be null) and the recognized error (may be null) to standard error */
	public static void terror(Throwable t, String msg, Object... values) {
		if (msg != null) System.err.println(SUtl.sprint(msg, values));
		if (t != null) System.err.println(recognizeError(t));
	}

	public static void println(String line) {
		System.out.println(line);
	}

	/** one line: class name, message and cause */
	public static String recognizeError(Throwable t) {
		if (t == null) return "";
		String s = t.getClass().getName() + ": " + t.getMessage();
		return t.getCause() == null ? s : s + " (cause: " + recognizeError(t.getCause()) + ")";
	}
}
