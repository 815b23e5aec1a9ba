package om.model;

/**
 * Relation super-abstraction of an object-relationship between two items or
 * relations. Relations correlates system items and is defined by a right-to-left
 * correlation. Defines a contextual horizontal interconnection between
 * items.
 * Compare:
 * http://en.wikipedia.org/wiki/Relation_(mathematics) and 
 * http://en.wikipedia.org/wiki/Relational_algebra
 * 
 */
public class Relation extends AbstractItem
{
	/**
	 * Id of item located in a relation at left-right-link, left
	 */
	private String leftItemId = null;
	/**
	 * Id of item located in a relation at left-right-link, right
	 */
	private String rightItemId = null;

	/**
	 * Constructor sets the relation id
	 */
	public Relation(String relationId)
	{
		// The left and right item ids stay null until they are set.
		super(relationId);
	}

	/**
	 * Get Id of domain where relation starts. The "father". Get Id of left item
	 * in a left-right-oriented relation-link.
	 */
	public String getLeftItemId()
	{
		return leftItemId;
	}

	/**
	 * Set Id of domain where relation starts. The "father". Set Id of left item
	 * in a left-right-oriented relation-link.
	 */
	public void setLeftItemId(String leftItemId)
	{
		this.leftItemId = leftItemId;
	}

	/**
	 * Get Id of item where relation ends. The "someone". Get Id of right item
	 * in a left-right-oriented relation-link.
	 */
	public String getRightItemId()
	{
		return rightItemId;
	}

	/**
	 * Set Id of item where relation ends. The "someone". Set Id of right item
	 * in a left-right-oriented relation-link.
	 */
	public void setRightItemId(String rightItemId)
	{
		this.rightItemId = rightItemId;
	}

	/**
	 * String of relation. Leaves eigenvalues of attributes out.
	 */
	public String toString()
	{
		// Example: RELATION[r1 Atts(0) Rel{a<likes>b}] plus a trailing space. The eigen name is
		// printed between the two ids; object class and content type are left out.
		StringBuilder s=new StringBuilder();
		s.append("RELATION[");
		s.append(this.getId());
		s.append(" Atts(");
		s.append(attributeIdList.size());
		s.append(") Rel{");
		s.append(leftItemId);
		s.append("<");
		s.append(this.getEigenName());
		s.append(">");
		s.append(rightItemId);
		s.append("}] ");
		return s.toString();
	}
}
