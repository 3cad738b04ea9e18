/*
 * An empty sprite tied to its StarField; initStar sets its image later.
 */
package com.almetro.brslot.screens.loading;

import com.badlogic.gdx.graphics.g2d.Sprite;

class Star extends Sprite {

    final StarField owner;

    Star(StarField starField) {
        owner = starField;
    }
}
