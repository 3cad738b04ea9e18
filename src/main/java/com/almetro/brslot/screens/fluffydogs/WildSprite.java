/*
 * Draws one sticky wild overlay over a reel cell: a white blank-texture backing, the wild symbol
 * sprite and, until cleared, a looping fire border.
 */
package com.almetro.brslot.screens.fluffydogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.almetro.framework.ui.GameAssets;

class WildSprite {

  final FluffyDogsReelSet reelSet;
  private int frameTick;
  private int frameIndex;
  private Sprite symbolSprite;
  private Sprite background;
  Array<Sprite> fireFrames;

  WildSprite(final FluffyDogsReelSet reelSet, final int symbol) {
    this.reelSet = reelSet;
    frameTick = 0;
    frameIndex = 0;

    final Rectangle bounds = new Rectangle();
    // The bounds lookup uses the mask index offset by 5, and every sprite is sized from those
    // bounds.
    reelSet.getSymbolBounds(symbol + 5, bounds);

    symbolSprite = GameAssets.getInstance().createSprite("fd_symb0");
    symbolSprite.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

    background = new Sprite(GameAssets.getInstance().getBlankTexture());
    background.setColor(Color.WHITE);
    background.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

    fireFrames = GameAssets.getInstance().getAtlasForSprite("firebox").createSprites("firebox");
    for (Sprite fire : fireFrames) {
      // The fire frames reach 10 pixels past each side of the cell, so a 100 by 100 cell gets a
      // 120 by 120 border.
      fire.setBounds(bounds.x - 10, bounds.y - 10, bounds.width + 20, bounds.height + 20);
    }
  }

  void draw2(SpriteBatch batch) {
    background.draw(batch);
    symbolSprite.draw(batch);

    if (fireFrames != null) {
      fireFrames.get(frameIndex).draw(batch);
    }
  }

  void clearFrames() {
    fireFrames = null;
  }

  void advanceFrame() {
    frameTick++;
    // The frame index moves on every third call and wraps at 14, so it cycles from 0 to 13 and one
    // loop takes 42 calls.
    if (frameTick % 3 == 0) {
      frameIndex++;
      if (frameIndex == 14) {
        frameIndex = 0;
      }
    }
  }
}
