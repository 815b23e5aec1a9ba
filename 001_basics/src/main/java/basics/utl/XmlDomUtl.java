package basics.utl;

import basics.testing.Test;

import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XmlDomUtl {

	private XmlDomUtl(){}
	
	/**
	 * Returns null when no builder can be configured, so callers must check the result, as
	 * unittest does.
	 */
	public static Document createDocument(){
		try {
			DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
			return docBuilder.newDocument();
		} catch (ParserConfigurationException e) {
			return null;
		}		
	}
	
	/**
	 * Get the value of a element node, i.e. <code>&lt;name&gt;this.content&lt;/name&gt;</code>.
	 * If no valid text node is found, null is returned.
	 */
	public static String getElementValue(Element element){
		String result = null;
		Node textChild = null;
		if(element != null){
			// Only the first child is read. Text split over several nodes, or content preceded by
			// a comment, yields just that first node or null. An empty element gives null.
			textChild = element.getFirstChild();
			if(textChild != null){
				if(textChild.getNodeType() == Node.TEXT_NODE){
					result = textChild.getNodeValue();
				}else if(textChild.getNodeType() == Node.CDATA_SECTION_NODE){
					result = ((CDATASection)textChild).getData();
				}
			}
		}
		return result;
	}

	/**
	 * Get the value of a element node, i.e. <code>&lt;name&gt;this.content&lt;/name&gt;</code>.
	 * If no valid text node is found, the default value is returned and treated as if it would
	 * have been contained in the XML structure.
	 */
	public static int getElementValue(Element element, int defaultValue){
		String value = getElementValue(element);
		int result = defaultValue;
		if(value != null){
			try {
				// Integer.parseInt does not trim, so " 42" falls back to the default, while the
				// double overload accepts it.
				result = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * Get the value of a element node, i.e. <code>&lt;name&gt;this.content&lt;/name&gt;</code>.
	 * If no valid text node is found, the default value is returned and treated as if it would
	 * have been contained in the XML structure.
	 */
	public static double getElementValue(Element element, double defaultValue){
		String value = getElementValue(element);
		double result = defaultValue;
		if(value != null){
			try {
				result = Double.parseDouble(value);
			} catch (NumberFormatException e) {
				result = defaultValue;
			}
		}
		return result;
	}
	
	/**
	 * Return the Value of a node, that is <code>&lt;this&gt;</code><strong><code>this.content</code></strong><code>&lt;/this&gt;</code>.
	 * The default value is used or returned when no text node content is found.
	 * @param element the element
	 * @param defaultValue the default value
	 * @return the value of the node content or default value
	 */
	public static String getElementValue(Element element, String defaultValue){
		String result = defaultValue;
		String value = getElementValue(element);
		// An empty text node returns "" rather than the default. Only a missing text or CDATA
		// child selects the default.
		if(value != null){
			result = value;
		}
		return result;
	}
	
	
	/**
	 * Return the Value of a node, that is <code>&lt;this&gt;&lt;that&gt;</code><strong><code>this.content</code></strong><code>&lt;/that&gt;&lt;/this&gt;</code>.
	 * The default value is used or returned when no text node content is found.
	 * @param element the parent element
	 * @param tagName the name of the target child element
	 * @param defaultValue the default value
	 * @return the value of the first matching node content or default value
	 */
	public static String getElementValue(Element element, String tagName, String defaultValue){
		String result = defaultValue;
		String value = null;
		Node textChild = null;
		if(element != null && tagName != null){
			// The lookup searches all descendants in document order, not only direct children, so
			// a nested match that comes first wins. A null tagName returns the default.
			element = getFirstElementByName(element, tagName);
			if(element != null){
				textChild = element.getFirstChild();
				if(textChild != null){
					if(textChild.getNodeType() == Node.TEXT_NODE){
						value = textChild.getNodeValue();
					}else if(textChild.getNodeType() == Node.CDATA_SECTION_NODE){
						value = ((CDATASection)textChild).getData();
					}
				}				
			}
		}
		if(value != null){
			result = value;
		}
		return result;
	}


	/**
	 * Get the first Element with that name or null if none is found.
	 */
	public static Element getFirstElementByName(Element root, String tagname){
		Element result = null;
		if(root != null){
			// getElementsByTagName never matches root itself and finds elements at any depth; "*"
			// matches every element.
			NodeList elements = root.getElementsByTagName(tagname);
			if(elements != null && elements.getLength() != 0){
				Node candidate = elements.item(0);
				if(candidate instanceof Element){
					result = (Element)candidate;					
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Read the content of the named child element as boolean; only "true" and
	 * "false" (ignoring case) are recognized, otherwise the default value is returned.
	 */
	public static boolean getElementValue(Element element, String tagName, boolean defaultValue){
		boolean result = defaultValue;
		// The empty default makes a missing element fail both comparisons, so defaultValue is
		// returned.
		String value = getElementValue(element, tagName, "");
		if(value != null){
			if(value.equalsIgnoreCase("true")){
				result = true;
			}else if(value.equalsIgnoreCase("false")){
				result = false;
			}
		}
		return result;
	}
	
	public static long getElementValue(Element element, String tagName, long defaultValue){
		String value = getElementValue(element, tagName, "");
		long result = defaultValue;
		try{
			// Empty text counts as absent. Text such as "1.5" or " 7" fails parsing and also
			// yields the default.
			if(value != null && value.length() != 0){
				result = Long.parseLong(value);
			}
		}catch(NumberFormatException forget){
			result = defaultValue;
		}
		return result;
	}
	
	public static int getElementValue(Element element, String tagName, int defaultValue){
		String value = getElementValue(element, tagName, "");
		int result = defaultValue;
		try{
			// Same fallback rules as the long overload.
			if(value != null && value.length() != 0){
				result = Integer.parseInt(value);
			}
		}catch(NumberFormatException forget){
			result = defaultValue;
		}
		return result;
	}

	public static double getElementValue(Element element, String tagName, double defaultValue){
		String value = getElementValue(element, tagName, "");
		double result = defaultValue;
		try{
			// Empty text gives the default. Unlike the integer overloads, surrounding whitespace
			// is accepted by Double.parseDouble.
			if(value != null && value.length() != 0){
				result = Double.parseDouble(value);
			}
		}catch(NumberFormatException forget){
			result = defaultValue;
		}
		return result;
	}
	
	/**
	 * Select all elements which are direct children of <code>root</code> and
	 * have the specified name.
	 */
	public static Iterator<Element> getElementsByName(Element root, String tagname){		
		// Unlike getFirstElementByName, only direct children are scanned, and a null root throws
		// NullPointerException. Tag names must match exactly, case and prefix included.
		NodeList childsNodes = root.getChildNodes();
		Vector<Element> result = new Vector<Element>();
		for(int i=0;i<childsNodes.getLength();i++){
			Node currentNode = childsNodes.item(i);
			if(currentNode.getNodeType() == Node.ELEMENT_NODE){
				//consider node only, if it is an element and the name matches
				if (((Element) currentNode).getTagName().equals(tagname)) {
					result.add((Element) currentNode);
				}
			}
		}
		// The iterator walks its own list, so later changes to root's children do not affect it.
		return result.iterator();
	}

	
	public static String getAttribute(Element element, String attribute, String defaultValue){
		String s = element.getAttribute(attribute);
		return (!element.hasAttribute(attribute))? defaultValue : s;
	}
	
	
	public static boolean getAttribute(Element element, String attribute, boolean defaultValue){
		String s = element.getAttribute(attribute);
		return (!element.hasAttribute(attribute))? defaultValue : SUtl.toBoolean(s, defaultValue);
	}

	public static int getAttribute(Element element, String attribute, int defaultValue){
		String s = element.getAttribute(attribute);
		return (!element.hasAttribute(attribute))? defaultValue : SUtl.toInt(s, defaultValue);
	}

	public static long getAttribute(Element element, String attribute, long defaultValue){
		String s = element.getAttribute(attribute);
		return (!element.hasAttribute(attribute))? defaultValue : SUtl.toLong(s, defaultValue);
	}
	
	public static double getAttribute(Element element, String attribute, double defaultValue){
		String s = element.getAttribute(attribute);
		return (!element.hasAttribute(attribute))? defaultValue : SUtl.toDouble(s, defaultValue);
	}

	
	
	
	public static void unittest() {
		// Builds <root><child name="true">text</child></root>. The null default in the lookup
		// check makes a failed lookup visible to assertNotNull.
		Document doc = createDocument();
		Test.assertNotNull(doc, "xml doc is null");
		//assemble simple example
		Element root = doc.createElement("root");
		doc.appendChild(root);
		Element child = doc.createElement("child");
		child.setAttribute("name", "true");
		root.appendChild(child);
		//add some content
		String testvalue = "This is a text entry.";
		Text text = doc.createTextNode(testvalue);
		child.appendChild(text);
		//test simple access using the util
		Test.assertTrue(getAttribute(child, "name", false), "attribute name was not true");
		Test.assertNotNull(getElementValue(root, "child", null), "child with text not found");
		Test.assertEqualsTrue(getElementValue(root, "child", ""), testvalue, "child with text content incorrect");
	}
	
}
