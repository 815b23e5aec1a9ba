package basics.xml.pull;

import basics.xml.TPath;

/**
 * Implement this interface to deal with the stream of xml data. 
 */
public interface XmlDataHandler {

	/** fired on a new node */
	void __nextNode(TPath path, String name);

	/** fired on a text node that has a value. */
	void __nextValue(String value);

	/** fired on an attribute that has a value */
	void __nextAttribute(String name, String value);

	/** fired on the end of a node */
	void __exitNode(TPath path, String name);

	/**
	 * return the current path in the same format as in TPath#toString()
	 * (e.g. "a$b$c"). Use <code>is(String)</code> or <code>isin(String)</code>
	 * to check the current path for a specific path.
	 */
	String getCurrentPath();
	
}
