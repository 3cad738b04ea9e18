/*
 * Service contract for showing, hiding and querying the game-change overlay.
 */
package com.almetro.brslot.gamechange;

import com.almetro.framework.services.Service;

public interface GameChangeView extends Service
{
	boolean isVisible();

	void show();

	void hide();
}
