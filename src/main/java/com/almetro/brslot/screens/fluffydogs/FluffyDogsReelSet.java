/*
 * Adds sticky wild overlays, held in a WildSpriteManager, on top of the base reel set. attach
 * seeds them from the mask in the spin state's properties, update and render forward to the
 * manager after the base reels, and start drops them unless a bonus is active, so they carry over
 * between free spins.
 */
package com.almetro.brslot.screens.fluffydogs;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.config.ReelConfig;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.reels2.ReelSetController;
import com.almetro.brslot.reels2.ReelSetListener;
import com.almetro.framework.engine.BitUtils;
import com.almetro.framework.engine.SpinState;

public class FluffyDogsReelSet extends ReelSetController {

  private WildSpriteManager wildSprites;

  public FluffyDogsReelSet(final ReelConfig config, final ReelSetListener listener) {
    super(config, listener);

    this.wildSprites = new WildSpriteManager(this);
  }

  @Override
  public void start() {
    // Outside a bonus, overlays left from an earlier round are discarded before the base start
    // runs.
    if (!SaveData.getInstance().getMathData().isBonusActive()) {
      wildSprites.clearSymbols();
    }
    super.start();
  }

  @Override
  public void attach() {
    super.attach();

    SpinState spinState = SaveData.getInstance().getMathData();
    if (spinState.isBonusActive() || spinState.getProperties().containsKey("NextFreeGameStickyWildMask")) {
      String symbols = (String) spinState.getProperties().get("NextFreeGameStickyWildMask");
      if (symbols != null) {
        // The property holds decimal integer text and each set-bit index becomes one overlay;
        // parseInt throws on text that is not numeric.
        int[] indicies = BitUtils.getSetBitIndices(Integer.parseInt(symbols));
        for (int symbol : indicies) {
          wildSprites.addSymbol(symbol);
        }
      }
    }
  }

  @Override
  public void update(float delta) {
    super.update(delta);
    wildSprites.updateSymbols();
  }

  @Override
  public void render(float delta, SpriteBatch batch) {
    super.render(delta, batch);
    wildSprites.drawSymbols(batch);
  }

  public void getSymbol(int symbol) {
    wildSprites.addSymbol(symbol);
  }
}
