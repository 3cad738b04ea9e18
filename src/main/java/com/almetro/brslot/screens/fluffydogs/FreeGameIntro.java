/*
 * Runs the free-game intro screen: it fades in a background and title, then pulses the title and
 * flashes the prompt text between white and red until a shake ends it, then fades out and hands
 * input back. The calls must come in order: attach builds the sprites, font and shake input
 * processor, startIntro resets the animation state (including tint, which update needs), and
 * activate swaps in the shake input and plays a sound. A shake calls finish, which moves update
 * into the fade-out, and once alpha reaches zero hideIntro restores the saved input processor.
 */
package com.almetro.brslot.screens.fluffydogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.almetro.brslot.config.FreeGameConfiguration;
import com.almetro.brslot.freegame.FreeGameIntroInput;
import com.almetro.brslot.freegame.FreeGameIntroView;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.brslot.ui.shake.ShakeListener;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

public class FreeGameIntro implements FreeGameIntroView, SpriteRenderable {

  /**
   * Tolerance for deciding that the lerped tint has reached white or red, since a step smaller
   * than the full distance leaves it just short of the target.
   */
  private static final float COLOR_EPSILON = 0.005f;
  private static final String SHAKE_KEY = "FGI_SHAKE";

  private boolean active;
  private boolean finishing;

  private float alpha;
  private float pulse;
  private boolean pulsingBack;
  private boolean colorFlip;

  private Color tint;

  private Sprite backgroundSprite;
  private Sprite titleSprite;
  private BitmapFont messageFont;

  private final FreeGameConfiguration gameData;

  /**
   * Its touched flag marks that the fade-in finished and the shake listener was registered; the
   * shake callback ignores shakes until it is set.
   */
  FreeGameIntroInput shakeInput;

  protected InputProcessor previousInputProcessor;

  public FreeGameIntro(FreeGameConfiguration gameData) {
    // keep the config reference
    this.gameData = gameData;
  }

  @Override
  public void update(float delta) {
    if (active) {
      if (!finishing) {
        if (alpha < 1) {
          // fade the background and title in
          alpha += Interpolation.linear.apply(0f, 1f, delta / 2.5f);
          if (alpha > 1) {
            alpha = 1;
          }
          backgroundSprite.setColor(1, 1, 1, alpha);
          titleSprite.setColor(1, 1, 1, alpha);
        }
        else {
          // only make the player shakeable after the title is faded-in
          if (!shakeInput.touched) {
            messageFont.setColor(1, 1, 1, 1);
            shakeInput.touched = true;
            registerShakeListener();
          }
          if (colorFlip) {
            // Color.lerp changes tint in place; with t = delta/0.1, a 0.016 s frame moves it about
            // 16% toward the target, and the direction flips once green or blue comes within the
            // epsilon of the end.
            tint = tint.lerp(Color.WHITE, delta / 0.1f);
            if ((tint.g + COLOR_EPSILON) >= 1 || (tint.b + COLOR_EPSILON) >= 1) {
              colorFlip = false;
            }
          }
          else {
            tint = tint.lerp(Color.RED, delta / 0.1f);
            if (tint.g <= COLOR_EPSILON || tint.b <= COLOR_EPSILON) {
              colorFlip = true;
            }
          }
          messageFont.setColor(tint);

          if (!pulsingBack) {
            // The pulse climbs to 0.15 over 0.75 s and then falls back to 0 over 0.75 s, a 1.5 s
            // cycle added on top of the configured intro scale.
            pulse += Interpolation.linear.apply(0f, 0.15f, delta / 0.75f);
            if (pulse >= 0.15f) {
              pulse = 0.15f;
              pulsingBack = true;
            }
          }
          else {
            pulse -= Interpolation.linear.apply(0f, 0.15f, delta / 0.75f);
            if (pulse <= 0) {
              pulse = 0;
              pulsingBack = false;
            }
          }
          titleSprite.setScale(gameData.getIntroScale() + pulse);
        }
      }
      else {
        if (alpha > 0) {
          // fade the background and title out
          alpha -= Interpolation.linear.apply(0f, 1f, delta / 0.75f);
          if (alpha < 0) {
            alpha = 0;
          }
          backgroundSprite.setColor(1, 1, 1, alpha);
          titleSprite.setColor(1, 1, 1, alpha);
          Color color = messageFont.getColor();
          messageFont.setColor(color.r, color.g, color.b, alpha);
        }
        else {
          // Reached on the frame after alpha hits zero, so the fully transparent frame is drawn
          // once before input is handed back.
          hideIntro();
        }
      }
    }
  }

  @Override
  public void render(float delta, SpriteBatch batch) {
    if (active) {
      backgroundSprite.draw(batch);
      titleSprite.draw(batch);
      messageFont.drawWrapped(batch, Localization.localize("SHAKE_TO_START"), 0, 60, 960, BitmapFont.HAlignment.CENTER);
    }
  }

  @Override
  public void resize(int width, int height) {
  }

  @Override
  public void attach() {
    // save the reference
    this.shakeInput = new FreeGameIntroInput(this);

    backgroundSprite = GameAssets.getInstance().createSprite("fd_fgi");
    backgroundSprite.setBounds(0, 0, 960, 640);

    final String spriteName = Localization.localize("free.game.intro.free.games.atlas.name");
    titleSprite = GameAssets.getInstance().createSprite(spriteName);
    titleSprite.setScale(gameData.getIntroScale());
    titleSprite.setX((960 - titleSprite.getWidth()) / 2);
    titleSprite.setY(125);

    FontCacheService fontCache = ServiceLocator.getInstance().getFontCacheService();
    String fontName = Localization.localize(gameData.getShakeFontKey());
    // Both the font name and its scale come from localized strings, so the scale text must parse
    // as a float or parseFloat throws.
    messageFont = fontCache.getFont(Float.parseFloat(Localization.localize(gameData.getShakeFontScaleKey())), fontName);

    // register ourselves as a free game intro
    ServiceLocator.getInstance().register(FreeGameIntroView.class, this);
  }

  @Override
  public void detach() {
    if (messageFont != null) {
      messageFont.dispose();
      messageFont = null;
    }

    // discard the shake input if it's still available
    unregisterShakeListener();

    // restore the previous input processor if necessary
    if (previousInputProcessor != null) {
      Gdx.input.setInputProcessor(previousInputProcessor);
    }

    // free up references
    ServiceLocator.getInstance().unregister(this);
  }

  @Override
  public void pause() {
  }

  @Override
  public void resume() {
  }

  @Override
  public void startIntro(SpinState spinState) {
    alpha = 0;
    shakeInput.touched = false;
    messageFont.setColor(1, 1, 1, alpha);
    pulsingBack = false;
    pulse = 0;
    titleSprite.setScale(gameData.getIntroScale());
    tint = new Color(1, 1, 1, 1);
    colorFlip = false;
  }

  @Override
  public void activate() {
    // save the previous input processor
    previousInputProcessor = Gdx.input.getInputProcessor();

    // register the shake-only input processor
    Gdx.input.setInputProcessor(shakeInput);
    active = true;

    // play a random sound while the intro is starting
    String[] soundEffects = gameData.getIntroSoundEffects();
    int index = RandomUtil.getInstance().nextInt(soundEffects.length);
    ServiceLocator.getInstance().getAudioService().playSound(GameAssets.getInstance().getGenericSfxPath(soundEffects[index]));
  }

  @Override
  public void finish() {
    // The guard makes repeated shakes harmless: only the first one starts the fade-out and removes
    // the listener.
    if (!finishing) {
      // start the free game intro finishing state if the player shook the screen
      finishing = true;

      // discard the shake input
      unregisterShakeListener();
    }
  }

  public void hideIntro() {
    // stop receiving shake input
    Gdx.input.setInputProcessor(previousInputProcessor);

    // reset state
    finishing = false;
    active = false;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  private void registerShakeListener() {
    // monitor the FD shake input
    ServiceLocator.getInstance().getShakeRegistry().addListener(SHAKE_KEY, new ShakeListener() {
      @Override
      public void onShake(float acceleration) {
        // Shakes that arrive after startIntro has reset the flag are ignored until the next
        // fade-in completes.
        if (shakeInput.touched) {
          finish();
        }
      }
    });
  }

  private void unregisterShakeListener() {
    // discard the shake input if it's still available
    ServiceLocator.getInstance().getShakeRegistry().removeListener(SHAKE_KEY);
  }
}
