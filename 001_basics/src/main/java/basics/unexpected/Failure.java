/*
 * Unchecked Error whose varargs constructors build the message with SUtl.sprint; a call with only
 * a message binds to the plain String constructor, which skips formatting.
 */
package basics.unexpected;

import basics.utl.SUtl;

public class Failure extends Error {
	private static final long serialVersionUID = 1L;

	public Failure() { }
	public Failure(Throwable cause,String message, Object... args) {super(SUtl.sprint(message, args), cause); }
	public Failure(Throwable cause,String message) { super(message, cause); }
	public Failure(String message, Object... args) { super(SUtl.sprint(message, args)); }
	public Failure(String message) {super(message); }
	public Failure(Throwable cause) { super(cause); }
}
