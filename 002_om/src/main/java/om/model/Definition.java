package om.model;

import basics.unexpected.Problem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A structure that defines the meta-data of an objectclass.
 * 
 * This document-structure holds the objectclass in the field declaration and a
 * set of three metadata labels for attributes, link sources and link sinks.
 */
public class Definition
{
	/**
	 * Objecttype of items. 
	 */
	private String objectClass = null;
	/**
	 * set of attribute labels used on item. 
	 */
	private Set<String> fieldLabels = null;
	/**
	 * Set of links from this item. 
	 */
	private Set<String> linkSourceLabels = null;
	/**
	 * Set of links to this item.
	 */
	private Set<String> linkSinkLabels = null;

	/**
	 * constructor
	 */
	public Definition()
	{
		// All three sets exist after construction. Only the setters can replace them, which is why
		// toString checks for null.
		fieldLabels = new HashSet<String>();
		linkSourceLabels = new HashSet<String>();
		linkSinkLabels = new HashSet<String>();
	}

	/**
	 * Method to add an attribute label to an item
	 * 
	 * @param label
	 */
	public void addFieldLabel(String label) throws Problem
	{
		// Declares Problem although adding to a HashSet never throws it, so callers must still
		// handle it. A repeated label is ignored.
		fieldLabels.add(label);
	}

	/**
	 * Method to add a relation to an item
	 * 
	 * @param label
	 */
	public void addLinkSourceLabel(String label)
	{
		linkSourceLabels.add(label);
	}

	/**
	 * Method to add a anchor to an item
	 * 
	 * @param label
	 */
	public void addLinkSinkLabel(String label)
	{
		linkSinkLabels.add(label);
	}

	/**
	 * Check if a field-definition-object contains this field.
	 * 
	 * @param label
	 */
	public boolean containsField(String label)
	{
		return fieldLabels.contains(label);
	}

	/**
	 * Check if a relation-definition-object contains this link source label.
	 * 
	 * @param label
	 */
	public boolean containsLinkSourceLabel(String label)
	{
		return linkSourceLabels.contains(label);
	}

	/**
	 * Check if a relation-definition-object contains this link sink label.
	 * 
	 * @param label
	 */
	public boolean containsLinkSinkLabel(String label)
	{
		return linkSinkLabels.contains(label);
	}

	/**
	 * Method to remove an attribute label from an item
	 * 
	 * @param label
	 */
	public void removeFieldLabel(String label)
	{
		fieldLabels.remove(label);
	}

	/**
	 * Method to remove a relation label to an item
	 * 
	 * @param label
	 */
	public void removeLinkSourceLabel(String label)
	{
		linkSourceLabels.remove(label);
	}

	/**
	 * Method to remove a anchor label to an item
	 * 
	 * @param label
	 */
	public void removeLinkSinkLabel(String label)
	{
		linkSinkLabels.remove(label);
	}

	/**
	 * Method to get an iterator of attribute labels
	 * 
	 * @return iterator of attribute labels
	 */
	public Iterator<String> fieldLabelIterator()
	{
		return fieldLabels.iterator();
	}

	/**
	 * Method to get an iterator of relation labels
	 * 
	 * @return iterator of relation labels
	 */
	public Iterator<String> linkSourceLabelIterator()
	{
		return linkSourceLabels.iterator();
	}

	/**
	 * Method to get an iterator of anchor labels
	 * 
	 * @return iterator of anchor labels
	 */
	public Iterator<String> linkSinkLabelIterator()
	{
		return linkSinkLabels.iterator();
	}

	/**
	 * count relation-labels in an definition
	 * 
	 * @return relation-labels-number
	 */
	public int countLinkSourceLabels()
	{
		return linkSourceLabels.size();
	}

	/**
	 * count anchor-labels in an definition
	 * 
	 * @return anchor-labels-number
	 */
	public int countLinkSinkLabels()
	{
		return linkSinkLabels.size();
	}

	/**
	 * count field-labels in an definition
	 * 
	 * @return field-labels-number
	 */
	public int fieldLabels()
	{
		// Returns the count of field labels, not the set. getFieldLabels returns the set.
		return fieldLabels.size();
	}

	/**
	 * @return the object-type as a string
	 */
	public String getObjectClass()
	{
		return objectClass;
	}

	/**
	 * @param itemLabelID
	 *            the object-type to set
	 */
	public void setObjectClass(String itemLabelID)
	{
		this.objectClass = itemLabelID;
	}

	/**
	 * @return the set of field-labels
	 */
	public Set<String> getFieldLabels()
	{
		// Returns the live set, and RepoDump iterates it directly. Changes by callers alter this
		// definition.
		return fieldLabels;
	}

	/**
	 * @param fieldLabels
	 *            the set of field-labels to set
	 */
	public void setFieldLabels(Set<String> fieldLabels)
	{
		// Stores the caller's set by reference.
		this.fieldLabels = fieldLabels;
	}

	/**
	 * @return the link source labels
	 */
	public Set<String> getLinkSourceLabels()
	{
		return linkSourceLabels;
	}

	/**
	 * @return the anchors
	 */
	public Set<String> getLinkSinkLabels()
	{
		return linkSinkLabels;
	}

	/**
	 * @param linkLabels
	 *            the linkLabels to set
	 */
	public void setLinkLabels(Set<String> linkLabels)
	{
		// Despite its name, this replaces the link source labels.
		this.linkSourceLabels = linkLabels;
	}

	/**
	 * @param anchorLabels
	 *            the anchorLabels to set
	 */
	public void setAnchorLabels(Set<String> anchorLabels)
	{
		// Replaces the link sink labels returned by getLinkSinkLabels.
		this.linkSinkLabels = anchorLabels;
	}

	/**
	 * Get a string containing all informations of the definiton-object
	 * 
	 * @return the objectclass and the label sets stored in this definition
	 */
	public String toString()
	{
		// Example: "Photo; attributes:[width]; sources:[]; sinks:[]". Element order follows
		// HashSet iteration and is not fixed.
		StringBuilder s = new StringBuilder();
		s.append(objectClass);
		if (fieldLabels != null){
			s.append("; attributes:");
			s.append(fieldLabels.toString());
		}
		if (linkSourceLabels != null){
			s.append("; sources:");
			s.append(linkSourceLabels.toString());		
		}
		if (linkSinkLabels != null){
			s.append("; sinks:");
			s.append(linkSinkLabels.toString());
		}
		return s.toString();
	}
}
