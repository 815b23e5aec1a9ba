package basics.utl;

import basics.testing.Units;

import java.util.Iterator;

/**
 * An empty iterator
 * @param <T> the Type of object to be generated/treated
 */

public class EmptyIterator<T> implements Iterator<T> {
	/**
	 * @return false
	 */
	public boolean hasNext() {
		return false;
	}

	/**
	 * @return null
	 */
	
	public T next() {
		// Returns null instead of throwing NoSuchElementException, so a caller that ignores
		// hasNext gets null elements.
		return null;
	}
	/**
	 * does nothing
	 */
	
	@Override
	public void remove() {
	}
	
	/**
	 * Test run
	 */
	public static void unittest() {
		Units.assertFalse(new EmptyIterator<>().hasNext(), "empty iterator: hasNext must be false");
		Units.assertNull(new EmptyIterator<>().next(), "empty iterator: next must be Null");
	}
}
