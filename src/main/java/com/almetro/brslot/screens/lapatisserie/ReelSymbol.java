/*
 * A reel whose index-0 symbol image follows the current wild variant from the game math, and which
 * plays a settle animation. beginSettle plays a woosh sound and starts a 0.33-second effect: the
 * symbols at positions 1 to 4 fade out while four overlay sprites at the same places fade in, grow
 * from nothing to full size and spin a full turn. nextStripIndex ends the effect by resetting
 * those positions to the base wild region at full alpha. The owning SymbolReel supplies the
 * regions and reads the animating flag.
 */
package com.almetro.brslot.screens.lapatisserie;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.brslot.config.ReelConfig;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.games.GameTitle;
import com.almetro.brslot.math.lapatisserie.LaPatisserieMath;
import com.almetro.brslot.reels2.Reel;
import com.almetro.brslot.reels2.ReelSettleListener;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.GameAssets;

public class ReelSymbol extends Reel {

   private static final float ANIMATION_TIME = 0.33f;

   final SymbolReel reel;
   /**
    * Package-visible so SymbolReel.hasAnimatingSymbol can poll it.
    */
   boolean animating;
   private Sprite sprite1;
   private Sprite sprite2;
   private Sprite sprite3;
   private Sprite sprite4;
   private float animTime;

   public ReelSymbol(final SymbolReel reel, final ReelConfig settings, final int index, final Rectangle hitBox, final ReelSettleListener callback) {
      super(settings, index, hitBox, callback);

      this.reel = reel;

      // One rectangle is reused for all four overlays, since layoutSymbol refills it before each
      // setBounds.
      final Rectangle symbolBounds = new Rectangle();

      this.sprite1 = GameAssets.getInstance().createSprite("lp_symb0");
      this.layoutSymbol(1, symbolBounds);
      this.sprite1.setBounds(symbolBounds.x, symbolBounds.y, symbolBounds.width, symbolBounds.height);

      this.sprite2 = GameAssets.getInstance().createSprite("lp_symb0");
      this.layoutSymbol(2, symbolBounds);
      this.sprite2.setBounds(symbolBounds.x, symbolBounds.y, symbolBounds.width, symbolBounds.height);

      this.sprite3 = GameAssets.getInstance().createSprite("lp_symb0");
      this.layoutSymbol(3, symbolBounds);
      this.sprite3.setBounds(symbolBounds.x, symbolBounds.y, symbolBounds.width, symbolBounds.height);

      this.sprite4 = GameAssets.getInstance().createSprite("lp_symb0");
      this.layoutSymbol(4, symbolBounds);
      this.sprite4.setBounds(symbolBounds.x, symbolBounds.y, symbolBounds.width, symbolBounds.height);
   }

   @Override
   protected TextureRegion getRegion(final int index) {

      TextureRegion symbol;
      // Variant 0 maps to the base wild, 2 to the t4 region and any other value to t2; the variant
      // is read from saved math data on every call.
      if (index == 0) {
         LaPatisserieMath math = (LaPatisserieMath) GameTitle.LaPatisserie.getMath();
         int stateId = math.getWildVariant(SaveData.getInstance().getMathData());
         if (stateId == 0) {
            symbol = this.reel.symbolBase;
         } else if (stateId == 2) {
            symbol = this.reel.t4Symbol;
         } else {
            symbol = this.reel.t2Symbol;
         }
      } else {
         symbol = super.getRegion(index);
      }

      return symbol;
   }

   @Override
   public void render(final SpriteBatch batch) {

      super.render(batch);

      // Example: at animTime 0.165, s is 0.5, so the symbols are half transparent and the overlays
      // have alpha 0.5, scale 0.5 and rotation -180; at 0.33, s is 0 and the overlays are opaque,
      // full size and turned -360.
      if (this.animating) {
         final float dt = Gdx.graphics.getDeltaTime();
         this.animTime += dt;

         // Fade the reel symbols out while the spinning overlay sprites grow in
         float s = Interpolation.linear.apply(1, 0.0f, this.animTime / ANIMATION_TIME);
         float alpha = 1 - s;
         for (int i = 1; i <= 4; i++) {
            this.getSymbol(i).setAlpha(s);
         }
         // Past 0.33 seconds alpha would exceed 1, so it is capped, which also lets the completion
         // check below fire.
         if (alpha > 1.0f) {
            alpha = 1.0f;
         }
         float angle = -alpha * 360.0f;
         this.sprite1.setColor(1, 1, 1, alpha);
         this.sprite2.setColor(1, 1, 1, alpha);
         this.sprite3.setColor(1, 1, 1, alpha);
         this.sprite4.setColor(1, 1, 1, alpha);

         this.sprite1.setScale(alpha);
         this.sprite2.setScale(alpha);
         this.sprite3.setScale(alpha);
         this.sprite4.setScale(alpha);

         this.sprite1.setRotation(angle);
         this.sprite2.setRotation(angle);
         this.sprite3.setRotation(angle);
         this.sprite4.setRotation(angle);

         this.sprite1.draw(batch);
         this.sprite2.draw(batch);
         this.sprite3.draw(batch);
         this.sprite4.draw(batch);

         if (alpha >= 1.0f) {
            // Ending the effect here clears animating, so the overlays stop being drawn from the
            // next frame.
            this.nextStripIndex();
         }
      }
   }

   @Override
   public void startScroll(final int[] frame, final int frameSize) {

      super.startScroll(frame, frameSize);
      // Cancels any settle effect still running, so a new spin never starts with half-faded
      // symbols.
      this.nextStripIndex();
   }

   protected void beginSettle() {

      ServiceLocator.getInstance().getAudioService().playSound(GameAssets.getInstance().getSfxPath(GameTitle.LaPatisserie, "lp_woosh.mp3"));

      this.animating = true;
      // render advances animTime by the frame delta from here.
      this.animTime = 0;
   }

   protected void nextStripIndex() {

      // Does nothing on an idle reel, so it can be called freely; every reset uses the base wild
      // region whatever the variant.
      if (this.animating) {
         this.animTime = 0;
         this.animating = false;

         for (int i = 1; i <= 4; i++) {
            this.getSymbol(i).setRegion(this.reel.symbolBase);
            this.getSymbol(i).setAlpha(1.0f);
         }
      }
   }
}
