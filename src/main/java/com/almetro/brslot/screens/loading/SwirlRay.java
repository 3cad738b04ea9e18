/*
 * A copy of the swirl sprite set up as one ray that pivots at the middle of its left edge.
 */
package com.almetro.brslot.screens.loading;

import com.badlogic.gdx.graphics.g2d.Sprite;

class SwirlRay extends Sprite {
    final SwirlLayer swirl;

    SwirlRay(SwirlLayer swirlLayer, Sprite sprite) {
        super(sprite);
        this.swirl = swirlLayer;
        this.setBounds(224f, 120f, 930f, 80f);
        // With a height of 80, an origin of (0, 40) puts the pivot at world point (224, 160), so
        // every ray spins around that shared point.
        this.setOrigin(0, 40f);
    }
}
