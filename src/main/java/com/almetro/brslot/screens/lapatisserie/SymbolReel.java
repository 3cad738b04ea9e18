/*
 * Reel-set controller that builds ReelSymbol reels and holds the three wild texture regions they
 * read. attach loads the regions before the base attach runs, so they are already set by then.
 * hasAnimatingSymbol polls the first five reels and reports whether any of them is still playing
 * its settle effect.
 */
package com.almetro.brslot.screens.lapatisserie;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.brslot.config.ReelConfig;
import com.almetro.brslot.reels2.Reel;
import com.almetro.brslot.reels2.ReelSetController;
import com.almetro.brslot.reels2.ReelSetListener;
import com.almetro.brslot.reels2.ReelSettleListener;
import com.almetro.framework.ui.GameAssets;

public class SymbolReel extends ReelSetController {

   TextureRegion t2Symbol;
   TextureRegion t4Symbol;
   TextureRegion symbolBase;

   public SymbolReel(final ReelConfig settings, final ReelSetListener callback) {
      super(settings, callback);
   }

   @Override
   protected Reel createReel(final ReelConfig config, final int index, final Rectangle hitBox, final ReelSettleListener callback) {

      // Each reel gets this controller so it can read the shared wild regions.
      return new ReelSymbol(this, config, index, hitBox, callback);
   }

   @Override
   public void attach() {

      this.t2Symbol = GameAssets.getInstance().getAtlasForSprite("lp_symb0_t2").findRegion("lp_symb0_t2");
      this.t4Symbol = GameAssets.getInstance().getAtlasForSprite("lp_symb0_t4").findRegion("lp_symb0_t4");
      this.symbolBase = GameAssets.getInstance().getAtlasForSprite("lp_symb0").findRegion("lp_symb0");

      super.attach();
   }

   public boolean hasAnimatingSymbol() {

      // Checks exactly five reels; the cast holds because createReel only builds ReelSymbol
      // instances.
      for (int i = 0; i < 5; i++) {
         final ReelSymbol reel = (ReelSymbol) getReel(i);
         if (reel.animating) {
            return true;
         }
      }
      return false;
   }
}
