package basics.string;

import basics.testing.Test;

/**
 * <P><TT>SB</TT> extends a {@link StringBuilder} with some <I>Builder</I> methods
 * to allow a more 'fluid' interface.</P>
 *
 *  SB s = new SB().add(true).add("string").add(100).add('a','b').add(1.25);
 *  String v = s.get();
 *
 */
public class SB {
	/**
	 * Package-private, so classes in this package can reach the builder directly.
	 */
	StringBuilder s = null;

	public SB() {
		s = new StringBuilder();
	}

	public void clear() {
		// Replaces the builder instead of emptying it, so the old capacity is released.
		s = new StringBuilder();
	}

	/**
	 * Fügt die Zeichenketten-Repräsentation der angegebenen Objekte an diese Zeichenfolge an.
	 * @param values Objekte, die angefügt werden sollen
	 * @return eine Referenz auf dieses Objekt
	 */
	public SB add(Object... values) {
		// An empty argument list appends nothing. Each element has static type Object, so add(obj)
		// picks add(Object), not this varargs method and not the typed overloads; a Character
		// therefore appends via its toString.
		for ( Object obj : values ) {
			add(obj);
		}
		return this;
	}

	/**
	 * Hängt die Zeichenketten-Darstellung des boolean-Arguments an die Sequenz an.
	 * @param b ein boolean-Wert
	 * @return eine Referenz auf dieses Objekt
	 */
	public SB add(boolean b) { s.append(b); return this; }

	/**
	 * Hängt die Zeichenketten-Darstellung des char-Arguments an diese Zeichenfolge an.
	 * @param c ein char-Wert
	 * @return eine Referenz auf dieses Objekt
	 */
	public SB add(char c) { s.append(c); return this; }

	/**
	 * Hängt die Zeichenketten-Darstellung des angegebenen char-Subarrays
	 * an diese Zeichenfolge an.
	 * @param str das anzufügende char-Array
	 * @param offset der Index des ersten anzufügenden char.
	 * @param len die Anzahl an anzufügenden char-Werten.
	 * @return eine Referenz auf dieses Objekt
	 */
	public SB add(char[] str, int offset, int len) {
		// offset and len must lie within str, otherwise StringBuilder throws
		// IndexOutOfBoundsException.
		s.append(str, offset, len);
		return this;
	}
	
	/**
	 * Hängt die Zeichen des char-Arrays
	 * an diese Zeichenfolge an.
	 * 
	 * @param str ein char-Array
	 * @return eine Referenz auf dieses Objekt
	 */
	public SB add(char[] str) { s.append(str); return this; }
	
	/**
	 * Fügt die Zeichenfolgendarstellung des Argumentes
	 * an diese Zeichenfolge an. Zunächst wird das angegebene Argument in 
	 * eine Zeichenfolge umgewandelt. Anschließend werden die Zeichen dieser 
	 * Zeichenfolge der Zeichenfolgen-Darstellung des aufrufenden StringBuilder-Objektes 
	 * angefügt.
	 * @param d ein double-Wert.
	 * @return eine Referenz auf dieses Objekt
	 */
	public SB add(double d) { s.append(d); return this; }

	/**
	 * Hängt die Zeichenfolgendarstellung des float-Arguments an diese 
	 * Zeichenfolge an. Der Zeichenfolgenrepräsentation des Arguments wird diejenige 
	 * aus diesem Objekt angefügt, die zunächst durch Aufrufen der Methode 
	 * String.valueOf(float) der Klasse String erzeugt wird.
	 * @param f ein float-Wert.
	 * @return eine Referenz auf dieses Objekt
	 */
	public SB add(float f) { s.append(f); return this; }

	/**
	 * Hängt die Zeichenfolgendarstellung des angegebenen int-Werts
	 * an die Sequenz an. Die Zeichenfolgendarstellung wird durch den Aufruf der 
	 * Methode String.valueOf() erstellt.
	 * @param i ein int-Wert.
	 * @return eine Referenz auf dieses Objekt
	 */
	public SB add(int i) { s.append(i); return this; }

	/**
	 * Fügt die Zeichenfolgendarstellung des angegebenen long-Arguments 
	 * an diese anzufügende Zeichenfolge an. Das Argument wird mit String.valueOf(long) 
	 * in eine Zeichenfolge umgewandelt, und die Zeichen dieser Zeichenfolge werden 
	 * (in deren Reihenfolge) an die Zeichenfolge aus diesem Objekt angefügt.
	 * @param lng ein long-Wert.
	 * @return eine Referenz auf dieses Objekt
	 */
	public SB add(long lng) { s.append(lng); return this; }

	/**
	 * Hängt die Zeichenfolgendarstellung des vom Typ Object
	 * angegebenen Arguments an diese Zeichenfolge an. Das Argument wird mit 
	 * String.valueOf() in eine Zeichenfolge umgewandelt, und die Zeichen dieser 
	 * Zeichenfolge werden an die Sequenz angefügt.
	 * @param obj ein Objekt.
	 * @return eine Referenz auf dieses Objekt
	 */
	public SB add(Object obj) { s.append(obj); return this; }

	/**
	 * Hängt die angegebene Zeichenfolge an diese Sequenz an.
	 * @param str die anzuhängende Zeichenfolge.
	 * @return eine Referenz auf dieses Objekt
	 */
	public SB add(String str) { s.append(str); return this; }

	/**
	 * Hängt den angegebenen StringBuffer an die Sequenz an. Der Wert 
	 * des StringBuffer-Arguments wird in diese Sequenz angefügt.
	 * @param sb der anzuhängende StringBuffer.
	 * @return eine Referenz auf dieses Objekt
	 */
	public SB add(StringBuffer sb) { s.append(sb); return this; }

	/**
	 * Hängt die Zeichenfolgendarstellung des angegebenen Codepunkts 
	 * an diese Sequenz an.
	 * @param codePoint ein Codepunkt.
	 * @return eine Referenz auf dieses Objekt
	 */
	public SB addCodePoint(int codePoint) {
		// An invalid code point throws IllegalArgumentException; a supplementary one adds two
		// chars, so length grows by 2.
		s.appendCodePoint(codePoint);
		return this;
	}

	/**
	 * @return the length of this buffer.
	 */
	public int length() {
		// Counts UTF-16 chars, not code points.
		return s.length();
	}

	/**
	 * Get String value of this Buffer.
	 * @return value of this Buffer.
	 */
	public String get() {
		return s.toString();
	}
	
	/**
	 * Get String value of this Buffer.
	 * The parameter {@link end} is appended to the buffer
	 * before the buffer content is returned.
	 *  
	 * @param end String to append
	 * @return value of this Buffer.
	 */
	public String get(String end) {
		// end stays in the buffer: with "ab", get(";") returns "ab;", and a second call returns
		// "ab;;".
		return s.append(end).toString();
	}

	@Override
	public String toString() {
		return s.toString();
	}

	public static void unittest() {
		// The two Characters take the varargs path; 1.25 is a double and prints as "1.25".
		SB s = new SB()
			.add(true)
			.add("string")
			.add(100)
			.add(new Character('a'),new Character('b'))
			.add(1.25);
		// Expected value is the pieces concatenated: "true" + "string" + "100" + "a" + "b" +
		// "1.25".
		Test.assertEqualsTrue(s.get(),
				"truestring100ab1.25","wrong result");
	}

}
