/*
 * Computes a linear volume ramp from a start volume to an end volume over a duration in seconds,
 * timed by the wall clock from construction, and stays finished once the end is reached.
 */
package com.almetro.brslot.audio;

import com.badlogic.gdx.math.Interpolation;

class VolumeFade { 
	final AudioManager manager;
	final float startVolume;
	final float endVolume;
	final float duration;
	final long startTime;
	final long endTime;
	final boolean rising;
	final TextCallback listener;

	boolean finished;
	VolumeFade(AudioManager manager,float startVolume,float endVolume,float duration,TextCallback listener) {
		this.manager = manager;
		this.startVolume = startVolume;
		this.endVolume = endVolume;
		this.duration = duration;
		this.startTime = System.currentTimeMillis();
		this.endTime = startTime + Math.round(duration*1000);
		this.rising = startVolume < endVolume;
		this.listener = listener;
	}
	float currentVolume() {
		if(finished) return endVolume;
		else {
			long current = System.currentTimeMillis();
			// Example: from 1.0 to 0.3 over 2 s, 1 s in gives 1.0 + (0.3 - 1.0) * 0.5 = 0.65, and
			// after 2 s the value clamps to 0.3. When start and end are equal, the fade finishes
			// on the first call.
			float nextVolume = Interpolation.linear.apply(startVolume, endVolume, (current - startTime) / 1000.0f / duration);
			if (rising) {
	            if (nextVolume >= endVolume) {
	                nextVolume = endVolume;
	                finished=true;
	            }
	        } else {
	            if (nextVolume <= endVolume) {
	                nextVolume = endVolume;
	                finished=true;
	            }
	        }
			return nextVolume;
		}
	}
}
