/*
 * Shows the free-game intro overlay: a background and title sprite fade in over 2.5 seconds, then
 * a localized shake prompt blinks between white and blue while the title pulses in scale, and a
 * device shake fades everything out over 0.75 seconds. Calls are expected in the order attach,
 * startIntro, activate, then update and render each frame. The inputHandler's touched flag is
 * shared state: startIntro clears it, the first frame after the fade-in sets it and registers the
 * shake listener, and the listener only calls finish while it is set. finish sets exiting, which
 * makes update run the fade-out and then deactivate.
 */
package com.almetro.brslot.screens.lapatisserie;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.almetro.brslot.config.FreeGameConfiguration;
import com.almetro.brslot.freegame.FreeGameIntroInput;
import com.almetro.brslot.freegame.FreeGameIntroView;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.brslot.ui.shake.ShakeListener;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

public class FreeGameIntro implements FreeGameIntroView, SpriteRenderable {

   private final FreeGameConfiguration settings;
   private Sprite backgroundSprite;
   private Sprite titleSprite;
   private BitmapFont font;
   private boolean active;
   private boolean exiting;
   /**
    * Shared alpha for the background and title (and the prompt during the exit); it rises from 0
    * to 1 while not exiting and falls back to 0 once exiting.
    */
   private float fadeAlpha;
   private boolean pulseReturning;
   /**
    * Extra scale added on top of the configured intro scale, bouncing between 0 and 0.15;
    * pulseReturning tells which way it is moving.
    */
   private float pulseScale;
   /**
    * Blink colour for the prompt; tintReversed is true while it heads back to white and false
    * while it heads to blue.
    */
   private Color tint;
   private boolean tintReversed;

   /**
    * Created in attach; its touched flag gates both the one-time prompt setup in update and the
    * shake listener.
    */
   FreeGameIntroInput inputHandler;
   /**
    * Captured in activate and put back by deactivate and detach.
    */
   protected InputProcessor previousInputProcessor;

   private static final String SHAKE_KEY = "FGI_SHAKE";
   /**
    * Color.lerp closes only a fraction of the remaining gap each frame, so the tint approaches its
    * target without landing on it; this tolerance lets the blink direction flip.
    */
   private static final float EPSILON = 0.005f;

   public FreeGameIntro(final FreeGameConfiguration settings) {
      this.settings = settings;
   }

   @Override
   public void update(final float delta) {

      if (this.active) {
         if (!this.exiting) {
            // Fade in first, then blink the prompt and pulse the title until the exit starts
            if (this.fadeAlpha < 1.0f) {
               // linear.apply(0, 1, x) is just x, so alpha grows by delta / 2.5 per frame: at 60
               // fps about 0.0067, reaching 1 after roughly 150 frames.
               this.fadeAlpha += Interpolation.linear.apply(0, 1, delta / (2.5f));
               if (this.fadeAlpha > 1.0f) {
                  this.fadeAlpha = 1.0f;
               }

               this.backgroundSprite.setColor(1.0f, 1.0f, 1.0f, this.fadeAlpha);
               this.titleSprite.setColor(1.0f, 1.0f, 1.0f, this.fadeAlpha);
            } else {
               // Runs once per intro, on the first frame after the fade-in completes, because
               // touched stays true until startIntro clears it.
               if (!this.inputHandler.touched) {
                  this.font.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                  this.inputHandler.touched = true;
                  addShakeListener();
               }
               if (this.tintReversed) {
                  // With delta 0.0167 the fraction is about 0.167, so each frame moves the tint
                  // about a sixth of the way to its target.
                  tint = tint.lerp(1f, 1f, 1f, 1f, delta / 0.1f);
                  // r and g always move together, so reaching either end is enough to reverse.
                  if (tint.g + EPSILON >= 1.0f || tint.r + EPSILON >= 1.0f) {
                     this.tintReversed = false;
                  }
               } else {
                  tint = tint.lerp(0f, 0f, 1f, 1f, delta / 0.1f);
                  if (tint.g <= EPSILON || tint.r <= EPSILON) {
                     this.tintReversed = true;
                  }
               }

               this.font.setColor(tint);

               if (!this.pulseReturning) {
                  // The step is 0.2 * delta, so 0.15 is reached in 0.75 seconds and a full
                  // grow-and-shrink cycle takes 1.5 seconds.
                  this.pulseScale += Interpolation.linear.apply(0, 0.15f, delta / 0.75f);
                  if (this.pulseScale >= 0.15f) {
                     this.pulseScale = 0.15f;
                     this.pulseReturning = true;
                  }
               } else {
                  this.pulseScale -= Interpolation.linear.apply(0, 0.15f, delta / 0.75f);
                  if (this.pulseScale <= 0f) {
                     this.pulseScale = 0f;
                     this.pulseReturning = false;
                  }
               }
               this.titleSprite.setScale(settings.getIntroScale() + this.pulseScale);
            }
         } else {
            if (this.fadeAlpha > 0.0f) {
               // The fade-out step is delta / 0.75; the prompt keeps its current blink colour and
               // only takes the fading alpha.
               this.fadeAlpha -= Interpolation.linear.apply(0, 1, delta / (0.75f));
               if (this.fadeAlpha < 0.0f) {
                  this.fadeAlpha = 0.0f;
               }
               this.backgroundSprite.setColor(1.0f, 1.0f, 1.0f, this.fadeAlpha);
               this.titleSprite.setColor(1.0f, 1.0f, 1.0f, this.fadeAlpha);
               Color tmp = this.font.getColor();
               this.font.setColor(tmp.r, tmp.g, tmp.b, this.fadeAlpha);
            } else {
               // Deactivation happens on the update after alpha reaches 0, not on the same frame.
               this.deactivate();
            }
         }
      }
   }

   @Override
   public void render(final float delta, final SpriteBatch batch) {

      if (this.active) {
         this.backgroundSprite.draw(batch);
         this.titleSprite.draw(batch);

         // The prompt is centred across a 960-wide area at y 60.
         this.font.drawWrapped(batch, Localization.localize("SHAKE_TO_START"), 0, 60, 960.0f, HAlignment.CENTER);
      }
   }

   @Override
   public void resize(final int width, final int height) {

   }

   @Override
   public void attach() {

      // attach must run before startIntro, which uses inputHandler, font and titleSprite.
      this.inputHandler = new FreeGameIntroInput(this);

      this.backgroundSprite = GameAssets.getInstance().createSprite("lp_fgi");
      this.backgroundSprite.setBounds(0, 0, 960.0f, 640.0f);
      String atlas = Localization.localize("free.game.intro.free.games.atlas.name");
      this.titleSprite = GameAssets.getInstance().createSprite(atlas);
      this.titleSprite.setScale(settings.getIntroScale());
      // Centres the title on a 960-wide screen using its unscaled width.
      this.titleSprite.setX((960.0f - this.titleSprite.getWidth()) / 2.0f);
      this.titleSprite.setY(125.0f);

      final FontCacheService fnt = ServiceLocator.getInstance().getFontCacheService();
      String fontName = Localization.localize(this.settings.getShakeFontKey());
      String fontScale = Localization.localize(this.settings.getShakeFontScaleKey());
      // Font name and scale come from localized strings; the scale string must parse as a float,
      // or Float.parseFloat throws NumberFormatException.
      this.font = fnt.getFont(Float.parseFloat(fontScale), fontName);

      ServiceLocator.getInstance().register(FreeGameIntroView.class, this);

   }

   @Override
   public void detach() {

      if (this.font != null) {
         this.font.dispose();
      }

      // Drops the shake listener in case the intro is detached before it finishes.
      this.removeShakeListener();

      if (this.previousInputProcessor != null) {
         Gdx.input.setInputProcessor(this.previousInputProcessor);
      }

      ServiceLocator.getInstance().unregister(this);
   }

   @Override
   public void pause() {

   }

   @Override
   public void resume() {

   }

   @Override
   public void startIntro(final SpinState spinState) {

      // Resets only the animation state; active and exiting are left to activate, finish and
      // deactivate.
      this.fadeAlpha = 0;
      this.inputHandler.touched = false;
      // Keeps the prompt invisible until the fade-in completes.
      this.font.setColor(1.0f, 1.0f, 1.0f, 0.0f);

      this.pulseReturning = false;
      this.pulseScale = 0f;
      this.titleSprite.setScale(settings.getIntroScale());
      this.tint = new Color(1f, 1f, 1f, 1f);
      this.tintReversed = false;
   }

   @Override
   public void activate() {

      this.previousInputProcessor = Gdx.input.getInputProcessor();
      Gdx.input.setInputProcessor(this.inputHandler);

      this.active = true;
      String[] introSounds = settings.getIntroSoundEffects();
      // Plays one of the configured intro sound effects, chosen by a random index into the array.
      int index = RandomUtil.getInstance().nextInt(introSounds.length);
      ServiceLocator.getInstance().getAudioService().playSound(GameAssets.getInstance().getGenericSfxPath(introSounds[index]));
   }

   @Override
   public void finish() {

      // The guard makes repeated shakes harmless, and removing the listener stops further shake
      // callbacks.
      if (!this.exiting) {
         this.exiting = true;
         this.removeShakeListener();
      }
   }

   public void deactivate() {

      // Clearing both flags lets a later startIntro and activate run a fresh intro; fadeAlpha is
      // reset by startIntro, not here.
      Gdx.input.setInputProcessor(this.previousInputProcessor);

      this.exiting = false;
      this.active = false;
   }

   @Override
   public boolean isActive() {

      return this.active;
   }

   private void addShakeListener() {

      // Shakes are ignored until touched is set, so a shake during the fade-in cannot start the
      // exit.
      ServiceLocator.getInstance().getShakeRegistry().addListener("FGI_SHAKE", new ShakeListener() {
         @Override
         public void onShake(float acceleration) {
            if (inputHandler.touched) {
               finish();
            }
         }
      });
   }

   private void removeShakeListener() {

      ServiceLocator.getInstance().getShakeRegistry().removeListener("FGI_SHAKE");
   }

}
