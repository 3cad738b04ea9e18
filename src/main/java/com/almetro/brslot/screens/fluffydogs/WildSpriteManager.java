/*
 * Keeps at most one WildSprite per mask index, keyed by that index, and adds or draws them only
 * while the spin state holds the sticky wild mask property.
 */
package com.almetro.brslot.screens.fluffydogs;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.game.SaveData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class WildSpriteManager {

  final FluffyDogsReelSet reelSet;
  private Map<Integer, WildSprite> symbols;

  WildSpriteManager(final FluffyDogsReelSet reelSet) {
    this.reelSet = reelSet;
    symbols = new ConcurrentHashMap<>();
  }

  void drawSymbols(SpriteBatch batch) {
    if (SaveData.getInstance().getMathData().getProperties().containsKey("NextFreeGameStickyWildMask")) {
      for (WildSprite sym : symbols.values()) {
        sym.draw2(batch);
      }
    }
  }

  void updateSymbols() {
    // Without a taken win the fire frames are dropped, and that is permanent for each existing
    // sprite; otherwise every sprite steps its fire animation.
    if (!SaveData.getInstance().isTakenWin()) {
      for (WildSprite sym : symbols.values()) {
        if (sym.fireFrames == null) {
          continue;
        }
        sym.clearFrames();
      }
    }
    else {
      for (WildSprite sym : symbols.values()) {
        sym.advanceFrame();
      }
    }
  }

  void addSymbol(final int symbol) {
    // Duplicate indices are ignored, so repeated attach calls do not stack overlays.
    if (SaveData.getInstance().getMathData().getProperties().containsKey("NextFreeGameStickyWildMask") && !symbols.containsKey(symbol)) {
      symbols.put(symbol, new WildSprite(reelSet, symbol));
    }
  }

  void clearSymbols() {
    symbols.clear();
  }
}
