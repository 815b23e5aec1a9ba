package basics.utl;

import basics.testing.Test;
import basics.unexpected.Problem;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;

/**
 * Formatting utilities
 */
public class FormatterUtl {
	
	private FormatterUtl() {
		// nothing
	}

   /**
    * Formats a double with the integer part padded left with zeros and the fraction cut or padded to precision digits.
	* @param value the double value to be formatted
	* @param digits the minimal number of digits in front of the .
	* @param precision the number of digits after the . (none and no . if 0 or less)
	* @return the formatted value
	*/
   synchronized public static String format( double value,int digits,int precision ) {
        // Works on the plain text (no E notation) of the absolute value, so the fraction is cut,
        // not rounded: 0.1239 with precision 3 gives "123". A shorter fraction is padded on the
        // right: 0.5 with precision 3 gives "0.500", and 0.1234 with 2 and 3 gives "00.123". The
        // sign stands before the padding: -5 with 3 and 2 gives "-005.00".
        StringBuilder sb = new StringBuilder(value < 0 ? "-" : "");
        String v=Double.isFinite(value)? BigDecimal.valueOf(Math.abs(value)).toPlainString() : String.valueOf(Math.abs(value));
        String[] parts=v.split("\\.");
        String l=(parts != null && parts.length <= 0)? "" : parts[0];
        sb.append(padl(l,"0",digits));
        if (precision >0) {
            sb.append(".");
            String r=(parts != null && parts.length >= 2)? parts[1] : "";
            if (r.length()>precision) {
            	sb.append(r.substring(0,precision));
            }
            else {
            	sb.append(padr(r,"0",precision));	
            }
        }
        return sb.toString();
     }
    
    /**
     * Formats the integer part of a double, padded left with zeros
     * @param value the double value to by formatted
     * @param digits the minimal number of digits in front of the .
     * @return the string representation of the integer part
     */
    synchronized public static String format( double value,int digits ) {
         StringBuilder sb = new StringBuilder();
         String v=String.valueOf(value);
         String[] parts=v.split("\\.");
         String l=(parts != null && parts.length <= 0)? "" : parts[0];
         sb.append(padl(l,"0",digits));
         return sb.toString();
      }
     

    /**
     * Format a byte count as xx.xK, xx.xM or xx.xG, padded left to minwidth characters
	 * @param bytes the number of bytes
	 * @param padding the minwidth
	 * @return the formatted byte value
	 */
	public static String formatBytesPadLeft(long bytes, int padding) {
		// Zero bytes gives an empty string, not "0b".
		if (bytes==0)
			return "";
		// Switches unit above 999 but divides by 1024, so 1000 bytes already shows as K. 1000000 /
		// 1024 = 976.5625, which the unit test expects as "976.6K".
		if (bytes > 999) {
			double b=bytes / 1024.0D;
			if (b > 999) {
				b /= 1024.0;
				if (b > 999) {
					b/=1024.0;
					return padl(NumUtl.round(b,1)+"G"," ",padding);
				}
				return padl(NumUtl.round(b,1)+"M"," ",padding);
			}
			return padl(NumUtl.round(b,1)+"K"," ",padding);
		}
		return padl(bytes+"b "," ",padding-1);
		
	}
	
    /**
     * Format a millisecond timing as x.ys, x.ym, x.yh; padded left to minwidth characters
	 * @param millis the number of millis
	 * @param padding the minwidth
	 * @return the formatted millisecond value
	 */
	public static String formatMillisPadLeft(long millis, int padding) {
		// Above 999 ms the value becomes seconds, above 100 s minutes, above 100 min hours. For
		// example, 150000 ms is 150 s and is shown as 2.5m.
		if (millis > 999) {
			double t=millis / 1000.0D;
			if (t > 100) {
				t /= 60.0D;
				if (t > 100) {
					t/=60.0D;
					return padl(NumUtl.round(t,1)+"h"," ",padding);
				}
				return padl(NumUtl.round(t,1)+"m"," ",padding);
			}
			return padl(NumUtl.round(t,1)+"s"," ",padding);
		}
		return padl(millis+" ms"," ",padding);
	
	}

	/**
	 * Converts the first letter of a string to upper case and all other letters to lowercase
	 * @param input the string to convert
	 * @return 'Proper case version' of the input string; the string <code>input</code> will not be changed.
	 */
	public static String proper(String input) {
		if (input==null)
			return null;
		if (input.length() < 1)
			return "";
		// The whole string is lowercased first, so only the very first character ends up upper
		// case: "hALLO wORLD" gives "Hallo world".
		String output =input.toLowerCase();
		String i=output.substring(0,1).toUpperCase();

		return (i+output.substring(1,output.length()));
	}

	/**
	 * padl fills the initial result string at the left up with the string sign
	 * as long as the resulting length is minWidth ( -> does NOT add minWidth length of sign to string...)
	 * @param buffer initial string
	 * @param sign string to fill length
	 * @param minWidth the minimal string length
	 * @return the built output
	 */
	public static String padl(String buffer, String sign, int minWidth) {
		StringBuilder res = new StringBuilder();
		// If buffer is already minWidth long or longer, x is zero or negative and the buffer is
		// returned uncut. sign is appended whole x times, so a longer sign overshoots:
		// padl("a","ab",3) gives "ababa".
		int x = minWidth-buffer.length();
		for (int i = 0;i< x; i++) {
			res.append(sign);
		}
		res.append(buffer);
		buffer=res.toString();
		return buffer;
	}

	/**
	 * padr fills the initial result string at the right up with the string sign
	 * as long as the resulting length is minWidth ( -> does NOT add minWidth length of sign to string...)
	 * @param buffer initial string
	 * @param sign string to fill length
	 * @param minWidth the minimal string length
	 * @return the built output
	 */
	public static String padr(String buffer, String sign, int minWidth) {
		StringBuilder res = new StringBuilder();
		// Same rules as padl, with the padding added on the right.
		int x = minWidth-buffer.length();
		res.append(buffer);
		for (int i = 0;i< x; i++) {
			res.append(sign);
		}
		buffer=res.toString();
		return buffer;
	}

	/**
	 * Eliminates white spaces, ending a string.
	 * A white space is defined as any character of the regular expression \s.
	 * @param text
	 * @return the text without the tail of white spaces
	 * @see java.util.regex.Pattern
	 */
	public static String removeWhitespaceTail(String text) {
		if (text==null)
			return text;
		int signs=text.length();
		int cutpos=-1;
		// Walks back from the end, so cutpos ends on the first character of the trailing
		// whitespace run. For " hallo hallo \t\n " it stops at 12 and keeps 12 characters. A
		// string of only whitespace becomes "".
		for (int i=signs-1;i>=0; i--) {
			String tail=text.substring(i,i+1);
			if (!tail.matches("\\s")) {
				break;
			}
			cutpos=i;
		}
		if (cutpos>-1) {
			text=text.substring(0,cutpos);
		}
		return text;
	}

	/**
	 * Shortens large numbers using SI prefixes;
	 * @param num the number to be shortened
	 * @return the shortened number-string definitions (K=1000|M=10^6|G=10^9|T=10^12|P=10^15)
	 */
	public static String shortenNumber(long num) {
		if (num==0)
			return "0";
		// Every negative number passes this check and comes back unshortened.
		if (num < 1000)
			return num+"";
		// Each step divides by 1000, unlike the 1024 in formatBytesPadLeft. 1234567 becomes
		// 1234.567, then 1.234567, shown as 1.2M. Values of 1000P and above stay in P.
		double b=num/1000.0;
		if (b < 1000){ 
			return NumUtl.round(b,1) +"K";
		}
		b/=1000.0;
		if (b < 1000) {
			return NumUtl.round(b,1) +"M";
		}
		b /= 1000.0;
		if (b < 1000){
			return NumUtl.round(b,1) +"G";
		}
		b/=1000.0;
		if (b < 1000) {
			return NumUtl.round(b,1) +"T";
		}
		b /= 1000.0;
		return NumUtl.round(b,1) +"P";
	}

	/**
	 * shortens the class name e.g. "java.util.String"-> "String"	
	 * @param className a class or package class name
	 * @return the simple name without package information
	 */
	public static String simpleName(String className) {
		String r=SUtl.$(className);
		// Nested names keep their $ part: "a.b.Outer$Inner" gives "Outer$Inner".
		int x=r.lastIndexOf(".");
		return (x==-1)? r:r.substring(x+1);
	}
	
	/**
	 * shortens the class name to its package part e.g. "java.util.String"-> "java.util"	
	 * @param className a class or package class name
	 * @return the package part, or the input itself if it contains no .
	 */
	public static String packageName(String className) {
		String r=SUtl.$(className);
		// Without a dot the whole input is returned, not an empty package.
		int x=r.lastIndexOf(".");
		return (x==-1)? r:r.substring(0,x);
	}

	/**
	 * Converts the stack trace of a throwable into a string.
	 * @param aThrowable the throwable to be stack traced
	 * @return the stack trace summary dump
	 */
	public static String stackTraceToString(Throwable aThrowable) {
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		aThrowable.printStackTrace(printWriter);
		String s = result.toString();
		// Drops the Problem class name prefix so such messages start with their own text.
		s= SUtl.replaceAll(s,Problem.class.getName()+":","");
		// Replaces "at <class>.<method>(" with " <= (", leaving only the source position: "at
		// basics.utl.X.m(X.java:5)" becomes " <= (X.java:5)". The dot does not match line breaks,
		// so each frame line is matched alone, greedily up to its last "(".
		s=s.replaceAll("at .*\\("," <= (");
		s=SUtl.xtrim(s);
		// Collapses the runs of two or more spaces left by the replacements into one.
		s=s.replaceAll(" {2,}", " ");
		return s;
		
	}
	
    /**
     * @param tag the tag to build a tag
     * @param content the content to be tagged
     * @return a tagged string e.g. tag("test","content")
     * 		   would return <code>&lt;test&gt;content&lt;/test&gt;</code>
     */
    public static String tag(String tag, String content) {
      StringBuilder s=new StringBuilder();
      s.append("<");
      s.append(tag);
      s.append(">");
      s.append(content);
      s.append("</");
      s.append(tag);
      s.append(">");
      return s.toString();
    }
    
    /**
     * Formats a millisecond time as an easier to grasp representation
     * @param t the time delta in ms
     * @return the formatted time string with one decimal and unit ms, s, m or h
     */
    public static String timestring(long t) {
    	double v=t;
    	String unit="ms";
    	// Over 10000 ms the value becomes seconds, over 360 s minutes, over 120 min hours.
    	// 1234567890 ms is 1234567.89 s, 20576.1 min, 342.93 h, shown as "342.9h".
    	if (v>10000) {
    		v/=1000;
    		unit="s";
    		if (v>360) {
    			v/=60;
    			unit="m";
    			if (v>120) {
    				v/=60;
    				unit="h";
    			}
    		}
    	}
    	// One decimal is kept by cutting the double's text one digit past the point, without
    	// rounding: 16.001 s gives "16.0s", and 123 ms gives "123.0ms".
    	String r=v+"";
    	if (r.indexOf(".") > -1)
    		r=r.substring(0,r.indexOf(".")+2);
    	else
    		r += ".0";
    	return r+unit;

    }
    /**
     * Unittest
     */
	public static void unittest() {
	
	    Test.assertEqualsTrue(FormatterUtl.padl("a"," ",3),"  a","'  a' expected not '"+FormatterUtl.padl("a"," ",3)+"'");
		Test.assertEqualsTrue(FormatterUtl.padr("a"," ",3),"a  ","'a  ' expected not '"+FormatterUtl.padr("a"," ",3)+"'");
		Test.assertEqualsTrue(FormatterUtl.format(0.1234,2),"00","00 expected not "+FormatterUtl.format(0.1234,2));
		Test.assertEqualsTrue(FormatterUtl.format(0.1234,2,3),"00.123","00.123 expected not "+FormatterUtl.format(0.1234,2,3));
		Test.assertEqualsTrue(FormatterUtl.formatBytesPadLeft(1000000,10),"    976.6K","'    976.6K' expected not '"
				+FormatterUtl.formatBytesPadLeft(1000000,10)+"'");
		Test.assertEqualsTrue(FormatterUtl.formatMillisPadLeft(1000,6),"  1.0s","'  1.0s' expected not '"
				+FormatterUtl.formatMillisPadLeft(1000,6)+"'");
		Test.assertEqualsTrue(FormatterUtl.proper("hallo hallo"),"Hallo hallo","'Hallo hallo' expected not '"
				+FormatterUtl.proper("hallo hallo")+"'");
		Test.assertEqualsTrue(FormatterUtl.removeWhitespaceTail(" hallo hallo \t\n ")," hallo hallo"
				,"' hallo hallo' expected not '"
				+FormatterUtl.removeWhitespaceTail(" hallo hallo \t\n ")+"'");
		Test.assertEqualsTrue(FormatterUtl.shortenNumber(1234567890L), "1.2G", "'1.2G' expected not '"+FormatterUtl.shortenNumber(1234567890L)+"'");
		Test.assertEqualsTrue(FormatterUtl.shortenNumber(1234567L), "1.2M", "'1.2M' expected not '"+FormatterUtl.shortenNumber(1234567L)+"'");
		Test.assertEqualsTrue(FormatterUtl.tag("tag","content"), "<tag>content</tag>","'<tag>content</tag>' expected not '"+FormatterUtl.tag("tag","content")+"'");
		Test.assertEqualsTrue(FormatterUtl.simpleName("java.util.String"), "String","'String' expected not '"+FormatterUtl.simpleName("java.util.String")+"'");
		Test.assertEqualsTrue(FormatterUtl.packageName("java.util.String"), "java.util","'java.util' expected not '"+FormatterUtl.packageName("java.util.String")+"'");
		Test.assertEqualsTrue(FormatterUtl.timestring(1234567890L), "342.9h","'342.9h' expected not '"+FormatterUtl.timestring(1234567890L)+"'");
		Test.assertEqualsTrue(FormatterUtl.timestring(123L), "123.0ms","'123.0ms' expected not '"+FormatterUtl.timestring(123L)+"'");
		Test.assertEqualsTrue(FormatterUtl.timestring(16001L), "16.0s","'16.0s' expected not '"+FormatterUtl.timestring(16001L)+"'");
	}
	
}
