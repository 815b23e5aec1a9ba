package om.model;

import basics.collections.index.Indexable;
import basics.collections.index.IndexableFunctor;
import basics.collections.index.MultiIndexList;

import java.util.Iterator;
import java.util.List;

/**
 * Caches items within memory and offers index methods for fast access.
 * 
 * Should not be instantiated.
 */
public class Index<T extends Indexable>
{


	/**
	 * Index for caching items from the repository. Changes within this index must be 
	 * transferred to the column-based storage for persistence. 
	 * 
	 * You may use Set, Map and List methods to handle the index!
	 */
	MultiIndexList<T> multiIndex = null;

	/**
	 * Constructor. An index without FKs is created. Default extent-lenth is used.
	 */
	public Index()
	{
		// A MultiIndexList with zero secondary keys.
		multiIndex = new MultiIndexList<T>(0);
	}

	/**
	 * Constructor. An index with n FKs is created that grow's dynamically . Default extent-lenth is used.
	 */
	public Index(int secondaryKeys)
	{
		multiIndex = new MultiIndexList<T>(secondaryKeys);
	}

	/**
	 * Complete clear of all lists and maps.
	 */
	public void clear()
	{
		multiIndex.clear();
	}

	/**
	 * Apply functor. If you override Indexable methods in T you can increase
	 * performance by default methods. A typical example is the increase of the
	 * insertion speed. The indexable functor is working synchronized.
	 * 
	 * @param functor
	 * @param changeT
	 */
	public Object applyFunctor(IndexableFunctor<T> functor, boolean changeT)
	{
		return multiIndex.applyFunctor(functor,changeT);
	}


	/**
	 * Cache food and creates foreign keys dynamically.
	 * Incase the index has not enough capacity and selfresizeable=false 
	 * the index reorganizes automatically the foodstruct and cancels the insert.
	 * Therefor a warning in the systemlog is introduced and the caller shall reinsert
	 * the node.
	 * 
	 * This method should not be used for single item insertion. Use enshure or other
	 * orientated methods.
	 *  
	 * Operation allowed on index only.
	 * ATTENTION: Must be synchronized if index is changed by several threads at runtime.
	 * ATTENTION: Object will be converted to T and will persist if canceled in another thread.
	 *   
	 * @param indexable object to index
	 * @param secondaryKey number of the foreign key
	 * @param secondaryIndex foreign key value
	 * 
	 */
	public synchronized void addFK(T indexable, int secondaryKey, String secondaryIndex)
	{
		// Writers synchronize on this Index. Readers such as get and keyIterator do not.
		multiIndex.addKey(indexable,secondaryKey,secondaryIndex);
	}
	
	/**
	 * Guarantees that entitie is in central-object cache system. 
	 * Double entities are eliminated. 
	 * 
	 * @param indexable
	 * @return position of entitie
	 */
	public synchronized int addPK(T indexable)
	{
		return multiIndex.enshure(indexable);
	}

	/**
	 * Removes an object from the index. Will not remove recursive index on other indexKey's. 
	 * ATTENTION: Must be synchronized if index is changed by several threads at runtime.
	 * 
	 * @param key primary key
	 * @return the removed object
	 */
	public synchronized T remove(String key)
	{
		// Looks the object up before removal so that it can be returned.
		T t = multiIndex.get(key);
		multiIndex.removeKey(key);
		return t;
	}

	/**
	 * Iterator for successive or minor iteration
	 * if values are removed the operation is not valid and o must be made threadsafe.
	 * 
	 * @return iterator of primary keys
	 */
	public Iterator<String> keyIterator()
	{
		// The iterator is not valid once entries are removed during iteration.
		return multiIndex.pkIterator();
	}

	/**
	 * Returns the list of all values.
	 */
	public List<T> getValues()
	{
		return multiIndex.getValueList();
	}


	/**
	 * Returns an item by indexKey position
	 * 
	 * @param ndx index key
	 * @return item
	 */
	public T get(int ndx)
	{
		return multiIndex.get(ndx);
	}

	/**
	 * Returns an item by primary indexKey 
	 * 
	 * @param key key
	 * @return item
	 */
	public T get(String key)
	{
		return multiIndex.get(key);
	}

	/**
	 * Get all that match an foreign key-value.
	 * 
	 * @param i
	 * @param key
	 * @return list of foodstruct
	 */
	public List<T> get(int i, String key)
	{
		return multiIndex.get(i,key);
	}


	/**
	 * Delivers primary key at position ndx
	 * 
	 * @param ndx index at primary key
	 * @return primary key at ndx
	 */
	public String getKey(int ndx)
	{
		T t = multiIndex.get(ndx);
		return t._key;
	}

	/**
	 * Delivers position of food addressed by primary key
	 * 
	 * @param key key
	 * @return index of object, foodstruct or -1
	 */
	public int getKeyPosition(String key)
	{
		return multiIndex.indexOf(key);
	}


	/**
	 * Debug-string.
	 */
	public String toString()
	{
		StringBuilder s=new StringBuilder();
		Iterator<String> iter = keyIterator();
		while (iter.hasNext())
		{
			String k = iter.next();
			s.append(k);
			s.append(":");
			// Each key is resolved first to its position and then to its value, so every entry
			// costs two lookups.
			s.append(get(getKeyPosition(k)));
			s.append(";");
		}
		return s.toString();
	}
	
	/**
	 * Containskey
	 */
	
	public boolean containsKey(Object key)
	{
		// Unlike get(Object), this throws ClassCastException for a key that is not a String.
		return multiIndex.contains((String) key);
	}

	public int size()
	{
		return multiIndex.size();
	}

	/**
	 * Returns true if container is empty.
	 */
	public boolean isEmpty()
	{
		return (multiIndex.size() == 0);
	}

	/**
	 * Cheap equal comparison: compares the sizes and the identity of the
	 * first, last and middle element.
	 */
	public boolean equals(Object object)
	{
		// Cheap and partial: only the elements at position 0, the last position and the middle are
		// compared, by reference. Example: for size 5, positions 0, 4 and 2 are checked, so
		// differences at 1 or 3 go unnoticed.
		if (!(object instanceof Index))
			return false;
		Index I = (Index) object;
		if (I.size() != this.size())
			return false;

		int x = I.size() - 1;
		// Two empty indexes are equal.
		if (x == -1)
			return true;
		
		if (I.get(0) != this.get(0))
			return false;
		if (I.get(x) != this.get(x))
			return false;
		if (I.get(x / 2) != this.get(x / 2))
			return false;
		
		return true;
	}

	/**
	 * @param keyObject
	 * @return the removed object or null
	 */
	public T remove(Object keyObject)
	{
		try
		{
			T t = get((String) keyObject);
			// The cast selects remove(String); without it the call would recurse into this method.
			// A key that is not a String fails the cast, and the method returns null.
			remove((String) keyObject);
			return t;
		} catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * @param k
	 * @return the object or null
	 */
	public T get(Object k)
	{
		try
		{
			// The cast selects get(String) instead of recursing. Anything thrown, including a
			// ClassCastException, yields null.
			return get((String) k);
		} catch (Throwable t)
		{
			return null;
		}
	}

	/**
	 * Complete test on methods. If your container is living and changing you
	 * must test, too!
	 */
	public static void unittest()
	{

	}
}
