package com.oppo.oppomediacontrol.util.GMSort;

/**
 * Runs the sort it is given: start() sorts the list in place.
 */
public class GMSort<T> {
	private GMQuickSort<T> quickSort;

	public GMSort(GMQuickSort<T> quickSort) {
		this.quickSort = quickSort;
	}

	public void start() {
		quickSort.sort();
	}
}
