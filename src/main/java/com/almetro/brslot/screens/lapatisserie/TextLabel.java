/*
 * A text line drawn with the owning WinLabelLayer's font, centred within the width of its bounds;
 * bounds and text must be set before draw is called.
 */
package com.almetro.brslot.screens.lapatisserie;

import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

class TextLabel {

   final WinLabelLayer owner;
   Rectangle bounds;
   String text;

   TextLabel(final WinLabelLayer owner) {

      this.owner = owner;
   }

   void draw(final SpriteBatch batch) {

      this.owner.font.drawMultiLine(batch, this.text, bounds.x, bounds.y, bounds.width, HAlignment.CENTER);
   }

   void reset() {

   }

}
