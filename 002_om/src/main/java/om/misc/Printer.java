/*
 * Output sink for strings, printed either as whole lines or inline.
 */
package om.misc;

public interface Printer{
	public void println(String value);
	public void print(String value);	
}
