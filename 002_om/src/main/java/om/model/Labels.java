package om.model;

import basics.testing.Units;
import basics.unexpected.Failure;
import basics.unexpected.Problem;
import basics.utl.SUtl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container for all Labels. Keeps one list of labels per label meta type
 * (1 objects, 2 relations, 3 attributes, 4 content types).
 */
public class Labels
{

	private static final String E0 = "Invalid label meta type (%).";
	private static final String E1 ="Label Null not allowed.";

	/** label meta types */
	public static final int OBJECTCLASS = 1;
	public static final int RELATION = 2;
	public static final int ATTRIBUTENAME = 3;
	public static final int CONTENTTYPE = 4;

	private Map<Integer,List<String>> typedLabelMaps = null;

	/**
	 * Constructor. 4 internal lists are made for the defined labels.
	 */
	public Labels()
	{
		clear();
	}
	
	/**
	 * Clears container
	 */
	public void clear(){
		// Builds a new map with empty lists for types 1 to 4. Lists obtained earlier through
		// getLabels keep their old contents.
		typedLabelMaps=new HashMap<Integer,List<String>>();
		typedLabelMaps.put(OBJECTCLASS,new ArrayList<String>());
		typedLabelMaps.put(RELATION,new ArrayList<String>());
		typedLabelMaps.put(ATTRIBUTENAME,new ArrayList<String>());
		typedLabelMaps.put(CONTENTTYPE,new ArrayList<String>());
	}

	/**
	 * Provides number of label meta types.
	 */
	public int size()
	{
		// Counts label meta types, not labels, so the result is 4 after clear.
		return typedLabelMaps.size();
	}

	/**
	 * @param type 
	 * @return number of labels of this type 
	 */
	public int size(int type)
	{
		return getLabelsOfType(type).size();
	}

	/**
	 * @param type
	 * @param label
	 * @return true if label exists for this type
	 * @throws Problem
	 */
	public boolean contains(int type,String label) throws Problem
	{
		// A null label is rejected before the type is checked.
		if (label==null)throw new Failure(E1);
		return getLabelsOfType(type).contains(label);
	}

	/**
	 * Add a label to depending list
	 * 
	 * @param type
	 * @param label
	 * @throws Problem
	 */
	public void add(int type,String label) throws Problem
	{
		if (label==null)throw new Failure(E1);
		List<String> list=getLabelsOfType(type);
		// Duplicates are skipped per type. The check is a linear scan, and insertion order is
		// kept.
		if (!list.contains(label)) list.add(label);
	}

	/**
	 * Remove a label from the specified list.
	 */
	public void remove(int type,String label)
	{
		// Failure is thrown here without a throws clause, so it is unchecked.
		if (label==null)throw new Failure(E1);
		List<String> map=getLabelsOfType(type);
		// List.remove(Object) drops the first equal entry.
		if (map.contains(label)) map.remove(label);
	}

	/**
	 * Returns the internal list of labels of the given type (no copy).
	 */
	public List<String> getLabels(int type)
	{
		return getLabelsOfType(type);
	}

	/**
	 * Returns the referenced label-list.
	 * 
	 * @param type label meta type
	 * @return list of labels
	 */
	private List<String> getLabelsOfType(int type){
		// An unknown type, for example 0 or 5, raises Failure with the type in the message instead
		// of returning null.
		if (typedLabelMaps.containsKey(type))return typedLabelMaps.get(type);
		else throw new Failure(SUtl.sprint(E0,new Object[]{type}));		
	}


	/**
	 * Debug-string with four label-lists.
	 */
	public String toString()
	{
		StringBuilder s=new StringBuilder();
		s.append("OBJECTS={");
		// Each list is guarded separately, so a missing type prints its error message in place of
		// that list.
		try {s.append(getLabelsOfType(OBJECTCLASS).toString()); } catch (Exception e) { s.append(e.getMessage()); }
		s.append("} RELATIONS={");
		try {s.append(getLabelsOfType(RELATION).toString()); } catch (Exception e) { s.append(e.getMessage()); }
		s.append("} ATTRIBUTES={");
		try {s.append(getLabelsOfType(ATTRIBUTENAME).toString()); } catch (Exception e) { s.append(e.getMessage()); }
		s.append("} CONTENT={");
		try {s.append(getLabelsOfType(CONTENTTYPE).toString()); } catch (Exception e) { s.append(e.getMessage()); }
		s.append("}");
		return s.toString();
	}


	/**
	 * Gets the container.
	 * @return container
	 */
	public Map<Integer,List<String>> getTypedLabelMaps()
	{
		return typedLabelMaps;
	}

	/**
	 * Sets the container
	 * @param container
	 */
	public void setTypedLabelMaps(Map<Integer,List<String>> container)
	{
		this.typedLabelMaps = container;
	}



	/**
	 * Test.
	 */
	public static void unittest()
	{
		Labels r = new Labels();

		try{
			r.add(1,"L1");
			Units.assertFalse(r.contains(3, "L1"),"no label L1 for attribute defined.");
			Units.assertFalse(r.contains(1, "L2"),"no label L2 for OBJECT defined yet.");
			Units.assertTrue(r.contains(1, "L1"),"labels L1 was defined");

			r.add(1,"L2");
			r.add(1,"L3");
			r.add(3,"L3");

			Units.assertTrue(r.size(1)==3,"3 labels were defined for OBJECT, not "+r.size(1));
			// size() counts the four meta types, not labels. Adding L3 under type 3 does not
			// change type 1's count of 3.
			Units.assertTrue(r.size()==4,"4 labels were defined, not "+ r.size());
			Units.assertTrue(r.getLabels(1).size()==3,"3 labels expected for OBJECT, not "+ r.getLabels(1).size());
		}
		catch (Exception e){ Units.handleAsFailure(e); }	
	}

}
