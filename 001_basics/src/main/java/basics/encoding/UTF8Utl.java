/*
 * Removes accents and other combining marks from strings. normalize applies Unicode compatibility
 * decomposition (NFKD) and drops the non-spacing marks this splits off. normalizeToAscii
 * decomposes the same way and keeps only code points below 127. Both return null for null input.
 */
package basics.encoding;

import basics.testing.Units;

import java.text.Normalizer;

/**
 * Nimmt UTF-8 Zeichen entgegen und normalisiert diese.
 */
public class UTF8Utl {

    /**
     * Es dient der Normalisierung von Sonderzeichen.
     * Hinweis: Achtung unsauber, z.B. für ß
     * 
     */
    public static String normalize(String input) {
        if( input == null )
            return null;
        // NFKD splits a precomposed letter into a base letter plus a combining mark, so U+00E1
        // becomes 'a' followed by U+0301, and the loop then drops the mark.
        String decomposed = Normalizer.normalize(input, Normalizer.Form.NFKD);
        int size = decomposed.length();
        StringBuffer normalized = new StringBuffer( size );
        for( int i=0; i<size; ) {
            int c = decomposed.codePointAt( i );
            // Stepping by charCount keeps a surrogate pair together.
            i += Character.charCount( c );
            if( Character.getType(c) == Character.NON_SPACING_MARK )
                continue;
            else
                normalized.appendCodePoint( c );
        }
        return normalized.toString();
    }

    /**
     * accept only ASCII chars in string
     * @param input
     * @return
     */
    public static String normalizeToAscii(String input) {
    	if( input == null )
    		return null;
    	String decomposed = Normalizer.normalize(input, Normalizer.Form.NFKD);
    	int size = decomposed.length();
    	StringBuffer normalized = new StringBuffer( size );
    	for( int i=0; i<size; i++ ) {
    		int c = decomposed.codePointAt( i );
    		if( c < 127 )
    			normalized.appendCodePoint( c );
    	}
    	return normalized.toString();
    }

    /**
     * ******************************************************************************
     * Test Methoden
     * *****************************************************************************
     */
    public static void unittest() {
        String r = normalize("a\u00E1a");
        Units.assertEqualsTrue(r, "aaa", "normalize failed: diacritics: " + r );
        r = normalize("\u00e4\u00fc");
        Units.assertEqualsTrue(r, "au", "normalize failed: umlauts: " + r );
        // NFKD leaves ß whole and it carries no mark, so it passes through unchanged.
        r = normalize("\u00df");
        Units.assertEqualsTrue(r, "\u00df", "normalize failed: sz-lig: " + r );
    }
}
