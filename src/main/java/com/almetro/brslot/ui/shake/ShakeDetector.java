/*
 * Polls the accelerometer on each update and reports a shake to every registered listener when the
 * summed per-axis change since the previous reading reaches the threshold. Listeners are kept by
 * string key, and the detector is registered as ShakeRegistry between attach and detach. After a
 * shake, sampling pauses for one second.
 */
package com.almetro.brslot.ui.shake;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Peripheral;
import com.almetro.framework.component.Component;
import com.almetro.framework.services.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

public class ShakeDetector implements ShakeRegistry, Component {

    /**
     * Compared against the sum of absolute X, Y and Z changes between two successive readings.
     */
    private static final float SHAKE_THRESHOLD = 10f;
    private static final long SHAKE_COOLDOWN_MS = 1000L;

    /**
     * Float.MIN_VALUE marks that there is no previous reading yet, so the first sample is only
     * recorded.
     */
    private float lastX = Float.MIN_VALUE;
    private float lastY = Float.MIN_VALUE;
    private float lastZ = Float.MIN_VALUE;
    private long lastShakeTime = 0L;

    
    private final Map<String, ShakeListener> listeners;
    
    
    public ShakeDetector() {
    	listeners = new HashMap<String, ShakeListener>();
	}
    
    
	@Override
	public void update(float dt) {
		// Nothing is read during the cooldown, so the first comparison afterwards uses the reading
		// stored on the update that fired the shake.
		if (Gdx.input.isPeripheralAvailable(Peripheral.Accelerometer) && 
				System.currentTimeMillis() >= lastShakeTime + SHAKE_COOLDOWN_MS && !listeners.isEmpty()) {
			final float x = Gdx.input.getAccelerometerX();
			final float y = Gdx.input.getAccelerometerY();
			final float z = Gdx.input.getAccelerometerZ();
			if (lastX != Float.MIN_VALUE && lastZ != Float.MIN_VALUE && lastY != Float.MIN_VALUE) {
				// Example: going from (0, 9.8, 0) to (6, 4, 2) gives 6 + 5.8 + 2 = 13.8, which
				// meets the threshold of 10.
				final float totalDifference = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
				if (totalDifference >= SHAKE_THRESHOLD) {
					// Prevent this code being triggered again by a
					// single shake
					lastShakeTime = System.currentTimeMillis();

					// Let all the listeners know
					for (final ShakeListener shakeListener : listeners.values()) {
						shakeListener.onShake(totalDifference);
					}
				}
			}
			lastX = x;
			lastY = y;
			lastZ = z;
		}
	}
    
	@Override
	public void attach() {
		ServiceLocator.getInstance().register(ShakeRegistry.class, this);
	}

	@Override
	public void detach() {
		ServiceLocator.getInstance().unregister(this);
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}
	
	@Override
	public void addListener(String key, ShakeListener listener) {
		// A listener added under an existing key replaces the previous one.
		listeners.put(key, listener);
	}
	
	@Override
	public void removeListener(String key) {
		listeners.remove(key);
	}
	
	@Override
	public void clearListeners() {
		listeners.clear();
	}
}
