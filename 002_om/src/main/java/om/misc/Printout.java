package om.misc;

/**
 * The Printer that RepoDump installs: prints to standard out.
 */
public class Printout implements Printer {

	public void println(String value) {
		System.out.println(value);
	}

	public void print(String value) {
		System.out.print(value);
	}
}
