package com.almetro.brslot.ui.shake;

/**
 * A listener interested in receiving callbacks from {@link ShakeRegistry} when
 * the device is shaken.
 *
 */
public interface ShakeListener {

	/**
	 * Called when device is shaken.
	 * 
	 * @param strength
	 *            the strength of the {@code shake}
	 */
	public void onShake(float strength);

}
