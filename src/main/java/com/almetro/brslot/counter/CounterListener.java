/*
 * Callbacks a RollingCounter fires when a roll starts and when update finishes it.
 */
package com.almetro.brslot.counter;

public interface CounterListener {

	void onStart();

	void onFinish();
}
