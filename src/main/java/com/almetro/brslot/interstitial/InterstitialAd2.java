/*
 * Shows an in-house ad as a modal overlay driven each frame by update() and render(). queue()
 * parks the creative at y 640, show() makes it visible and switches the button service to
 * LocalInterstitial, and update() slides it down for SLIDE_FRAMES frames before reading touches. A
 * touch on the creative plays a sound and starts an upgrade purchase, or, before the tutorial is
 * done, hides the ad and shows instructions. hide() restores the saved button state, calls
 * onDismissed() and resets.
 */
package com.almetro.brslot.interstitial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.almetro.brslot.button.Button2;
import com.almetro.brslot.button.ButtonListener;
import com.almetro.brslot.config.ButtonType;
import com.almetro.brslot.config.ScreenId;
import com.almetro.brslot.events.Observer;
import com.almetro.brslot.game.PlayerProfile;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.DeviceInfo;
import com.almetro.framework.ui.GameAssets;

/**
 * The state runs idle, then queued after queue(), then visible after show(), then back to idle
 * after hide(). attach() must run before queue(), because queue() moves adSprite.
 */
public class InterstitialAd2 implements InterstitialEvent, SpriteRenderable {
  /**
   * Number of update() calls the slide-in lasts; the close button is drawn and touches are read
   * only once frameCount reaches it.
   */
  private final static int SLIDE_FRAMES = 20;

  private boolean   sliding;
  private boolean   visible;
  private boolean   queued;
  private boolean   loading;
  /**
   * Set while a press on the creative is in progress, so onPushed() fires once per press rather
   * than on every frame the finger stays down.
   */
  private boolean   touchHeld;
  private int       frameCount;
  private Sprite    adSprite;
  private Sprite    background;
  /**
   * Button-service state captured in show() and handed back in hide().
   */
  private ScreenId  savedHandle;
  private BitmapFont font;
  private Button2   closeButton;

  private InterstitialCallback callback;

  /**
   * Registered in attach() for NOTIFICATION_UPGRADE_PURCHASED; hide() does nothing unless the ad
   * is visible.
   */
  private Observer closeListener = new Observer() {
    @Override
    public void onNotify() {
      hide();
    }
  };

  @Override
  public void update(float deltaTime) {
    if (visible) {
      frameCount++;

      // Frames 1 to 19 move the creative down 27 units each: from y 640 set by queue(), that is
      // 640 - 19 * 27 = 127.
      if (frameCount < SLIDE_FRAMES) {
        adSprite.setY(adSprite.getY() - 27);
        sliding = true;
      } else if (frameCount == SLIDE_FRAMES) {
        sliding = false;
        // Frame 20 snaps the creative from y 127 to 100, the y given in attach().
        adSprite.setY(100f);
      } else {
        boolean touched = Gdx.app.getInput().isTouched();
        if (touched) {
          int x = Gdx.app.getInput().getX();
          int y = Gdx.app.getInput().getY();
          Vector3 touchPoint = DeviceInfo.getInstance().unproject(x, y);

          // A touch outside the creative or on the close button clears touchHeld without calling
          // onPushed().
          if (!adSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y) ||
              closeButton.getBounds().contains(touchPoint.x, touchPoint.y)) {
            touchHeld = false;
          } else {
            if (!touchHeld) {
              touchHeld = true;
              onPushed();
            }
          }
        } else {
          touchHeld = false;
        }
      }
    }
  }

  @Override
  public void render(float deltaTime, SpriteBatch spriteBatch) {
    if (visible) {
      // Fade bg
      background.draw(spriteBatch);

      // Draw ad creative
      adSprite.draw(spriteBatch);
      // The text's y is tied to the creative's, so it slides with it: 124 above the creative's y,
      // e.g. 224 once it rests at 100.
      font.drawWrapped(spriteBatch, Localization.localize("in.house.ad.text"), 220, 124f + adSprite.getY(), 240f, HAlignment.CENTER);

      // Draw close button
      if (frameCount >= SLIDE_FRAMES) {
        closeButton.draw(spriteBatch);
      }
    }
  }

  @Override
  public void pause() { }

  @Override
  public void resume() { }

  @Override
  public void resize(int width, int height) { }

  @Override
  public void attach() {
    background = new Sprite(GameAssets.getInstance().getBlankTexture(), 960, 640);
    background.setColor(0, 0, 0, 0.8f);

    adSprite = GameAssets.getInstance().createSprite("upgrade_interstitial");
    adSprite.setBounds(70, 100, 820, 440);

    // Float.parseFloat throws NumberFormatException if the localized scale is not a number, which
    // would abort attach() before the listeners are registered.
    float scale = Float.parseFloat(Localization.localize("in.house.ad.font.scale"));
    String filename = Localization.localize("in.house.ad.font");
    font = ServiceLocator.getInstance().getFontCacheService().getFont(scale, filename);
    font.setColor(1f, 1f, 1f, 1f);

    closeButton = ServiceLocator.getInstance().getButtonService().getButton(ButtonType.CloseInterstitial);
    closeButton.setListener(new ButtonListener() {
      @Override
      public void onClick(Button2 button) {
        hide();
      }
    });
    closeButton.setHidden(true);

    ServiceLocator.getInstance().getNotifier().addListener(closeListener, "NOTIFICATION_UPGRADE_PURCHASED");
    ServiceLocator.getInstance().register(InterstitialEvent.class, this);
  }

  @Override
  public void detach() {
    if (font != null) {
      font.dispose();
      font = null;
    }

    ServiceLocator.getInstance().getNotifier().removeListenerFromAll(closeListener);
    ServiceLocator.getInstance().unregister(this);
  }

  @Override
  public boolean isVisible() {
    return visible;
  }

  @Override
  public boolean isQueued() {
    return queued;
  }

  @Override
  public boolean isLoading() {
    return loading;
  }

  @Override
  public boolean isSliding() {
    return sliding;
  }

  @Override
  public void queue() {
    // Only an idle ad accepts a request; repeats while queued or visible are ignored.
    if (!queued && !visible && !loading) {
      loading = true;

      frameCount = 0;
      // Parks the creative at y 640, the height of the background, where the slide in update()
      // starts.
      adSprite.setY(640f);

      queued = true;
      loading = false;
      sliding = false;
    }
  }

  @Override
  public void hide() {
    if (visible) {
      sliding = false;
      visible = false;
      queued = false;
      loading = false;

      // Restores the button state saved by show() before the screen changed to LocalInterstitial.
      ServiceLocator.getInstance().getButtonService().onAction(savedHandle);
      ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_UPDATE_BUTTON_STATES");

      // The callback is set by show() and must not be null. It runs before reset(), which clears
      // it.
      callback.onDismissed();

      reset();
    }
  }

  @Override
  public void show(InterstitialCallback callback) {
    // The ad can only open after queue() has queued it.
    if (queued) {
      this.callback = callback;
      // The current state must be read before onAction switches to LocalInterstitial, or hide()
      // would restore the interstitial state.
      savedHandle = ServiceLocator.getInstance().getButtonService().getState();
      ServiceLocator.getInstance().getButtonService().onAction(ScreenId.LocalInterstitial);
      visible = true;
      queued = false;
      loading = false;

      this.callback.onShown();
    }
  }

  // Called when the ad creative is touched
  @Override
  public void onPushed() {
    // Push sound
    ServiceLocator.getInstance().getAudioService().playSound(GameAssets.getInstance().getGenericSfxPath("button_push.mp3"));

    // Before the tutorial is done the ad closes first and the instructions alert follows;
    // afterwards the ad stays open while the purchase starts.
    if (PlayerProfile.getInstance().isTutorialCompleted()) {
      // Open upgrade store
      ServiceLocator.getInstance().getBrslotUpgradeService().purchaseUpgrade("brslot_upgrade_a");
    } else {
      hide();

      // Show instruction
      ServiceLocator.getInstance().getNotificationService().showAlert(Localization.localize("in.house.ad.instructions.title"),
                                                               Localization.localize("in.house.ad.instructions.message"),
                                                               Localization.localize("pop.up.close"));
    }
  }

  /**
   * This returns to idle so that queue() will accept a new request.
   */
  private void reset() {
    sliding = false;
    visible = false;
    queued = false;
    loading = false;

    savedHandle = null;
    frameCount = 0;
    callback = null;
  }
}
