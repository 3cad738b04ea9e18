/*
 * Names three text alignments and maps each one to libGDX BitmapFont's horizontal alignment.
 */
package com.almetro.brslot.config;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public enum TextAlignment {

    Left, Center, Right;

    public BitmapFont.HAlignment toBitmapFontAlignment() {
        // Any value other than Right or Center maps to LEFT.
        return equals(Right) ? BitmapFont.HAlignment.RIGHT : equals(Center) ? BitmapFont.HAlignment.CENTER : BitmapFont.HAlignment.LEFT;
    }
}
