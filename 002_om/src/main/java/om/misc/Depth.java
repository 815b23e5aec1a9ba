package om.misc;

import basics.testing.Units;

/**
 * Depth computations.
 */
public class Depth
{
	/**
	 * Sentinel for an unbounded search. Passing -1 to the int constructor also makes the depth
	 * infinite.
	 */
	private static final int INFINITE = -1;
	private int initialDepth = -1; // infinite
	private int currentDepth = 0;

	/**
	 * Depth is constructed with the maximum deep of search.
	 * 
	 * @param initialDepth
	 */
	public Depth(int initialDepth)
	{
		this.initialDepth = initialDepth;
		// infinite depth counts from 0, as the default constructor does
		currentDepth = initialDepth == INFINITE ? 0 : initialDepth;
	}

	/**
	 * Depth is constructed with infinite deep. Otherwise increasing returns the
	 * correct depth value.
	 */
	public Depth()
	{
		currentDepth = 0;
	}

	/**
	 * Counts the gained depth. After incrementation the method additionally
	 * returns true as long as the maximum depth limit is not reached.
	 */
	public boolean next()
	{
		// Bounded mode counts currentDepth down to 0 and then returns false without changing
		// state. Infinite mode keeps decrementing into negative values.
		if (initialDepth == INFINITE || currentDepth > 0)
		{
			currentDepth--;
			return true;
		}
		return false;
	}

	/**
	 * Returns the retained depth.
	 */
	public int depth()
	{
		// Example: in infinite mode, two calls leave currentDepth at -2, which gives 2. Depth(2)
		// after two calls gives 2 - 0 = 2, and it stays 2 after a refused call.
		return initialDepth == INFINITE ? Math.abs(currentDepth) : initialDepth
				- currentDepth;
	}

	/**
	 * Returns true if the depth is infinite. Returns false if the depth was
	 * initialized with a given number of maximum depth.
	 */
	public boolean infinite()
	{
		return initialDepth == INFINITE;
	}

	/**
	 * A complete test.
	 */
	public static void unittest()
	{
		Depth d = new Depth();
		Units.assertTrue(d.infinite(),"should be infinite");
		Units.assertTrue(d.next(),"next should be true");
		Units.assertTrue(d.next(),"next should be true");
		Units.assertTrue(d.depth() == 2,"depth should be 2");
		d = new Depth(2);
		Units.assertFalse(d.infinite(),"should not be infinite");
		Units.assertTrue(d.next(),"next should be true");
		Units.assertTrue(d.next(),"next should be true");
		Units.assertTrue(d.depth() == 2,"depth should be 2");
		Units.assertFalse(d.next(),"next should be false");
		Units.assertTrue(d.depth() == 2,"depth should be 2");	
	}
}
