package om.model;

import basics.testing.Units;

import java.util.Iterator;

import om.db.Extent;

public class Items extends Index<Item>
{

	/**
	 * Returns an extent if all data items of all types are requested
	 * 
	 * @return extent with all items
	 */
	public synchronized Extent getExtent()
	{
		// Synchronized on this container, as are addPK, addFK and remove, so the key snapshot
		// cannot interleave with those writes.
		Extent extent = new Extent();
		Iterator<String> i = keyIterator();
		while (i.hasNext())
		{
			extent.add(i.next());
		}
		return extent;
	}

	/**
	 * Returns an extent if all data items of a given type are requested
	 * 
	 * @param objectClass
	 * @return extent with all items of this objectclass.
	 */
	public synchronized Extent getExtent(String objectClass)
	{
		Extent extent = new Extent();
		int indexPos = 0;
		// Linear scan over all positions, O(n) per call. Matching ids keep index order, and the
		// class comparison is case-sensitive.
		while (indexPos < size())
		{
			Item currentItem = get(indexPos++);
			// An item without object class belongs to no class.
			if (currentItem.getObjectClass() != null && currentItem.getObjectClass().equals(objectClass))
			{
				extent.add(currentItem.getId());
			}
		}
		return extent;
	}

	/**
	 * Complete test on the ItemIndex
	 */
	public static void unittest()
	{
		try
		{
			Index.unittest(); // inherit must be tested also
		} catch (Exception e)
		{
			Units.handleAsFailure(e);
		}
	}
}
