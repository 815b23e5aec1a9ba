package basics.utl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Collection utilities
 */
public class CollectionUtl {
	
	private CollectionUtl() {
		// nothing here, static members only
	}
	
	/**
	 * Removes as many elements at the beginning of a list as specified.
	 * Flushes the remaining elements to the beginning of the list.
	 * 
	 * @example <code>
	 *   List l=new ArrayList();
	 *   l.add("a"); l.add("b"); l.add("c"); l.add("d");
	 *   CollectionUtl.removeFirst(l,1);
	 *   // l now contains b, c, d
	 * </code>
	 * @param list a list object
	 * @param elementsToRemove number of elements to remove
	 * @return the list with <i>elementsToRemove</i> elements at the list's start removed.
	 */
	public static List removeFirst(List list, int elementsToRemove) {
		// A null list, or a count larger than the size, leaves the list unchanged.
		if (list != null && elementsToRemove <= list.size()) {
			int j=0;
			// Works in place: the kept elements are shifted to the front, then the duplicated tail
			// is dropped. For [a,b,c,d] and 1, the shift gives [b,c,d,d] and one removal gives
			// [b,c,d]. The list must support set and remove.
			for (int i=elementsToRemove;i<list.size();i++) {
				list.set(j++, list.get(i));
			}
			for (int i=elementsToRemove;i>0;i--){
				list.remove(list.size()-1); // remove last elements
			}
		}
		return list;		
	}
	
	/**
	 * Deep-copies a strings list:
	 * 
	 * @param input the list to be copied. Can be <code>null</code>.
	 * @return an unmodifiable list of copies of the original elements
	 */
	public static List<String> deepCopyStringList (List<String> input) {
		List<String> copy = new ArrayList<>();
		if (input != null) {
			for (String t: input) {
				// A null element throws NullPointerException here.
				copy.add(new String(t) );
			}
		}
		return Collections.unmodifiableList(copy);
	}
	
	/**
	 * Deep-copies the strings of an iterator:
	 * 
	 * @param input the iterator to be copied. Can be <code>null</code>.
	 * @return an unmodifiable list of copies of the original elements
	 */
	public static List<String> deepCopyStringList (Iterator<String> input) {
		// Consumes the iterator; afterwards it is exhausted.
		List<String> copy = new ArrayList<>();
		if (input != null) {
			while (input.hasNext()) {
				copy.add(new String(input.next()) );
			}
		}
		return Collections.unmodifiableList(copy);
	}
	
}
