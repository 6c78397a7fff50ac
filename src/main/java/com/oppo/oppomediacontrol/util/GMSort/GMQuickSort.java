package com.oppo.oppomediacontrol.util.GMSort;

import java.util.List;
import java.util.ListIterator;

/**
 * Quick sort of a list in place, ordered by a GMComparator. It only swaps elements inside the
 * bounds of the list, so a comparator that breaks the ordering rules gives some order but never
 * an exception, unlike Collections.sort.
 */
public class GMQuickSort<T> {
	private List<T> list;
	private GMComparator<T> comparator;

	public GMQuickSort(List<T> list, GMComparator<T> comparator) {
		this.list = list;
		this.comparator = comparator;
	}

	/**
	 * Sorts a copy in an array and writes it back through the list iterator, so linked lists are
	 * not walked by index.
	 */
	@SuppressWarnings("unchecked")
	void sort() {
		Object[] array = list.toArray();
		quickSort(array, 0, array.length - 1);
		ListIterator<T> it = list.listIterator();
		for (int i = 0; i < array.length; i++) {
			it.next();
			it.set((T) array[i]);
		}
	}

	/**
	 * Recurses into the smaller part and loops over the larger one, so the stack stays
	 * logarithmic in the list size.
	 */
	private void quickSort(Object[] array, int low, int high) {
		while (low < high) {
			int pivot = partition(array, low, high);
			if (pivot - low < high - pivot) {
				quickSort(array, low, pivot - 1);
				low = pivot + 1;
			} else {
				quickSort(array, pivot + 1, high);
				high = pivot - 1;
			}
		}
	}

	/**
	 * Takes the middle element as pivot, moves everything ordered before it to the front and
	 * returns the pivot's final index.
	 */
	@SuppressWarnings("unchecked")
	private int partition(Object[] array, int low, int high) {
		int middle = low + (high - low) / 2;
		swap(array, middle, high);
		T pivot = (T) array[high];
		int store = low;
		for (int i = low; i < high; i++) {
			if (comparator.compare((T) array[i], pivot) < 0) {
				swap(array, i, store);
				store++;
			}
		}
		swap(array, store, high);
		return store;
	}

	private static void swap(Object[] array, int i, int j) {
		Object temp = array[i];
		array[i] = array[j];
		array[j] = temp;
	}
}
