/*
 * Models a hierarchical path, such as an XML element path, as an ordered list of string segments
 * that toString joins with a delimiter ("$" by default), wrapped in an optional prefix and suffix.
 * Segments are added with append or the two parsing methods and removed from the end with
 * removeLast, so the list acts as a stack while a tree is walked. The relation checks compare
 * segment lists, and the accumulator hands out each leading prefix of the path as its own copy.
 */
package basics.xml;

import basics.testing.Test;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

public class TPath implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Segment list; getPath returns this same vector, so changes made through it change the path.
	 */
	private Vector<String> path = null;
	private String DELIMITER = "$";
	private String prefix = "";
	private String suffix = "";
	
	public TPath(){
		path = new Vector<String>();
	}
	
	/**
	 * Copies the delimiter and the segments into a new vector, so the copy can be shortened
	 * without touching tp; prefix and suffix stay empty in the copy.
	 */
	public TPath(TPath tp){
		DELIMITER = tp.getDelimiter();
		path = new Vector<String>(tp.getPath());		
	}
	
	public TPath(String delimiter){
		this();
		DELIMITER = delimiter;
	}
	
	/**
	 * StringTokenizer treats every character of delimiter as a separator and skips empty tokens;
	 * this path's own DELIMITER is not used here.
	 */
	public void parseAndAppend(String buffer, String delimiter){
		StringTokenizer st = new StringTokenizer(buffer, delimiter);
		while(st.hasMoreElements()){
			append((String)st.nextElement());
		}
	}
	
	public Vector<String> getPath(){
		return path;
	}
	
	public int getDepth(){
		return path.size();
	}
	
	public void append(String p){
		path.add(p);
	}
	
	/**
	 * parses the string and adds the parsed elements to
	 * the path. if the string <code>p</code> contains the
	 * delimiter, it will be split accordingly.
	 * @param p
	 */
	public void appendAndParse(String p){
		if(p == null){
			return;
		}
		// Pattern.quote makes "$" match literally rather than as end of input, and the length
		// check drops empty pieces, so "a$$b$" adds only a and b.
		String[] elements = p.split(Pattern.quote(DELIMITER));
		for (int i = 0; i < elements.length; i++){
			String e = elements[i];
			if(e.length() > 0){
				path.add(e);
			}
		}
	}
	
	public void removeLast(){
		if(getDepth() < 1){
			return;
		}
		path.remove(path.size() - 1);
	}
	
	public Enumeration elements(){
		return path.elements();
	}
	
	public Enumeration accumulator(){
		return new Accumulator(this);
	}
	
	public String getLast(){
		if(getDepth() < 1){
			return "";
		}else{
			return path.lastElement();
		}
	}
	
	public boolean equals(String t){
		String s = toString();
		return s.equals(t);
	}
	
	public boolean equalsIgnoreCase(String t){
		String s = toString();
		return s.equalsIgnoreCase(t);
	}
	
	public boolean equals(TPath t){
		return path.equals(t.getPath());
	}
	
	/**
	 * True when this path equals tp without its last segment, e.g. this a$b and tp a$b$c; a root
	 * tp has no parent.
	 */
	public boolean isParent(TPath tp){
		if(tp.getDepth() == 0) return false;
		//make a backup copy
		TPath t = new TPath(tp);
		t.removeLast();
		return t.equals(this);
	}
	
	public boolean isChild(TPath tp){
		if(getDepth() == 0) return false;
		TPath t = new TPath(this);
		t.removeLast();
		return t.equals(tp);
	}
	
	/**
	 * first n elements of <code>t</code> equal this and
	 * this has fewer than n elements. 
	 * @param t
	 */
	public boolean isSuper(TPath t){
		// Only a strict leading prefix counts: a is super of a$b, but a$b is not super of itself
		// because equal depths return false here.
		if(getDepth() >= t.getDepth()) return false;
		int p = 0;
		Vector<String> v = t.getPath();
		Enumeration e = elements();
		while(e.hasMoreElements()){
			String s = (String)e.nextElement();
			try{
				if( ! s.equals(v.elementAt(p))){
					return false;
				}
			}catch(ArrayIndexOutOfBoundsException ex){
				return false;
			}
			p++;			
		}
		return true;
	}
	
	public boolean isSub(TPath t){
		if(getDepth() <= t.getDepth()) return false;
		int p = 0;
		Enumeration e = t.elements();
		while(e.hasMoreElements()){
			String s = (String)e.nextElement();
			try{
				if( ! s.equals(path.elementAt(p))){
					return false;
				}
			}catch(ArrayIndexOutOfBoundsException ex){
				return false;
			}
			p++;			
		}
		return true;
	}
	
	public boolean isRoot(){
		return (getDepth() == 0);
	}
	
	/**
	 * An empty path prints only the prefix, without the suffix.
	 */
	public String toString(){
		if(getDepth() < 1){
			return prefix;
		}
		StringBuilder sb = new StringBuilder("");
		String s = null;
		for(Enumeration e = path.elements(); e.hasMoreElements(); ){
			s = (String)e.nextElement();
			sb.append(s);
			if(e.hasMoreElements()) sb.append(DELIMITER);
		}
		s = sb.toString();
		if(s.endsWith(DELIMITER)){
			s = s.substring(0, s.length()-1);
		}
		return prefix + s + suffix;
	}
	
	
	public String getDelimiter(){
		return DELIMITER;
	}
	
	/**
	 * Hands out each leading prefix in turn, e.g. a, a$b, a$b$c for the path a$b$c.
	 */
	class Accumulator implements Enumeration{

		private TPath extent = null;
		private Enumeration source = null;
		
		public Accumulator(TPath tp){
			source = tp.elements();
			extent = new TPath(tp.getDelimiter());
		}
		
		public boolean hasMoreElements() {
			return source.hasMoreElements();
		}

		public Object nextElement() {
			extent.append((String)source.nextElement());
			// Returns a copy because extent keeps growing on every call.
			return new TPath(extent);
		}
		
	}

	public void setPrefix(String prefix){
		this.prefix = prefix;
	}

	public void setSuffix(String suffix){
		this.suffix = suffix;
	}
	
	
	public static void unittest(){
		TPath p = new TPath();
		p.append("a");
		p.append("b");
		p.append("c");
		Test.assertTrue(p.getDepth() == 3, "depth not 3");
		Test.assertEqualsTrue(p.toString(), "a$b$c", "wrong path");
		Test.assertEqualsTrue(p.getLast(), "c", "last element not c");
		p.removeLast();
		Test.assertEqualsTrue(p.getLast(), "b", "last element not b");
		p.removeLast();
		Test.assertEqualsTrue(p.getLast(), "a", "last element not a");
		p.setPrefix("<");
		p.setSuffix(">");
		Test.assertEqualsTrue(p.toString(), "<a>", "wrong path");
	}
	
}
