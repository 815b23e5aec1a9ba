package om.model;

import basics.unexpected.Problem;
import basics.utl.SysUtl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Container for ItemDefinitions.
 * 
 * Container, containing all types (id's) and all definitions. It contains all
 * information about the definitions. Especially it contains the mapping between
 * the type-name and the according definition document.
 * 
 */
public class Definitions
{
	/**
	 * Mapping between objectclass name and its definition.
	 */

	private Map<String, Definition> definitions = null;

	/**
	 * Constructor.
	 */
	public Definitions()
	{
		clear();
	}

	/**
	 * Clears the Definitions-container.
	 */
	public void clear()
	{
		definitions = new HashMap<String, Definition>();
		// The map is wrapped for per-call thread safety. clear installs a new map, so maps
		// obtained earlier from getDefinitions keep the old entries.
		definitions = Collections.synchronizedMap(definitions);
	}

	/**
	 * Number of Definitions.
	 * 
	 * @return number of Definitions
	 */
	public int size()
	{
		// Returns -1 only after setDefinitions(null), which distinguishes that state from an empty
		// container.
		return definitions == null ? -1 : definitions.size();
	}

	/**
	 * Adds a new definition to the Definitions-container.
	 * 
	 * @param def
	 *            definition to add
	 */
	public void add(Definition def)
	{
		String key = def.getObjectClass();
		// add never overwrites. A duplicate object class is only traced and dropped; use set to
		// replace an entry.
		if (definitions.containsKey(key))
		{ // error, no overwriting definitions
			SysUtl.trace("Adding failed. A definition with (%) is in the the dictionary: %",
					new Object[]{key, definitions.get(key).toString()});
		} else
		{ // add definition
			definitions.put(key, def);
		}
	}

	/**
	 * Resets an existing definition.
	 * 
	 * @param def
	 *            definition to set
	 */
	public void set(Definition def)
	{
		definitions.put(def.getObjectClass(), def);
	}

	/**
	 * Receive a definition identified by its name-key.
	 * 
	 * @param name
	 *            name of the definition
	 * @return the definition requested, or a new empty definition if unknown
	 */
	public Definition get(String name)
	{
		// Never returns null. An unknown name yields a new empty Definition that is not stored, so
		// edits to it are lost.
		if (!definitions.containsKey(name)){
			return new Definition();
		}
		else return definitions.get(name);
	}

	/**
	 * Does the Definitions-container contain a Definition with certain tag?
	 * 
	 * @param name
	 *            name of the definition
	 * @return true if a definition with this name-key exists
	 */
	public boolean contains(String name) throws Problem
	{
		return definitions.containsKey(name);
	}

	/**
	 * Removes a Definition from the container with certain tag.
	 * 
	 * @param name
	 *            tag of the definition to remove
	 */
	public void remove(String name)
	{
		definitions.remove(name);
	}

	/**
	 * @return iterator over the names of all definitions
	 */
	public Iterator<String> nameIterator()
	{
		// Iterating a view of a synchronizedMap is not atomic. Concurrent changes during the walk
		// are not guarded here.
		return definitions.keySet().iterator();
	}

	/**
	 * Returns all defintions as List
	 * 
	 * @return a List with all defintions
	 */
	public List<Definition> getAllDefinitions()
	{
		List<Definition> list = new ArrayList<Definition>();
		Iterator<String> iter = definitions.keySet().iterator();
		while (iter.hasNext())
		{
			list.add(definitions.get(iter.next()));
		}
		// The list itself cannot be changed, but its Definition elements are the live ones.
		return Collections.unmodifiableList(list);
	}

	/**
	 * Return All Definitions as map.
	 * 
	 * @return definitions
	 */
	public Map<String,Definition> getDefinitions()
	{
		return definitions;
	}

	/**
	 * Sets all definitions.
	 * 
	 * @param definitions
	 *            all definitions
	 */
	public void setDefinitions(Map<String,Definition> definitions)
	{
		// The caller's map is stored as is and is not wrapped in synchronizedMap.
		this.definitions = definitions;
	}

	/**
	 * Lists all definitions.
	 */
	public String toString()
	{
		StringBuilder s=new StringBuilder();
		Iterator<Definition> iter = getAllDefinitions().iterator();
		while (iter.hasNext())
		{
			Definition d = iter.next();
			s.append(d.toString());
			s.append(";");
		}
		return s.toString();
	}
	/**
	 * Test.
	 */
	public static void unittest()
	{

	}
}
