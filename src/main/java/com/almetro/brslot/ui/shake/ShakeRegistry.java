package com.almetro.brslot.ui.shake;

import com.almetro.framework.services.Service;

/**
 * A service that manages {@link ShakeListener}s.
 *
 */
public interface ShakeRegistry extends Service {

	/**
	 * Remove the {@code ShakeListener} associated with the {@code key}.
	 * 
	 * @param key
	 *            the key under which to remove the {@code ShakeListener}
	 */
	public void removeListener(String key);

	/**
	 * Add a {@code ShakeListener}.
	 * 
	 * @param key
	 *            the key under which to store the listener
	 * @param listener
	 *            the {@code ShakeListener}
	 */
	public void addListener(String key, ShakeListener listener);

	/**
	 * Clear all {@code ShakeListener}s.
	 */
	public void clearListeners();
}
