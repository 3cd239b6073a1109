package org.telnotra.jasper;

import java.util.HashMap;

/**
 * Maps tag names and event sources to int codes for the switch statements. An unknown key gives
 * -1, which no caller registers.
 */
public class IntHashMap extends HashMap<Object, Integer> {

	private static final long serialVersionUID = 1L;

	public void putInt(Object key, int value) {
		put(key, value);
	}

	public int getInt(Object key) {
		Integer value = get(key);
		// A missing key gives -1 here rather than a NullPointerException from unboxing null.
		return value == null ? -1 : value;
	}
}
