package basics.collections.index;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/***
 * This class provides the ability to use more than an index (forward 
 * index 1:1(pk=data) + inverse index 1:n) at once
 * 
 */
public class MultiIndexList<T extends Indexable> {
	/**
	 * Both indexes store positions in this list, not the objects themselves. A position stays
	 * valid only while no entry before it is removed.
	 */
	List<T>  indexedList = new ArrayList<T>();
	HashedCharacterTree primaryIndex   = new HashedCharacterTree();
	XHashedCharacterTree[] secondaryIndexes = null;

	/**
	 * n is the number of secondary (1:n) indexes. The index number used in contains, indexOf,
	 * addKey and retrieveFuzzy must lie in 0..n-1.
	 */
	public MultiIndexList(int n) {
		secondaryIndexes = new XHashedCharacterTree[n];

		for ( int i = 0; i < n; i++ )
			secondaryIndexes[i] = new XHashedCharacterTree();
	}

	public int size(){
		return indexedList.size();
	}
	
	/**
	 * Rebuilds everything empty but keeps the same number of secondary indexes.
	 */
	public synchronized void clear() {
		int n = secondaryIndexes.length;

		secondaryIndexes = null;
		primaryIndex     = null;
		indexedList       = null;
		
		secondaryIndexes = new XHashedCharacterTree[n];

		for ( int i = 0; i < n; i++ )
			secondaryIndexes[i] = new XHashedCharacterTree();

		primaryIndex = new HashedCharacterTree();
		indexedList  = new ArrayList<T>();
	}

	//
	// Objekt Funktion anwenden
	//
	public Object applyFunctor(IndexableFunctor<T> functor, boolean changeT) {
		// The indexes are not updated here, so a replacing functor should keep each object's key.
		if ( changeT )
			for ( int i = 0; i < indexedList.size(); i++ )
				indexedList.set(i,functor.apply(indexedList.get(i)));
		else
			for ( int i = 0; i < indexedList.size(); i++ )
				functor.apply(indexedList.get(i));

		return functor;
	}
	
	/******************************************
	 * nutzbare Methoden 
	 ******************************************/

	// 0. vorhandensein eines schluessels pruefen
	public boolean contains(int i, String key) {
		return secondaryIndexes[i].retrieve(key).size() > 0;
	}

	public boolean contains(String key) {
		// A result of -1 means the key is absent.
		return primaryIndex.retrieve(key) > -1;
	}

	// Positionen - Liste fuer einen nicht eindeutigen Schluessel
	public synchronized Set<Integer> indexOf(int i, String key) {
		return secondaryIndexes[i].retrieve(key);
	}

	// eindeutige Position fuer einen eindeutigen Schluessel
	public synchronized int indexOf(String key) {
		return primaryIndex.retrieve(key);
	}

	// Primaerschluessel entfernen, der Listeneintrag bleibt erhalten
	public synchronized void removeKey(String key) {
		// Only the primary key goes away. The list entry and any secondary keys pointing at its
		// position stay.
		int x = primaryIndex.retrieve(key);
		if (x > -1)	primaryIndex.remove(key);
	}

	// Listeneintrag an einer Position loeschen
	public synchronized void removeListEntry(int i) { indexedList.remove(i); }

	// Objekt sicher in die 1:1 Umgebung einpassen
	public synchronized int enshure(T indexable) {
		// The next free position is offered to the primary index together with the key.
		int freepos = indexedList.size();
		int x = primaryIndex.enshure(indexable._key, freepos);
		// The object is appended only when the next free position comes back. Any other result is
		// taken as the position already held by that key, and the list is left unchanged.
		if ( x == freepos ) indexedList.add(indexable);
		// The object learns its own list position.
		if ( indexable._index != x ) indexable._index = x;
		return x;
	}

	// Schluessel definitiv einpassen
	public synchronized void addKey(int indexPos,int secondaryKey,String secondaryKeyValue) {
		secondaryIndexes[secondaryKey].enshure(secondaryKeyValue,indexPos);
	}

	// Objekt sicher in die 1:n - Umgebung einpassen
	public synchronized int addKey(T indexable,int secondaryKey,String secondaryKeyValue) {
		// The object is placed in the primary index first, so the secondary key points at its
		// position.
		int x = enshure(indexable);
		secondaryIndexes[secondaryKey].enshure(secondaryKeyValue,x);
		return x;
	}
	
	// ***** get the objects *****

	// Objekt zu einem eindeutigen Schluessel abrufen
	public T get(String key) {
		return get(indexOf(key));
	}

	// Objekte zu einem nicht eindeutigen Schluessel abrufen
	public List<T> get(int i, String key) {
		List<T> result = new ArrayList<T>();

		Set<Integer> set = indexOf(i, key);

		// A missing set gives an empty list, not null.
		if (set != null) {
			Iterator<Integer> iter = set.iterator();

			while (iter.hasNext()) 
				result.add(get(iter.next().intValue()));
		}
		return result;
	}

	// get Objekt at position
	public T get(int x) {
		// Out-of-range positions, including -1 for an absent key, give null.
		return ( x > -1 && x < indexedList.size() ) ? indexedList.get(x) : null ;
	}

	/*
	 * Iteratoren
	 */
	public Iterator<T> iterator() {
		return indexedList.iterator();
	}

	// 1a. Iterator Source 
	public synchronized Iterator<String> pkIterator() {
		final Iterator<T> iter = iterator();

		Iterator<String> keyiter = new Iterator<String>() {
			public boolean hasNext() { return iter.hasNext(); }
			public String next() { return iter.next()._key; }
			public void remove() { /*unsupported*/ }
		};
		return keyiter;
	}

	/**
	 * Search items in the index and abusing the index tree.
	 */
	public List<Match<T>> retrieveFuzzy(String key, double likeness, 
				                        boolean searchPK, 
				                        int[] searchFKFields) {
		Collector resultCollector = new Collector();

		// search the primary index
		if (searchPK)
			primaryIndex.retrieveFuzzy(resultCollector,primaryIndex.getRoot(),key,likeness);

		// search fk fields
		if (searchFKFields != null) {
			for (int searchNdx: searchFKFields) {
				XHashedCharacterTree xtree = secondaryIndexes[searchNdx];
				xtree.retrieveFuzzy(resultCollector,xtree.getRoot(),key,likeness);
			}
		}

		Map<Integer,Match<Integer>> rawmap = resultCollector.getResults();

		// we got only positions, get the objects
		List<Match<T>> results = new ArrayList<Match<T>>();
		Iterator<Integer> iter = rawmap.keySet().iterator();

		while(iter.hasNext()) {
			int i = iter.next();
			Match<Integer> m = rawmap.get(i);
			T t = get(m.content.intValue());
			// Only hits at least as good as the requested likeness are kept.
			if (likeness <= m.quality) {
				Match<T> mw = new Match<T>(t,m.quality);
				results.add(mw);
			}
		}

		// sort result for quality
		Collections.sort(results,new Comparator<Match<T>>() {
			public int compare(Match<T> mw1, Match<T> mw2) {
				Double v1 = mw1.quality;
				Double v2 = mw2.quality;
				return v2.compareTo(v1);
			}
		});

		// all done
		return results;
	}

	public List<T> copyList() {
		List<T> newlist = new ArrayList<T>();
		for (T xd: indexedList) newlist.add(xd);
		return newlist;
	}
	
	/**
	 * Creates an read-only list object
	 * 
	 * @return a read-only view of the list
	 */
	public List<T> getValueList() {
		// A read-only view: later changes to this list still show through it.
		return Collections.unmodifiableList(indexedList);
	}

	/*****************************************************
	 * Test Methoden 
	 ***************************************************/
	public static void unittest() {
		Indexable fd = null;
	}
}
