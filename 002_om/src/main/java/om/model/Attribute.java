package om.model;

import basics.collections.index.Indexable;
import basics.utl.SUtl;

import om.db.SharedStatics;

/**
 * Attributes on items and relations. They keep the fact and compose a vertical
 * context of properties of the item and are referenced by their dedicated
 * items. For example the attribute "width" could be attached to item
 * "picasso.png" with value "700" and contenttype "Integer" => (picasso.png,
 * width, 700, Integer).
 * 
 * The value of an attribute can be imprinted to a relation or an item to make
 * an easy horizontal comparison available. If the tripel (picasso.png, width,
 * 700) is imprinted on the item picasso.png and is converted into an
 * unstructured value the item can be handled as synonym of this fact. It can be
 * imprinted e.g. as an eigenvalue on items and relations.
 */
public class Attribute extends Indexable
{
	private String label = null; // imagewidth
	private String contentType = null; // String
	private String value = null; // application depending content, for
	                             // performance convertions should be made on the
	                             // client

	/**
	 * Constructor with the given key.
	 */
	public Attribute(String key)
	{
		super(key);
	}

	/**
	 * Constructor. Creates a new unique id and sets label, content type and
	 * value.
	 */
	public Attribute(String label, String type, String attvalue)
	{
		// Every call draws a fresh id from SharedStatics, so two attributes with equal label, type
		// and value still differ by key.
		this(SharedStatics.createNextUID());
		setLabel(label);
		setContentType(type);
		setValue(attvalue);
	}

	/**
	 * Returns the ID of the attribute, it's identity.
	 */
	public String getId()
	{
		return super._key;
	}

	/**
	 * Returns the attribute's label. The so called Label or in a sentence noun
	 * keeps the fact for example "width" in case the value of this attribute
	 * signs the factual value of the width of an item like a picture.
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * Sets the label or in a sentence noun keeps the fact for example "width"
	 * if the value of this attribute signs the factual amount of the width of
	 * an item like a picture.
	 * 
	 * @param label
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Returns the attribute's value.
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Sets the attribute's value.
	 * 
	 */
	public void setValue(String itemId)
	{
		// The argument becomes the value read by getValue, toString and the three-string equals.
		this.value = itemId;
	}

	/**
	 * Returns the attribute's content type.
	 */
	public String getContentType()
	{
		return contentType;
	}

	/**
	 * Sets the attribute's content type. To improve the performance on clients
	 * storing of the data, it may be useful to transform e.g. integer numbers to a
	 * String-like internal storage format. The behavior is depending on your
	 * needs. Because on the persistence layer String is the best choice for an
	 * ObjectArrayList a one back transformation to the needed type is done on
	 * the client. This must be done in any case e.g. if a number should be used
	 * for arithmetics.
	 */
	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	/**
	 * Checks if title, contenttype and value are equal to paramters. Ignores
	 * case.
	 */
	public boolean equals(String label, String contentType, String value)
	{
		return (SUtl.equalsIgnoreCase(this.label, label, false, true)
				&& SUtl.equalsIgnoreCase(this.contentType, contentType, false,
						true) && SUtl.equalsIgnoreCase(this.value, value, false,
				true));
	}

	/**
	 * Debug-string.
	 */
	public String toString()
	{
		// Example: ATT[a7:width=700:Integer] followed by a space. Null fields print as "null".
		StringBuilder s=new StringBuilder();
		s.append("ATT[");
		s.append(this.getId());
		s.append(":");
		s.append(label);
		s.append("=");
		s.append(value);
		s.append(":");
		s.append(contentType);  
		s.append("] ");
		return s.toString();
	}
}
