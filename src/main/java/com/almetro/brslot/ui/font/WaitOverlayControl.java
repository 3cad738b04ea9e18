/*
 * Service contract for showing, hiding and querying a waiting overlay.
 */
package com.almetro.brslot.ui.font;

import com.almetro.framework.services.Service;

public interface WaitOverlayControl extends Service {

	public boolean isShowing();

	public void show();

	public void hide();

}
