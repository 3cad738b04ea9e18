/*
 * Contract for reading, setting, rolling and scheduling meter counters by id, which CounterManager
 * registers with the ServiceLocator; it also receives game-mode and screen events.
 */
package com.almetro.brslot.counter;

import com.almetro.brslot.events.ActionListener;
import com.almetro.brslot.events.EventListener;
import com.almetro.framework.services.Service;

public interface CounterService extends EventListener, ActionListener, Service {
	RollingCounter getCounter(String id);

	void setValue(String id, long value);

	void startCounter(String id, long value, float amount);

	void stopCounter(String id);

	void scheduleValue(String id, long value, float delay);

	boolean isRunning(String id);

	void stopAll();

}
