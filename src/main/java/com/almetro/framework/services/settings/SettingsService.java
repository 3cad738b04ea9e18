package com.almetro.framework.services.settings;

import com.almetro.framework.services.Service;

public interface SettingsService extends Service {
	public void reset();
	
	/**
	 * Sound, music and vibration each take their own on/off flag.
	 */
	public void setSound(boolean isOn);

	public void setMusic(boolean isOn);

	public void setVibration(boolean isOn);
}
