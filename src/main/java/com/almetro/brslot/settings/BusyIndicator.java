/*
 * Service contract for showing, hiding and querying a busy indicator.
 */
package com.almetro.brslot.settings;

import com.almetro.framework.services.Service;

public interface BusyIndicator extends Service {

	public boolean isVisible();

	public void show();

	public void hide();

}
