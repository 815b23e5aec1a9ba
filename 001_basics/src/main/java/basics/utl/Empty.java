package basics.utl;

import basics.testing.Units;
import basics.unexpected.Problem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Allows to create an empty list or check for an empty Object, Strings list or the emptiness of an Object
 */
public class Empty {
	
	/**
	 * Is the input string empty or null
	 * @param s the string to checks
	 * @return true if <code>null</code> or a trimmed length of <code>0</code>. False otherwise.
	 */
	public static boolean is(String s) {
		return (s==null || s.trim().length()==0);
	}
	
	/**
	 * @param input an object to check; if input==null or the objects string representation is of length() 0 true will be return
	 * @return true if input is null or if the string representation of input has a length == 0; 
	 * 		   false else
	 */
	public static boolean is(Object input) {
		if (input == null)
			return true;
		// There is no trim here, so "   " passed as an Object is not empty, unlike with
		// is(String). The overload is chosen by static type, so throwsProblem, which uses this
		// version, lets blank strings through.
		return (input.toString().length()==0);
	}
	
	/**
	 * @param input a strings array to check
	 * @return true if input is null or all of its elements are blank, otherwise false
	 */
	public static boolean is(String[] input) {
		if (input == null)
			return true;
		
		// An empty array counts as empty. A null element throws NullPointerException.
		for (String v: input) 
			if (v.trim().length()>0)
				return false;
		return true;
	}
	
	/**
	 * Throws a new problem if is(input)
	 * @see #is(Object)
	 * @param input an object to check for its emptiness. Can be <code>null</code>.
	 * @param msg the message for the exception
	 * @throws Problem iff the input to check is empty
	 */
	public static void throwsProblem (Object input, String msg) throws Problem {
		if (Empty.is(input))
			throw new Problem(msg);
	}
	
	/**
	 * @return an empty list
	 */
	@SuppressWarnings({"rawtypes","unchecked"})
	public static List list() {
		// A new list on every call; adding to it throws UnsupportedOperationException.
		return Collections.unmodifiableList(new ArrayList()); // an empty list; use this if you have to return something...
	}
	
	/**
	 * Test run
	 */
	public static void unittest() {
		String NULL=null;
		String EMPTY0="";
		String EMPTY1="   ";
		String v=" v ";
		Units.assertTrue(Empty.is(NULL),"NULL failed");
		Units.assertTrue(Empty.is(EMPTY0),"EMPTY0 failed");
		Units.assertTrue(Empty.is(EMPTY1),"EMPTY1 failed");
		Units.assertFalse(Empty.is(v),"v failed");
	}
	
}
