/*
 * Draws a sound-off button only while audio is disabled and that button is among the button
 * service's active buttons, and turns audio back on when the button is clicked. attach must run
 * before render, because it fetches the button from the button service and installs the click
 * listener. attach also hides the button, so the service's own render pass skips it and only this
 * class draws it. A click plays the current game's push sound through the audio service.
 */
package com.almetro.brslot.button;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.config.ButtonType;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.game.AudioSettings;
import com.almetro.brslot.audio.AudioService;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;

public class BackgroundSoundController implements SpriteRenderable
{
  private Button2 soundButton;

  @Override
  public void render(float alpha, SpriteBatch batch)
  {
    if (!AudioSettings.getInstance().isAudioEnabled())
    {
      // only render the button if it is part of the active screen
      if (ServiceLocator.getInstance().getButtonService().getActiveButtons().containsKey(ButtonType.BackgroundSoundOff))
      {
        soundButton.draw(batch);
      }
    }
  }

  @Override
  public void update(float deltaTime)
  {
    // nothing to do
  }

  @Override
  public void attach()
  {
    // render reads this field, so it stays null until attach has run.
    soundButton = ServiceLocator.getInstance().getButtonService().getButton(ButtonType.BackgroundSoundOff);
    soundButton.setEnabled(true);
    soundButton.setListener(new ButtonListener()
    {
      @Override
      public void onClick(Button2 btn)
      {
        // Clicks while audio is already on do nothing, so the push sound is not replayed.
        if (!AudioSettings.getInstance().isAudioEnabled())
        {
          AudioSettings.getInstance().setAudioEnabled(true);
          notifySoundChanged();
        }
      }
    });
    soundButton.setHidden(true);
  }

  @Override
  public void detach()
  {
    // nothing to do
  }

  @Override
  public void pause()
  {
    // nothing to do
  }

  @Override
  public void resume()
  {
    // nothing to do
  }

  @Override
  public void resize(final int width, final int height)
  {
    // nothing to do
  }

  final void notifySoundChanged()
  {
    // The key is looked up on every call, so it follows whichever game is current at click time.
    String backgroundKey = GameManager.getInstance().getCurrentGame().getConfig().getButtonConfiguration().getPushSound();
    ServiceLocator.getInstance().get(AudioService.class).playNewSound(backgroundKey);
  }
}
