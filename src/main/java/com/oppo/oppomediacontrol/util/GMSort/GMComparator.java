package com.oppo.oppomediacontrol.util.GMSort;

/**
 * Sorting STL's class interface.
 */
public interface GMComparator<T>
{
	
	/**
	 * The sign of the result orders a relative to b, as in java.util.Comparator.
	 */
	public int compare(T a, T b);
}
