package om.model;

import basics.collections.index.Indexable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstraction used to define common features of relations and items.
 * Defines the hierarchical position of an item or relations in the 
 * itemschema.  
 */
public class AbstractItem extends Indexable
{
	protected String eigenName = null; // aka eigenvalue
	protected String objectClass = null; // an Item refers to an objectclass, a relationobject refers an relationclass
	protected String contentType = null; // relationobject refers null, a relationclassobject refers an contenttyp
	/**
	 * -1 marks a position not yet assigned.
	 */
	protected int position = -1; // rightmost position of item in schema
	protected List<String> attributeIdList = null; // the ids / positions of attributes

	public AbstractItem(String id)
	{
		super(id);
		// The list starts empty and is never null unless setAttributeIdList later stores null.
		attributeIdList = new ArrayList<String>();
	}

	/**
	 * The id is the inherited Indexable key. getId and setId read and write _key directly.
	 */
	public String getId()
	{
		return super._key;
	}

	public void setId(String id)
	{
		// Only the Indexable key field changes. This method notifies nothing else.
		super._key = id;
	}

	/**
	 * return the item's eigenname. Useful if you search items that contain words 
	 * no repository or document-level full-text search will work on metadata. 
	 * 
	 * @return item's eigenname
	 */
	public String getEigenName()
	{
		return eigenName;
	}

	/**
	 * Sets the eigenwert for the item. This is the item's "name". 
	 * 
	 * @param eigenWert name or value
	 */
	public void setEigenName(String eigenWert)
	{
		this.eigenName = eigenWert;
	}

	/**
	 * Gets the objectclass. Can be an item-type (Foto, Picture, User, ...)
	 * or a relationclass. 
	 * 
	 * @return type of item (Photo, Picture, User, ...)
	 */	
	public String getObjectClass()
	{
		return objectClass;
	}

	/**
	 * Sets the objectclass. Can be an item-type (Foto, Picture, User, ...)
	 * or a relationclass. 
	 * 
	 * @param objectType (Image, User, ...)
	 */	
	public void setObjectClass(String objectType)
	{
		this.objectClass = objectType;
	}

	/**
	 * Get list of attribute ids used on item. 
	 */
	public List<String> getAttributeIdList()
	{
		// Returns the internal list itself, so changes made by the caller alter this item.
		return attributeIdList;
	}

	/** 
	 * Only use for copy constructor or during system shutdown!
	 *  
	 *  @param attributeIdList att-id-list
	 */
	public void setAttributeIdList(List<String> attributeIdList)
	{
		// Stores the caller's list by reference, so both sides then share it.
		this.attributeIdList = attributeIdList;
	}

	/**
	 * Attaches an Id of a persistent attribute to an Identity of e.g. an item
	 * or relations.
	 * 
	 * Creates an reference from an ID to a persistent instance. With this ID the
	 * instance may be called whenever it is needed. So storing Ids from the
	 * attributes ensures fast access on them.
	 */
	public void putAttributeID(String attributeId)
	{
		// A linear scan keeps ids unique, so each insert costs O(n) in the list length.
		Iterator<String> iterator = attributeIdList.iterator();
		while (iterator.hasNext())
		{
			String id = iterator.next();
			if (id.equals(attributeId))
			{
				return;
			}
		}
		attributeIdList.add(attributeId);
	}

	/**
	 * Detach/removes an Id of a persistent attribute from an Identity of e.g. an
	 * item or relations.
	 * 
	 * Removes an reference from an ID to a persistent instance. So storing Ids from
	 * the attributes ensures fast access on them and allows to untie them if not
	 * needed anymore.
	 */
	public void removeAttributeID(String attributeId)
	{
		// Removes only the first match, by position. A duplicate stored through setAttributeIdList
		// would remain.
		for (int i = 0; i < attributeIdList.size(); i++)
		{
			String id = attributeIdList.get(i);
			if (id.equals(attributeId))
			{
				attributeIdList.remove(i);
				return;
			}
		}
		return;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	/**
	 * The type of content the item keeps. Alternative types of items are 
	 * BLOBs, Plaintext, URLs, ...
	 * The dedicated interpretation of the content's value type is application
	 * centric. The OpenMind-System keeps it in mind but does not use it any way.
	 *   
	 * @return content type
	 */
	public String getContentType()
	{
		return contentType;
	}

	/**
	 * Sets the contenttype of the item.
	 * 
	 * @param type content type 
	 */
	public void setContentType(String type)
	{
		contentType = type;
	}
}
