package om.model;

/**
 * Items entities signing nouns, names, subjects signed by labels(pointers) in
 * the description to identify the abstract or concrete entity or in other words it 
 * is the "x" part  in every "x is y" statement. An concrete (picture) or abstract
 * (ship) entity has an name and eigenvalues by itself. For an identity for example
 * "boat" is a generic concept that give value to a statement like "exist". For 
 * concrete identities generic facts see attributes. Those give the eigenvalues an
 * domain specific description. If an item has the name "boat" the object class
 * could be "ship".
 * 
 * Items are the abstract types of a B-data warehouse or an Objectcatalog. In this
 * context an abstract data warehouse could be a VGHRepository in accordance to 
 * item-structured data.
 * 
 */
public class Item extends AbstractItem
{
	
	/**
	 * Only the id is set. Object class, content type and eigen name stay null.
	 */
	public Item(String objName)
	{
		super(objName);
	}

	/**
	 * Constructor set the values.
	 */
	public Item(String itemId,String objectType,String contentType,String eigenValue)
	{
		// The fields are set through the setters inherited from AbstractItem.
		super(itemId);
		super.setObjectClass(objectType);
		super.setContentType(contentType);
		super.setEigenName(eigenValue);
	}

	/**
	 * String of Item. Leaves eigenvalues of attributes out.
	 */
	public String toString()
	{
		// Example: ITEM[i1:Photo.Image{boat} Atts(2) t(-1)] plus a trailing space. Attribute
		// values are not looked up, only counted.
		StringBuilder s=new StringBuilder();
		s.append("ITEM[");
		s.append(this.getId());
		s.append(":");
		s.append(objectClass);
		s.append(".");
		s.append(contentType);
		s.append("{");
		s.append(eigenName);
		s.append("} Atts(");
		s.append(attributeIdList.size());
		s.append(") t(");
		s.append(position);
		s.append(")] ");
		return s.toString();
	}
	

}
