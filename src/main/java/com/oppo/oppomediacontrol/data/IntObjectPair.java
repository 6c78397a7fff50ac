package com.oppo.oppomediacontrol.data;

/**
 * An int key paired with an object, e.g. a search source type and its results.
 */
public class IntObjectPair {
	private final int key;
	private final Object object;

	public IntObjectPair(int key, Object object) {
		this.key = key;
		this.object = object;
	}

	public int getKey() {
		return key;
	}

	public Object getObject() {
		return object;
	}
}
