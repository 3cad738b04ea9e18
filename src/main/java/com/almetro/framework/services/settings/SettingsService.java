package com.almetro.framework.services.settings;

import com.almetro.framework.services.Service;

public interface SettingsService extends Service {
	public void rateNow();
	
	/**
	 * Each call counts a use or a significant event for the rate prompt; the flag says whether the
	 * prompt may show.
	 */
	public void onLaunch(boolean canPrompt);

	public void onReturn(boolean canPrompt);

	public void onSignificantEvent(boolean canPrompt);
}
