/*
 * Service contract through which other components fetch buttons by type, read the active screen's
 * buttons and state, block touch handling and pass on screen actions.
 */
package com.almetro.brslot.button;

import com.almetro.brslot.config.ButtonType;
import com.almetro.brslot.config.ScreenId;
import com.almetro.brslot.events.ActionListener;
import com.almetro.framework.services.Service;

import java.util.Map;

public interface ButtonService extends ActionListener, Service
{
  Button2 getButton(ButtonType type);

  void setBlocked(boolean b);

  Map<ButtonType, Button2> getButtons();

  Map<ButtonType, Button2> getActiveButtons();

  ScreenId getState();

  boolean isBlocked();
}
