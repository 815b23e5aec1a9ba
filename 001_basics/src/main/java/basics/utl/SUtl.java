package basics.utl;

import basics.testing.Test;
import basics.testing.Units;
import basics.unexpected.Failure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static. The synchronized methods all lock the one class object, so they exclude
 * each other across threads even though they keep no shared data of their own.
 */
public class SUtl {
	static public final String EMPTYSTRING = "";

	

	/**
	 * Wildcard match over the whole test string: '*' stands for any run of characters and '?' for
	 * at most one character. Other characters keep their regex meaning, so a '.' in the pattern
	 * matches any single character.
	 */
	static public boolean matches(String pattern, String test) {
		// Lowercasing both sides makes the match case-insensitive. A null pattern becomes "" and
		// then matches only an empty or null test.
		pattern = (pattern!=null) ? pattern.toLowerCase() : "";
		test = (test!=null) ? test.toLowerCase() : "";
		pattern=replaceAll(pattern, "*", ".*");
		pattern=replaceAll(pattern, "?", ".?");
		
		// matches() must cover the whole test string, so "a*" matches "abc" but "b" does not.
		Pattern p = Pattern.compile(pattern);
		return p.matcher(test).matches();

	}
	/**
	 * Literal replacement, with no regex: replaceAll("aabbcc", "bb", "xx") gives "aaxxcc". A null
	 * search returns text as it is, even if text is null. Null text and null replace are treated
	 * as empty.
	 */
	static synchronized public String replaceAll(String text, String search, String replace) {
		if(search==null)return text;
		text = (text!=null) ? text : EMPTYSTRING;
		replace = (replace!=null) ? replace : EMPTYSTRING;
		int pos = text.indexOf(search); int replaceLength=replace.length();
		String s1;String s2; int nextpos;
		// The empty-search guard matters: indexOf("") finds a match at every position and would
		// never let the loop end. Scanning again from nextpos skips the text just inserted, so
		// replaceAll("a", "a", "aa") gives "aa" and does not loop.
		while ((text.length()>0) && (search.length()>0) && (pos>-1)) {
			s1 = text.substring(0,pos);
			s2 = text.substring(pos+search.length());
			nextpos = s1.length()+replaceLength;
			text = new StringBuffer(s1).append(replace).append(s2).toString();
			pos = text.indexOf(search, nextpos);
		}
		return text;
	}
	
	/* returns a list of tagged token without start and endtag in the returned token */
	static synchronized public List<String> listTaggedToken(String text, String startTag, String endTag){
		// Null text gives an empty list. The tags are literals, so
		// listTaggedToken("a<b>x</b>c<b>y</b>", "<b>", "</b>") returns ["x", "y"].
		List<String> list=new ArrayList<String>();
		if(text==null)return list;
		int x1=0, x2=-1;
		while(true) {
			// x1 is one past the index where startTag begins; when indexOf gives -1 it becomes 0
			// and ends the loop. The token then starts after the whole tag. Each search starts one
			// past the previous end tag.
			x1=text.indexOf(startTag, 1+x2)+1;
			if((x1)==0)break;
			x1+=startTag.length()-1;
			x2=text.indexOf(endTag, x1);
			if(x2==-1) {
				// When an end tag is missing, the error is reported and the token runs to the end
				// of the text. The next search then starts past the end and finds nothing, so the
				// loop stops.
				SysUtl.terror(null, "Error in '%': closing tag '%' is missing, start tag was '%'.",text, endTag, startTag);
				x2=text.length();
			}
			list.add(text.substring(x1,x2));
		}
		return list;
	}
	
	/**
	 * Same null handling as replaceAll, but only the first occurrence is replaced:
	 * replaceFirst("abab", "ab", "x") gives "xab".
	 */
	static synchronized public String replaceFirst(String text, String search, String replace) {
		if (search==null)return text;
		text = (text!=null) ? text : EMPTYSTRING;
		replace = (replace!=null) ? replace : EMPTYSTRING;
		int pos = text.indexOf(search); int replaceLength=replace.length();
		String s1;String s2; int nextpos;
		if ((text.length()>0) && (search.length()>0) && (pos>-1)) {
			s1 = text.substring(0,pos);
			s2 = text.substring(pos+search.length());
			nextpos = s1.length()+replaceLength;
			text = new StringBuffer(s1).append(replace).append(s2).toString();
			pos = text.indexOf(search, nextpos);
		}
		return text;
	}
	/**
	 * Accepts true/yes and false/no in any case, with surrounding blanks. Null or any other word,
	 * such as "Y" or "1", returns dv unchanged.
	 */
	static public boolean toBoolean(Object input, boolean dv){
		boolean result = dv;
		if(input != null){
			String s = input.toString().trim().toLowerCase();
			if(s.equalsIgnoreCase("true")){
				result = true;
			}else if(s.equalsIgnoreCase("yes")){
				result = true;
			}else if(s.equalsIgnoreCase("false")){
				result = false;
			}else if(s.equalsIgnoreCase("no")){
				result = false;
			}
		}
	  
		return result;
	}
	
  /**
   * Hand-written decimal parser that stops at the first character it cannot use and returns the
   * value read so far. So "12abc" gives 12, and "" or "abc" give 0, not dv. Only an exception,
   * such as a null input, yields dv.
   */
  static public double toDouble(Object input, double dv){
  	int i=0, sign=1;
  	double r=0,p=1;
  	int state = 0; // 0 Integer, 1 Fraction
  	String s = EMPTYSTRING;
  	// toString on null throws, and that is how null input reaches the dv return.
  	try {s=input.toString().trim().toLowerCase();} catch (Exception e) {return dv;}
  	try {
	  	while((i<s.length())&& Character.isWhitespace(s.charAt(i))) i++;
	  	// One leading sign is allowed. A second sign is not a digit, so the next loop stops there.
	  	if((i<s.length())&&(s.charAt(i)=='-')){sign=-1;i++;}
	  	else if((i<s.length())&&(s.charAt(i)=='+')) i++;
	  	while(i<s.length()){
	  		char ch=s.charAt(i);
	  		if(('0'<=ch)&&(ch<='9')){
	  			// Integer digits accumulate as r*10+digit. Fraction digits add digit*p, with p
	  			// shrinking by ten each step: "1.25" gives r=1, then 1.2, then 1.25.
	  			if(state==0) r=r*10+ch -'0';
	  			else if(state==1){p=p/10; r=r+p*(ch-'0');}
	  		}else if(ch=='.'){
	  			// A second '.' ends the number, so "1.2.3" gives 1.2.
	  			if(state==0) state=1; else return sign*r;
	  		} else if ((ch=='e') || (ch=='E')) {
	  			// The rest after 'e' is read by parseLong in base 10, which also takes a sign.
	  			// "1.25e2" gives 1.25*10^2 = 125, and "2e-1" gives 0.2.
	  			long e=(int)parseLong(s.substring(i+1), 10);
	  			return sign*r *Math.pow(10,e);
	  		}else {
	  			// Any other character, including a blank inside the number, ends parsing with the
	  			// value so far.
	  			return sign*r;
	  		}
	  		i++;
	  	}
  	} catch (Exception e) {return dv;}
  	
  	return sign*r;
  }

  /**
   * Goes through toLong, then narrows to int by a cast, so a value outside the int range keeps
   * only its low 32 bits.
   */
  static public int toInt(Object s,int dv){
  	long l=toLong(s,dv);
  	return (int)l;
  }
  
  /**
   * Chooses the base from a C-style prefix: "0x1F" is hex 31, "017" is octal 15, and anything else
   * is decimal. dv comes back only when an exception is thrown, for example for null input. Text
   * without digits yields 0.
   */
  static public long toLong(Object v,long dv){
  	int i=0;
  	try {
	  	String s=v.toString();
	  	while((i<s.length())&& Character.isWhitespace(s.charAt(i))) i++;
	  	// The leading-zero test happens after skipping whitespace, so " 010" is still read as
	  	// octal 8. A sign before the zero bypasses the prefix check, so the text is then read as
	  	// decimal.
	  	if((i<s.length())&&(s.charAt(i)=='0')){
	  		if((i+1<s.length())  && ((s.charAt(i+1)=='x') || (s.charAt(i+1)=='X'))){
	  			i=i+2;
	  			return parseLong(s.substring(i),16);
	  		} else {
	  			// The whole string is passed, not a substring. parseLong skips the same whitespace
	  			// again, and the leading '0' adds nothing in base 8.
	  			return parseLong(s, 8);
	  		}
	  	} else {
	  		return parseLong(s,10);
	  	}
  	} catch (Exception e) {return dv;}
  }
  
  /**
   * Reads an optional sign and then digits valid for base. Digits above 9 may be letters in either
   * case. Parsing stops at the first invalid character, so ("1f", 16) gives 31 and ("19", 8) gives
   * 1.
   */
  static private long parseLong(String s, int base){
  	int i=0, sign=1;
  	long r = 0;
  	
  	while ((i<s.length()) && Character.isWhitespace(s.charAt(i))) i++;
  	if ((i<s.length()) && (s.charAt(i)=='-')) {sign=-1; i++;}
  	else if ((i<s.length()) && (s.charAt(i)=='+')) i++;
  	while(i<s.length()){
  		char ch=s.charAt(i);
  		// For base 10 or less only '0' up to base-1 qualify, and the letter ranges below are
  		// empty. For base 16 the digits run '0'-'9', then 'A'-'F' and 'a'-'f'.
  		if('0'<=ch && ch<'0'+Math.min(base,10)){
  			r=r*base+ch-'0';
  		} else if('A'<=ch && ch<'A'+base-10){
  			r=r*base+ch-'A'+10;
  		} else if('a'<=ch && ch<'a'+base-10){
  			r=r*base+ch-'a'+10;
  		} else{
  			return r*sign;
  		}
  		i++;
  	}
  	return r*sign;
  }

  static public String toString(Object value, String dv){
  	if(value == null){
  		return dv;
  	}else {
  		return value.toString();
  	}
  }

  /**
   * Renders entries as "k:v" joined by "," and closed by ";" if anything was written. Entries
   * follow the map's iteration order. For {a=1, pw=x, b=""} with hidden "pw" and hideEmpty true,
   * the result is "a:1,pw;". A null map gives "".
   */
  static public String toString(Map map, String hiddenValueKeys, boolean hideEmpty){
  	StringBuilder s = new StringBuilder();
  	if(map != null){
  		// Hidden keys come from a comma list with blanks trimmed. contains compares by equals, so
  		// only String keys can ever match a hidden name.
  		List hidden = Arrays.asList(split(hiddenValueKeys,",", true));
  		boolean first = true;
  		for(Object k: map.keySet()){
  			Object o = map.get(k);
  			String v = (o == null)? EMPTYSTRING : o.toString();
  			
  			// A null value has already become "", so hideEmpty drops null values as well as empty
  			// ones.
  			if(hideEmpty && Empty.is(v)){
  				continue;
  			}
  			if(!first)s.append(",");
  			s.append(k);
  			// A hidden key is still listed; only its ":value" part is left out.
  			if(!hidden.contains(k)){s.append(":"); s.append(v);}
  			if(first)first=false;
  		}
  		// The ';' closes the list only when at least one entry was written, so an all-skipped map
  		// yields "".
  		if(!first)s.append(";");
  	}
  	return s.toString();
  }
  
  static public String $(String s){
  	return (s != null)? s : EMPTYSTRING;
  }
  static public String $(Object o){
  	return (o != null)? o.toString() : EMPTYSTRING;
  }

  /**
   * Splits on the literal delim, not a regex. It first counts the delimiters so that the array has
   * exactly count+1 slots, then fills them. Empty fields stay: "a,,b" gives ["a","","b"] and ",a"
   * gives ["","a"]. Null s gives an empty array.
   */
  static synchronized public String[] split(String s, String delim) {
  	if(s==null) return new String[0];
  	int count=0;
  	int delimLen=delim.length();
  	int lastpos=0;
  	int pos=s.indexOf(delim,lastpos);

  	while(pos>-1){
  		count++;
  		lastpos=pos+delimLen;
  		pos=s.indexOf(delim,lastpos);
  	}

  	String[] r = new String[count+1];
  	count=0;lastpos=0;pos=s.indexOf(delim,lastpos);

  	while(pos>-1){
  		r[count++]=s.substring(lastpos,pos);
  		lastpos=pos+delimLen;
  		pos=s.indexOf(delim,lastpos);
  	}
  	// The text after the last delimiter, or the whole string when no delimiter occurs, fills the
  	// final slot.
  	r[count]=s.substring(lastpos);
  	
  	return r;
  }
  
  /**
   * Same counting and filling as split(s, delim). When trimElements is true, each field is
   * trimmed, so "a , b" gives ["a","b"].
   */
  static synchronized public String[] split(String s, String delim, boolean trimElements) {
  	if(s==null) return new String[0];
  	int count=0;
  	int delimLen=delim.length();
  	int lastpos=0;
  	int pos=s.indexOf(delim,lastpos);

  	while(pos>-1){
  		count++;
  		lastpos=pos+delimLen;
  		pos=s.indexOf(delim,lastpos);
  	}

  	String[] r = new String[count+1];
  	if (trimElements) {
	  	count=0;lastpos=0;pos=s.indexOf(delim,lastpos);
	
	  	while(pos>-1){
	  		r[count++]=s.substring(lastpos,pos).trim();
	  		lastpos=pos+delimLen;
	  		pos=s.indexOf(delim,lastpos);
	  	}
	  	r[count]=s.substring(lastpos).trim();
  	} else {
  		count=0;lastpos=0;pos=s.indexOf(delim,lastpos);
  		
	  	while(pos>-1){
	  		r[count++]=s.substring(lastpos,pos);
	  		lastpos=pos+delimLen;
	  		pos=s.indexOf(delim,lastpos);
	  	}
	  	r[count]=s.substring(lastpos);
  	}
  	
  	return r;
  }
  
  /**
   * Splits on commas, trims each field, then moves the non-empty fields to the front in their
   * original order. "a, ,b," gives ["a","b"]. A new, shorter array is made only if some field was
   * dropped.
   */
  synchronized static public String[] split(String commaSeparatedString) {
  	if(commaSeparatedString==null) return new String[0];
  	String[] s = split(commaSeparatedString,",",true);
  	int j =0;
    for(int i=0; i<s.length; i++){
    	if(!Empty.is(s[i]))s[j++]=s[i];
    }
    if(j==s.length)return s;
    String[] r = new String[j];
    System.arraycopy(s,0,r,0,j);
    return r;
  }
  
  /**
   * With compareNull true, two nulls are equal and one null is not. With compareNull false, any
   * null gives false. doTrim trims both sides before comparing.
   */
  static public boolean equals(String s, String t, boolean compareNull, boolean doTrim) {
  	if ( (s==null) || (t==null)) {
  		 if(compareNull) return ((s==null) && (t==null));
  		 else return false;
  	} else {
  		if(doTrim) return s.trim().equals(t.trim());
  		else return s.equals(t);
  	}
  }
 
  /**
   * Same null and trim rules as equals, but letters are compared without regard to case.
   */
  static public boolean equalsIgnoreCase(String s, String t, boolean compareNull, boolean doTrim) {
  	if ( (s==null) || (t==null)) {
  		 if(compareNull) return ((s==null) && (t==null));
  		 else return false;
  	} else {
  		if(doTrim) return s.trim().equalsIgnoreCase(t.trim());
  		else return s.equalsIgnoreCase(t);
  	}
  }

  /**
   * Plain lexicographic compareTo on UTF-16 code units, so "B" is smaller than "a". A null s
   * throws NullPointerException.
   */
  static public boolean isGreater(String s, String t) {
		return s.compareTo(t)>0;
	}
	static public boolean isSmaller(String s, String t) {
		return s.compareTo(t)<0;
	}

	

  /**
   * Puts delim between elements. Afterwards one trailing delim is cut off, so join({"a",""}, ",")
   * gives "a", not "a,". A null or empty array gives "".
   */
  static synchronized public String join(String[] m, String delim){
    StringBuilder sb=new StringBuilder();
    if((m!=null)&&(m.length>0)) {
      sb.append(m[0]);
      for(int i=1;i<m.length;i++) {
      	sb.append(delim);
      	sb.append(m[i]);
      }
    }
    String r=sb.toString();
    if(r.endsWith(delim))
      return r.substring(0,r.length()-delim.length());
    else
      return r;
  }

  /**
   * Joins with ";" by calling toString on each argument directly, so a null argument throws
   * NullPointerException. The final trim removes one trailing ";" left by an empty last element.
   */
  static synchronized public String join(Object ...m){
  	String delim=";";
    StringBuilder sb=new StringBuilder();
    if((m!=null)&&(m.length>0)) {
      sb.append(m[0].toString());
      for(int i=1;i<m.length;i++) {
      	sb.append(delim);
      	sb.append(m[i].toString());
      }
    }
    String r=sb.toString();
    if(r.endsWith(delim))
      return r.substring(0,r.length()-delim.length());
    else
      return r;
  }
  
  /**
   * Writes "k=v;" for each entry, then drops the last ';'. For {a=1, b=2} in that iteration order
   * the result is "a=1;b=2". A null value throws on toString.
   */
  static synchronized public String join(Map<String,?> m){
  	String delim=";";
    StringBuilder sb=new StringBuilder();
    Iterator<String> i=m.keySet().iterator();
    while(i.hasNext()) {
    	String k=i.next();
    	String v=m.get(k).toString();
    	sb.append(k);
    	sb.append("=");
    	sb.append(v);
    	sb.append(delim);
    }
    String r=sb.toString();
    if(r.endsWith(delim))
      return r.substring(0,r.length()-delim.length());
    else
      return r;
  }
  
  /**
   * Works from a toArray snapshot. StringBuilder writes a null element as "null". The Vector and
   * Collection overloads that follow behave the same way.
   */
  synchronized public static String join(List<?> s, String delim){
    StringBuilder sb=new StringBuilder();
    Object[] m = s.toArray();
    if((m != null)&&(m.length>0)) {
      sb.append(m[0]);
      for(int i=1;i<m.length;i++) {
      	sb.append(delim);
      	sb.append(m[i]);
      }
    }
    String r=sb.toString();
    if(r.endsWith(delim))
      return r.substring(0,r.length()-delim.length());
    else
      return r;
  }
  
  synchronized public static String join(Vector<?> s, String delim){
    StringBuilder sb=new StringBuilder();
    Object[] m = s.toArray();
    if((m != null)&&(m.length>0)) {
      sb.append(m[0]);
      for(int i=1;i<m.length;i++) {
      	sb.append(delim);
      	sb.append(m[i]);
      }
    }
    String r=sb.toString();
    if(r.endsWith(delim))
      return r.substring(0,r.length()-delim.length());
    else
      return r;
  }
  
  static synchronized public String join(Collection<?> s, String delim){
    StringBuilder sb=new StringBuilder();
    Object[] m = s.toArray();
    if((m != null)&&(m.length>0)) {
      sb.append(m[0]);
      for(int i=1;i<m.length;i++) {
      	sb.append(delim);
      	sb.append(m[i]);
      }
    }
    String r=sb.toString();
    if(r.endsWith(delim))
      return r.substring(0,r.length()-delim.length());
    else
      return r;
  }
  
  
  /**
   * Each double is written in Java's Double.toString form, so 1 becomes "1.0" and 0.00001 becomes
   * "1.0E-5".
   */
  static synchronized public String join(double[] m, String delim){
    StringBuilder sb=new StringBuilder();
    if((m!=null)&&(m.length>0)) {
      sb.append(m[0]);
      for(int i=1;i<m.length;i++) {
      	sb.append(delim);
      	sb.append(m[i]);
      }
    }
    String r=sb.toString();
    if(r.endsWith(delim))
      return r.substring(0,r.length()-delim.length());
    else
      return r;
  }
  
  /**
   * Like join(double[], String), but each value is first passed through NumUtl.round with the
   * given precision.
   */
  synchronized static public String join(double[] m, String delim, int precision){
    StringBuilder sb=new StringBuilder();
    if((m!=null)&&(m.length>0)) {
      sb.append(NumUtl.round(m[0],precision));
      for(int i=1;i<m.length;i++) {
      	sb.append(delim);
      	sb.append(NumUtl.round(m[i],precision));
      }
    }
    String r=sb.toString();
    if(r.endsWith(delim))
      return r.substring(0,r.length()-delim.length());
    else
      return r;
  }
  
  /**
   * Returns at most len leading characters. Null, or text no longer than len, is returned as it
   * is: prune(" abc ", 3) gives " ab".
   */
  static public String prune(String input, int len){
    if(input != null && input.length() > len){
    	return input.substring(0,len);
    }
    return input;
  }

  /**
   * Converts every whitespace character to a space, collapses runs of spaces into one, then trims.
   * Null becomes "": " a \n,\t b " gives "a , b".
   */
  static public String xtrim(Object input) {
  	String output=$(input);
  	output=output.replaceAll("\\s"," ");
  	output=output.replaceAll(" {2,}"," ");
  	return output.trim();
  }
  
  /**
   * Strips only leading ' ' characters. Tabs and other whitespace stay.
   */
  static public String ltrim(String input){
    if(input == null) return null;
    while(input.length()>0 && input.charAt(0) == ' '){
      input=input.substring(1);
    }
    return input;
  }
  
  /**
   * Accepts digits, one leading sign and at most one '.'. k counts accepted characters, so a sign
   * is allowed only in first place. The post-increment on points lets the first '.' through and
   * rejects the second. Note that "" and a lone "-" both return true.
   */
  static public boolean isDigitsOnly(String input) {
  	int points=0;
  	if(input == null) return false;
  	int k=0;
  	for(int i=0; i<input.length(); i++){
  		Character ch=input.charAt(i);
  		if (Character.isDigit(ch)) k++;
  		else if ((k==0) &&((ch=='+') ||(ch=='-'))) k ++;
  		else if ((ch=='.') && (0==points++)) k++;
  		else return false;
  	}
  	return true;
  }
  
  /**
   * Keeps only the digits, a '-' that comes before any kept character, and '.' characters, but the
   * dots only when the input holds exactly one. "is-123.04$" gives "-123.04", while "1.2.3" gives
   * "123" and "+5" gives "5".
   */
  static public String extractDigits(String input) {
  	int x=count(input,".");
  	boolean usepoint = x==1;
  	if(input == null) return EMPTYSTRING;
  	int k=0;
  	StringBuilder s=new StringBuilder();
  	for(int i=0; i<input.length(); i++){
  		Character ch=input.charAt(i);
  		if (Character.isDigit(ch)) {k++;s.append(ch);}
  		// k counts kept characters, so a '-' after anything already kept is dropped: "1-2" gives
  		// "12".
  		if ((k==0) &&(ch=='-')) {k ++; s.append(ch);}
  		if ((usepoint)&&(ch=='.')) {k ++; s.append(ch);}
  	}
  	return s.toString();
  }
  
  
  
  /**
   * removes the suffix if the string ends with it
   */
  static public String removeSuffix(String input, String suffix) {
  	if(input==null) return null;
  	if(input.endsWith(suffix))
  		return input.substring(0,input.length()-suffix.length());
  	else
  		return input;
  }
  
  
  /**
   * The test lowercases both sides, but the cut uses suffix.length(), so the original case of the
   * remaining text is kept: (" abc zZz", "ZzZ") gives " abc ".
   */
  static public String removeSuffixIgnoreCase(String input, String suffix) {
  	if(input==null) return null;
  	if(input.toLowerCase().endsWith(suffix.toLowerCase()))
  		return input.substring(0,input.length()-suffix.length());
  	else
  		return input;
  }
  
  static public String removePrefix(String input, String prefix) {
  	if(input == null) return null;
  	if(input.startsWith(prefix))
  		return input.substring(prefix.length());
  	else
  		return input;
  }
  
  /**
   * Case-insensitive test like removeSuffixIgnoreCase. The returned text keeps its original case
   * after the cut.
   */
  static public String removePrefixIgnoreCase(String input, String prefix) {
  	if(input == null) return null;
  	if(input.toLowerCase().startsWith(prefix.toLowerCase()))
  		return input.substring(prefix.length());
  	else
  		return input;
  }
  
  
  /**
   * Deletes up to length characters starting at offset and returns the rest. Null gives null, ""
   * gives "", and an offset at or past the end leaves the text unchanged.
   */
  static public String extinct(String text, int offset, int length) {
		int size=0;
		if(text == null)return null;
  	size=text.length();
  	if(size==0)return EMPTYSTRING;
		if(offset>=size) return text;
		// A negative offset is clamped to 0 before the length is clipped, so ("01234567", -1, 3)
		// removes indices 0-2 and gives "34567". A length that runs past the end is cut to the
		// rest: ("01234567", 1, 20) gives "0".
		offset=offset<0?0:offset; length = (offset+length > size)? (size-offset) : length;
		StringBuilder s = new StringBuilder();
		s.append(text.substring(0,offset));
		s.append(text.substring(offset+length));
		return s.toString();
	}
  
  
  /**
   * Returns up to length characters from offset, with offset clamped into 0..size-1 and length
   * clipped to the end: ("01234567", -1, 20) gives the whole text, and "" gives "".
   */
  static public String extract(String text, int offset, int length) {
		int size = 0;
		if (text==null)return null;
  	size=text.length();
    // The upper clamp comes before the lower one. For "" the offset first becomes -1 and then 0,
    // and the length becomes 0, which keeps substring in range.
    offset=offset > size-1 ? size-1 : offset; offset=offset<0?0:offset; length = (offset + length > size)? (size - offset) : length;
		return text.substring(offset,offset+length);
	}
  
  
  /**
   * Case-insensitive substring test. An empty buffer or an empty search string both give false, so
   * contains("abc", "") is false.
   */
  static public boolean contains(String buffer, String searchstring) {
    if(Empty.is(buffer) || Empty.is(searchstring))return false;
    return (buffer.toLowerCase().indexOf(searchstring.toLowerCase())>-1);
  }
  
  /**
   * Matches whole elements without regard to case, not substrings. A null search string looks for
   * a null element, which is why the two branches differ.
   */
  static public boolean contains(String[] array, String searchstring) {
    if(array==null) return false;
    if(searchstring==null) {
    	for(String q:array) {
    		if(q==null)return true;
    	}
    } else {
	    for(String q:array) {
	      if((q!=null)&&(q.equalsIgnoreCase(searchstring)))return true;
	    }
    }
    return false;
	}
  
  
  /** 
   * cut off at last occurence of token, retain what left of token 
   */
  static public String cutRestOffAtLast(String input, String token) {
		int x;
  	if (input!=null) {
			// When the token is absent the input comes back unchanged: ("ababab abx", " ") gives
			// "ababab".
			x=input.lastIndexOf(token);
			if(x>-1) input=input.substring(0,x);
		}
		return input;
	}
  
  /** 
   * cut off after last occurence of token, retain token 
   */
  static public String cutRestOffAfterLast(String input, String token) {
		int x;
  	if (input!=null) {
			x=input.lastIndexOf(token);
			// The kept part runs through the end of the last token: ("abababcacx", "ab") gives
			// "ababab".
			if(x>-1) input=input.substring(0,x+token.length());
		}
		return input;
	}
  
  /** 
   * cut off at first occurence of token, retain what left of token 
   */
  static public String cutRestOffAtFirst(String input, String token) {
		int x;
  	if (input!=null) {
			// Everything from the first token on is dropped: ("ababcababx", "abc") gives "ab".
			x=input.indexOf(token);
			if(x>-1) input=input.substring(0,x);
		}
		return input;
	}
  
  /** 
   * cut off after first occurence of token, retain token 
   */
  static public String cutRestOffAfterFirst(String input, String token) {
		int x;
  	if (input!=null) {
			// Keeps text up to and including the first token: ("ababEnd. x", "End.") gives
			// "ababEnd.".
			x = input.indexOf(token);
			if(x>-1) input=input.substring(0,x+token.length());
		}
		return input;
	}

  /**
   * Counts occurrences that do not overlap. Each search resumes just past the previous match, so
   * count("aaa", "aa") is 1 and count("1.aa2aa.3", "a") is 4. Empty input on either side gives 0.
   */
  static public int count(String buffer, String token) {
    if(Empty.is(buffer) || Empty.is(token))return 0;
    int x=0, pos=0, offset=token.length();
    while(true) {
      pos=buffer.indexOf(token, pos);
      if(pos==-1)break;
      x++; pos+=offset;
    }
    return x;
  }
  
  /**
   * Zero, a negative x or an empty sign all give "", because the loop runs only while i < x.
   */
  static public String repeat(String sign,int x){
    if((x==0)||Empty.is(sign)) return EMPTYSTRING;
    StringBuilder res=new StringBuilder();
    for(int i=0;i<x;i++) res.append(sign);
    return res.toString();
  }
  
  
  /** replaces each % in msg with the next value, \% stands for a literal percent sign */
	static public String sprint(String msg, Object... values){
		// An empty message returns "" no matter what values are given.
		if(Empty.is(msg)) return "";
		boolean b = msg.contains("\\%");
  	// "\\%" in source is the two characters backslash and percent. They are swapped for a marker
  	// that has no '%', so the placeholder search skips them, and at the end the marker becomes a
  	// bare '%'.
  	if(b)msg = replaceAll(msg, "\\%", "(percent)");
  	// The search for the next % starts after the value just inserted, so a % inside a value stays.
  	int x = 0;
  	for(Object v :values){
  		// Surplus values are ignored once no '%' is left. Surplus '%' signs stay in the output as
  		// they are.
  		x= msg.indexOf("%", x);
  		if(x < 0) break;
  		try {
  			msg = msg.substring(0, x) + v + msg.substring(x + 1);
  			// The value's text length moves x past the insertion. Tracing "%km/h %PS %\\%" with
  			// 120, 75, 80 gives "120km/h 75PS 80%".
  			x += (v+"").length();
  		} catch (Exception e) { SysUtl.terror(e, null);};
  	}
  	return b ? replaceAll(msg, "(percent)", "%") : msg;
  }
  

  /** replaces the suffix of every item (defined by regular expression regex), 
   * suffix starts just after the end of the item 
   * */
  public static String matchAllReplaceSuffix(String input, String regex, String suffix,
			String suffixReplacement) {
		// Empty input gives "". Each loop finds the first match on the current text, replaces it,
		// and searches the rewritten text again from the start. The loop ends once no match is
		// left.
		if (Empty.is(input))
			return EMPTYSTRING;
		// regex and suffix are joined into one pattern. The suffix is then found as the last n
		// characters of each match, where n is its literal length. So the suffix should match
		// exactly that many characters, as a plain "-" does.
		Pattern rule = Pattern.compile(regex+suffix);
		int n = suffix.length();
		for (Matcher m = rule.matcher(input); m.find(); m = rule.matcher(input)) {
			int x = m.end();
			StringBuilder t = new StringBuilder();
			// For "-b a- c" with regex \w and suffix "-", the match "a-" ends at 5, so the text
			// becomes "-b a" + "" + " c". The leading "-b" does not match, because its '-' comes
			// before the letter.
			t.append(input.substring(0, x - n));
			t.append(suffixReplacement);
			t.append(input.substring(x));
			input = t.toString();
		}
		return input;
	}
  
  
  /** replaces the prefix of every item (defined by regular expression regex), 
   * prefix ends just before the start of the item 
   * */
  public static String matchAllReplacePrefix(String input, String regex, String prefix,
			String prefixReplacement) {
		if (Empty.is(input))
			return EMPTYSTRING;
		// Mirror image of matchAllReplaceSuffix: the prefix is assumed to be the first n
		// characters of each match. For "-b -a- c" both "-b" and "-a" lose their '-', which gives
		// "b a- c".
		Pattern rule = Pattern.compile(prefix+regex);
		int n = prefix.length();
		for (Matcher m = rule.matcher(input); m.find(); m = rule.matcher(input)) {
			int x = m.start();
			StringBuilder t = new StringBuilder();
			t.append(input.substring(0, x));
			t.append(prefixReplacement);
			t.append(input.substring(x + n));
			input = t.toString();
		}
		return input;
	}
  
  /**
   * Concatenates the three parts. StringBuilder writes a null part as "null".
   */
  static public String tag(String start, String content, String end) {
  	StringBuilder s= new StringBuilder();
  	s.append(start);s.append(content);s.append(end);
  	return s.toString();
  }
  
	/**
	 * Replaces the infix between a left match and a right match. The whole pattern locates each
	 * spot, and regexLeft is then searched again inside that match to learn where the infix
	 * begins. The text is rewritten and searched again from the start until no match is left.
	 */
	public static String matchAllReplaceInfix(String input, String regexLeft, String infix,
			String regexRight, String infixReplacement) {
		if (Empty.is(input))
			return EMPTYSTRING;
		Pattern rule = Pattern.compile(regexLeft + infix + regexRight);
		Pattern leftmatch = Pattern.compile(regexLeft);
		int n = infix.length();
		for (Matcher m = rule.matcher(input); m.find(); m = rule.matcher(input)) {
			StringBuilder t = new StringBuilder();
			t.append(input.substring(0, m.start()));
			String match = input.substring(m.start(), m.end());
			// The infix is taken to begin where the first match of regexLeft inside the matched
			// text ends. If regexLeft finds nothing there, a Failure is thrown.
			Matcher i = leftmatch.matcher(match);
			if (!i.find())
				throw new Failure("Infix match, inner left match failed for " + match);
			// In "aa-bb bb cc dd-ee" with \w, "-", \w and "+", the first match is "a-b" at index
			// 1. The left part "a" is kept, the "-" is replaced, and "b" follows, giving "aa+bb".
			// Then "d-e" gives "dd+ee".
			t.append(match.substring(0, i.end()));
			t.append(infixReplacement);
			t.append(match.substring(i.end() + n));
			t.append(input.substring(m.end()));
			input = t.toString();
		}
		return input;
	}
  
  
  /**
   * Runs fixed input and expected output checks through the Test and Units assertion helpers. Each
   * case pins one behaviour of a helper above.
   */
  public static void unittest() {
  	
  	Test.assertEqualsTrue("", "", "empty string should be empty");
  	Test.assertNotNull($((Object)null),"$(Object) is null");
  	Test.assertNotNull($((String)null),"$(String) is null");
  	Units.assertEqualsTrue(ltrim(" a "), "a ","ltrim failed");
  	// The tab and newline become spaces and then collapse with their neighbours, so "a , b" is
  	// expected.
  	Units.assertEqualsTrue(xtrim(" a \n,\t b "), "a , b","xtrim failed: '"+xtrim(" a \n,\t b ")+"'");
  	
	Units.assertEqualsTrue(prune(" abc ",3)," ab","prune failed");
	Units.assertEqualsTrue(repeat("x",3),"xxx","repeat failed");
	Units.assertTrue(count("1.23",".")==1,"1 . expected");
	Units.assertTrue(count("1.2.3",".")==2,"2 . expected");
	Units.assertTrue(count("1.aa2aa.3","a")==4,"4 a expected");
	
	Units.assertTrue(contains("abcdef", "bc"),"bc is in abcdef");
	Units.assertTrue(contains("abcdef", "BC"),"BC is in abcdef");
	Units.assertTrue(contains("ABCDEF", "bc"),"bc is in ABCDEF");
	Units.assertTrue(contains("abcdef", "ab"),"ab is in abcdef");
	Units.assertTrue(contains("abcdef", "ef"),"ef is in abcdef");
	Units.assertFalse(contains("abcdef", "exf"),"exf is not in abcdef");
	// The array holds "" and null on purpose, to show that contains skips null elements when the
	// search string is not null.
	Units.assertTrue(contains(new String[] {"abcdef", "", null, "xx"}, "xx"),"xx is in the array");
	Units.assertTrue(isDigitsOnly("-123.04"), "negative number not recognized");
	Units.assertTrue(isDigitsOnly("+123.04"), "positive number not recognized");
	Units.assertFalse(isDigitsOnly("123.04.") , "false number recognized");
	Units.assertEqualsTrue(extractDigits("12300") , "12300",  "expected 12300 not "+extractDigits("12300"));
	Units.assertEqualsTrue(extractDigits("is-123.04$") , "-123.04",  "expected -123.04 not "+extractDigits("is-123.04$"));
	Units.assertEqualsTrue(extractDigits("is+123.04$") , "123.04",  "expected 123.04 not "+extractDigits("is+123.04$"));
	Units.assertFalse(contains(new String[] {"abcdef", "", null, "xx"}, "xy"),"xy is not in the array");
	Units.assertEqualsTrue(cutRestOffAtFirst("ababcababx", "abc"), "ab", "1: ab expected not " + cutRestOffAtFirst("ababcababx", "abc"));
	Units.assertEqualsTrue(cutRestOffAtFirst("ababEnd.    ab  ab x ", "End."), "abab", "2: abab expected not " +  cutRestOffAtFirst("ababEnd.    ab  ab x ", "End."));
	Units.assertEqualsTrue(cutRestOffAfterFirst("ababababx", "ab"), "ab", "3: ab expected not " + cutRestOffAfterFirst("ababababx", "ab"));
	Units.assertEqualsTrue(cutRestOffAfterFirst("ababEnd.    ab  ab x ", "End."), "ababEnd.", "4: ababEnd. expected not " + cutRestOffAfterFirst("ababEnd.    ab  ab x ", "End."));
	Units.assertEqualsTrue(cutRestOffAtLast("ababababx", "ab"), "ababab", "5: ababab expected not " + cutRestOffAtLast("ababababx", "ab"));
	Units.assertEqualsTrue(cutRestOffAtLast("ababab abx", " "), "ababab", "6: ababab expected not " + cutRestOffAtLast("ababab abx", " "));
	Units.assertEqualsTrue(cutRestOffAfterLast("ababababx", "ab"), "abababab", "7: abababab expected not " + cutRestOffAfterLast("ababababx", "ab"));
	Units.assertEqualsTrue(cutRestOffAfterLast("abababcacx", "ab"), "ababab", "8: ababab expected not " + cutRestOffAfterLast("abababcacx", "ab"));
	
	Units.assertTrue(matches("*a?b*c", "XXXXaXbXXXXc"), "*a?b*c should match XXXXaXbXXXXc");
	Units.assertTrue(matches("*a?b*c", "XXXXAXBXXXXC"), "*a?b*c should match XXXXAXBXXXXC");
	// '?' became ".?", which allows at most one character between 'a' and 'b', so the two
	// characters "XY" cannot match.
	Units.assertFalse(matches("*a?b*c", "XXXXaXYbXXXXc"), "*a?b*c should not match XXXXaXYbXXXXc");
	Units.assertFalse(matches("*a?b*c", "XXXXnXbXXXXc"), "*a?b*c should not match XXXXnXbXXXXc");
	
	Units.assertTrue(equals(" a ","a",true, true),"equals failed, 1");
	Units.assertFalse(equals(" a ","a",true, false),"equals failed, 2");
	Units.assertFalse(equals(" a ",null,true, false),"equals failed, 3");
	Units.assertFalse(equals(null,"a",true, false),"equals failed, 4");
	Units.assertTrue(equals(null,null,true, false),"equals failed, 5");
	
	Units.assertTrue(equalsIgnoreCase(" A ","a",true, true),"equals failed, i1");
	Units.assertFalse(equalsIgnoreCase(" a ","a",true, false),"equals failed, i2");
	Units.assertFalse(equalsIgnoreCase(" a ",null,true, false),"equals failed, i3");
	Units.assertFalse(equalsIgnoreCase(null,"a",true, false),"equals failed, i4");
	Units.assertTrue(equalsIgnoreCase(null,null,true, false),"equals failed, i5");
	
	
	Units.assertEqualsTrue(replaceAll("aabbcc", "aa", "xx"),"xxbbcc","replace failed");
	Units.assertEqualsTrue(replaceAll("aabbcc", "bb", "xx"),"aaxxcc","replace failed");
	
	Units.assertTrue(toBoolean("true", false) , "convertion failed: bool");
	Units.assertTrue(toBoolean("yes", false) , "convertion failed: bool");
	Units.assertTrue(!toBoolean("no", true) , "convertion failed: bool");
	Units.assertTrue(!toBoolean("false", true) , "convertion failed: bool");
	
	Units.assertTrue(toDouble("1.12", 0.0)==1.12, "conversion failed: double");
	Units.assertTrue(toDouble("-1.12", 0.0)==-1.12, "conversion failed: double");
	Units.assertTrue(toInt("3", 0)==3, "conversion failed: int");
	Units.assertTrue(toInt("-3", 0)==-3, "conversion failed: int");
	Units.assertTrue(toLong("3", 0)==3, "conversion failed: long");
	Units.assertTrue(toLong("-3", 0)==-3, "conversion failed: long");
	
	Units.assertTrue(split("a,b,c",",").length==3, "split failed");
	Units.assertEqualsTrue(split("a,b,c",",")[0], "a", "split failed");
	Units.assertEqualsTrue(split("a,b,c",",")[2], "c", "split failed");
	
	Units.assertTrue(equals(" abc ", "abc", true, true), "equals failed1");
	Units.assertTrue(equals("abc", "abc", false, false), "equals failed2");
	Units.assertTrue(equals(null, null, true, true), "equals failed 3");
	Units.assertFalse(equals("", null, false,false), "equals failed 4");
	Units.assertFalse(equals("", null, true,false), "equals failed 5");
	
	
	Units.assertTrue(equalsIgnoreCase(" ABC ", "abc", true, true), "equalsIgnoreCase failed1");
	Units.assertTrue(equalsIgnoreCase("abc", "ABC", false, false), "equalsIgnoreCase failed2");
	Units.assertTrue(equalsIgnoreCase(null, null, true, true), "equalsIgnoreCase failed 3");
	Units.assertFalse(equalsIgnoreCase("", null, false,false), "equalsIgnoreCase failed 4");
	Units.assertFalse(equalsIgnoreCase("", null, true,false), "equalsIgnoreCase failed 5");
	
	Units.assertEqualsTrue(removeSuffix(" abc zzz","zzz")," abc ", "removeSuffix failed");
	Units.assertEqualsTrue(removePrefix(" abc zzz"," abc "),"zzz", "removePrefix failed");
	
	Units.assertEqualsTrue(removeSuffixIgnoreCase(" abc zZz","ZzZ")," abc ", "removeSuffixIgnoreCase failed");
	Units.assertEqualsTrue(removePrefixIgnoreCase(" aBc zzz"," AbC "),"zzz", "removePrefixIgnoreCase failed");
	
	
	Units.assertEqualsTrue(extract("01234567", 1, 2), "12",  "5 expected 12 not " + extract("01234567", 1, 2));
	Units.assertEqualsTrue(extract("01234567", -1, 20), "01234567",  "6 expected 01234567 not " + extract("01234567",-1,20));
	Units.assertEqualsTrue(extract("01234567", 0, 0), EMPTYSTRING,  "7 expected '' not " + extract("01234567", 0, 0));
	// A zero length removes nothing, so the text comes back whole.
	Units.assertEqualsTrue(extinct("01234567", 0, 0), "01234567",  "7 expected '01234567' not " + extinct("01234567", 0, 0));
	
	Units.assertEqualsTrue(sprint("%km/h %PS %\\%",120,75,80),"120km/h 75PS 80%","expected '120km/h 75PS 80%' not "+sprint("%km/h %PS %\\%",120,75,80));
	Test.assertEqualsTrue(matchAllReplaceSuffix("-b a- c", "\\w", "-", ""),"-b a c","1, not -b a c: '"+matchAllReplaceSuffix("-b a- c", "\\w", "-", "")+"'");
	Test.assertEqualsTrue(matchAllReplaceSuffix("b a- -c", "\\w", "-", ""),"b a -c","2, not b a -c: '"+matchAllReplaceSuffix("b a- -c", "\\w", "-", "")+"'");
	Test.assertEqualsTrue(matchAllReplaceSuffix("b a c", "\\w", "-", ""),"b a c","3, not b a c: "+matchAllReplaceSuffix("b a c", "\\w", "-", ""));
	
	Test.assertEqualsTrue(matchAllReplacePrefix("-b a- c", "\\w", "-", ""),"b a- c","1, not b a- c: '"+matchAllReplacePrefix("-b a- c", "\\w", "-", "")+"'");
	Test.assertEqualsTrue(matchAllReplacePrefix("-b -a- c", "\\w", "-", ""),"b a- c","1, not b a- c: '"+matchAllReplacePrefix("-b -a- c", "\\w", "-", "")+"'");
	
	String r=matchAllReplaceInfix("aa-bb bb cc dd-ee","\\w","-","\\w","+");
	String ex="aa+bb bb cc dd+ee";
	Test.assertEqualsTrue(r, ex,"'"+ex+"' expected, not '"+ r+"'");
	
	Units.assertEqualsTrue(extinct("", 0, 0), "",  "expected '' not " + extinct("", 0, 0));
	Units.assertEqualsTrue(extinct("a", 0, 0), "a",  "expected 'a' not " + extinct("a", 0, 0));
	Units.assertEqualsTrue(extinct("a", 1, 0), "a",  "expected 'a' not " + extinct("a", 1, 0));
	// Offset 1 equals the size of "a", so the offset check returns the text before any removal.
	Units.assertEqualsTrue(extinct("a", 1, 1), "a",  "expected 'a' not " + extinct("a", 1, 1));
	Units.assertEqualsTrue(extinct("01234567", 1, 2), "034567",  "1 expected 034567 not " + extinct("01234567", 1, 2));
	Units.assertEqualsTrue(extinct("01234567", 0, 3), "34567",  "2 expected 34567 not " + extinct("01234567", 0, 3));
	Units.assertEqualsTrue(extinct("01234567", -1, 3), "34567",  "3 expected 34567 not " + extinct("01234567", -1, 3));
	// From offset 1 the length 20 is cut to the 7 remaining characters, which leaves only "0".
	Units.assertEqualsTrue(extinct("01234567", 1,20), "0",  "4 expected 0 not " + extinct("01234567", 1,20));
	
	
	
  }
  
}
