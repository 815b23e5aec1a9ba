package basics.xml.pull;

import basics.xml.TPath;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that passes the element stream on to an XmlDataHandler, keeping the path of the
 * open elements.
 */
public class CommonHandler extends DefaultHandler {

	private XmlDataHandler dataHandler = null;
	private final TPath path = new TPath();
	/** the text since the last tag; the parser may hand it over in several pieces */
	private final StringBuilder text = new StringBuilder();

	public void setDataHandler(XmlDataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		flushText();
		path.append(qName);
		dataHandler.__nextNode(path, qName);
		for (int i = 0; i < attributes.getLength(); i++) {
			dataHandler.__nextAttribute(attributes.getQName(i), attributes.getValue(i));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	/** passes the gathered text on as one value, at the path of the element that holds it */
	private void flushText() {
		if (text.length() > 0) dataHandler.__nextValue(text.toString());
		text.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		flushText();
		dataHandler.__exitNode(path, qName);
		path.removeLast();
	}
}
