/*
 * A sprite copied from a template that carries the age and lifetime counters SparkleEffect uses to
 * fade and recycle it.
 */
package com.almetro.brslot.screens.loading;

import com.badlogic.gdx.graphics.g2d.Sprite;

class Sparkle extends Sprite {

    final SparkleEffect owner;

    int age;

    int lifetime;

    Sparkle(SparkleEffect owner, Sprite sprite) {
        super(sprite);
        this.owner = owner;
    }
}
