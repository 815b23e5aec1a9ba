package om.model;

import basics.testing.Units;

import java.util.Iterator;

import om.db.Extent;

/**
 * Index container typed to Attribute.
 */
public class Attributes extends Index<Attribute>
{

	/**
	 * Returns an extent with the keys of all attributes in the container.
	 * 
	 * @return extent with all attribute keys.
	 */

	public Extent getExtent()
	{
		// The extent is a new snapshot of the primary keys in iterator order. Later changes to
		// this container do not reach it.
		Extent extent = new Extent();
		Iterator<String> i = keyIterator();
		
		while (i.hasNext()){
			extent.add(i.next());
		}
		return extent;
	}



	/**
	 * Complete test on methods. If your container is living and changing you
	 * must test, too!
	 */
	public static void unittest()
	{
		// Any exception from the inherited test is reported through Units.handleAsFailure instead
		// of escaping.
		try
		{
			// inherited must be tested
			Index.unittest(); 
		} catch (Exception e)
		{
			Units.handleAsFailure(e);
		}
	}
}
