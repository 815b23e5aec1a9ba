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

	public void setDataHandler(XmlDataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		path.append(qName);
		dataHandler.__nextNode(path, qName);
		for (int i = 0; i < attributes.getLength(); i++) {
			dataHandler.__nextAttribute(attributes.getQName(i), attributes.getValue(i));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		dataHandler.__nextValue(new String(ch, start, length));
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		dataHandler.__exitNode(path, qName);
		path.removeLast();
	}
}
