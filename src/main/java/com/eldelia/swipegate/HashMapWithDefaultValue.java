/*
 * Makes get return the default given at construction for any key the map lacks. Presence is
 * decided by containsKey, so a key stored with a null value still gives null.
 */
package com.eldelia.swipegate;

import java.util.HashMap;

/**
 * A HashMap whose get returns the default value for a key it doesn't hold.
 */
public class HashMapWithDefaultValue<K, V> extends HashMap<K, V>
{
	private final V _defaultValue;

	public HashMapWithDefaultValue(V defaultValue)
	{
		_defaultValue = defaultValue;
	}

	@Override
	public V get(Object key)
	{
		return containsKey(key) ? super.get(key) : _defaultValue;
	}
}
