package basics.unexpected;

import basics.utl.FormatterUtl;

//---------------------------------------------------------------------------//
/**
 * Base Exception.
 *
 */

public class Problem extends Exception {
	private static final long serialVersionUID = 1L;

	//-----------------------------------------------------------------------//	
	
	/* K O N S T R U K T O R E N */
	
	/**
	 * Konstruktor.
	 */
	public Problem() {}

	/**
	 * Konstruktor.
	 * @param message diagnosis message
	 */
	public Problem(String message) {
		super(message);
	}
	
	/**
	 * Konstruktor.
	 * @param message diagnosis message
	 * @param t original Throwable
	 */
	public Problem(String message, Throwable t) {
		// The cause is not chained: its stack trace is copied into the message text and getCause()
		// returns null.
		super(message + ": " + FormatterUtl.stackTraceToString(t));
	}

	/**
	 * Konstruktor.
	 * @param t original Throwable
	 */
	public Problem(Throwable t) {
		// Same as above: the message becomes the cause's stack trace text, with no chained cause.
		super(FormatterUtl.stackTraceToString(t));
	}
	
	//-----------------------------------------------------------------------//	
}
//---------------------------------------------------------------------------//
