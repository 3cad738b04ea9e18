/*
 * Holds a pooled straight line segment with endpoints and a colour, drawn as a thick sprite that
 * is built on the first draw once a colour is set. intersect tests the segment against another one
 * and returns a pooled point, and addEdgeIntersections collects such points for all four sides of
 * a rectangle. The points come from the owning layer's point pool.
 */
package com.almetro.brslot.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Pool;
import com.almetro.brslot.config.LinePoint;
import com.almetro.framework.ui.SpriteUtils;

import java.util.List;

class WinPathSegment implements Pool.Poolable {

    /**
     * Terms smaller than this in magnitude are treated as zero.
     */
    static final double EPSILON = 0.0000001;
    float x1;
    float y1;
    float x2;
    float y2;
    Sprite sprite;
    Color color;
    final WinPathLayer layer;
    boolean built;

    WinPathSegment(WinPathLayer layer) {
        this.layer = layer;
        this.sprite = new Sprite();
        this.built = false;
    }

    void draw(SpriteBatch batch) {

        if (!built) {

            // A segment without a colour is not built, and the build is tried again on the next
            // draw.
            if (color != null) {

                SpriteUtils.setLineSprite(x1, y1, x2, y2, layer.machine.getThickness(), sprite);

                sprite.setColor(color);

                built = true;
            }
        }
        sprite.draw(batch);
    }

    LinePoint intersect(final double a1x, final double a1y, final double a2x, final double a2y) {

        final double b1x = x1;
        final double b1y = y1;
        final double b2x = x2;
        final double b2y = y2;

        // uaT / uB is the fraction along this segment and ubT / uB the fraction along the argument
        // segment where the two lines cross; uB is near zero when the lines are parallel.
        final double uaT = ((a2x - a1x) * (b1y - a1y)) - ((a2y - a1y) * (b1x - a1x));
        final double ubT = ((b2x - b1x) * (b1y - a1y)) - ((b2y - b1y) * (b1x - a1x));
        final double uB = ((a2y - a1y) * (b2x - b1x)) - ((a2x - a1x) * (b2y - b1y));

        LinePoint result = null;

        // When all three terms vanish, the lines are colinear, and the midpoint of this segment is
        // returned.
        if ((Math.abs(uaT) < WinPathSegment.EPSILON) && (Math.abs(ubT) < WinPathSegment.EPSILON)
                && (Math.abs(uB) < WinPathSegment.EPSILON)) {
            // Lines are colinear
            result = (LinePoint) layer.pointPool.obtain();
            result.setX((float) ((b1x + b2x) / 2d));
            result.setY((float) ((b1y + b2y) / 2d));
            result.setEndOfRun(true);

        } else {

            if (Math.abs(uB) < WinPathSegment.EPSILON) {

                // Parallel
            } else {

                final double uA = uaT / uB;
                final double uB1 = ubT / uB;

                // Both fractions must lie in 0..1 for the crossing to fall on both segments. This
                // segment (0,0)-(10,0) and the argument (4,-5)-(4,5) give uA 0.4 and uB1 0.5, so
                // the point is (4,0).
                if (!((uA < 0d) || (uA > 1d)) && !((uB1 < 0d) || (uB1 > 1d))) {

                    result = (LinePoint) layer.pointPool.obtain();
                    result.setX((float) (b1x + (uA * (b2x - b1x))));
                    result.setY((float) (b1y + (uA * (b2y - b1y))));
                    result.setEndOfRun(true);
                }
            }
        }
        return result;
    }

    void addEdgeIntersections(final float x, final float y, final float width, final float height, final List<LinePoint> points) {

        // Sides are tested in the order left, bottom (y), top (y + height), right, and only hits
        // are added, so the list gains between zero and four points.
        LinePoint p = intersect(x, y, x, y + height);
        if (p != null) {
            points.add(p);
        }
        p = intersect(x, y, x + width, y);
        if (p != null) {
            points.add(p);
        }

        p = intersect(x, y + height, x + width, y + height);
        if (p != null) {
            points.add(p);
        }

        p = intersect(x + width, y, x + width, y + height);
        if (p != null) {
            points.add(p);
        }
    }

    @Override
    public void reset() {

        x1 = 0f;
        y1 = 0f;
        x2 = 0f;
        y2 = 0f;
        color = null;
        built = false;
        // Dropping the texture along with the built flag makes a reused segment rebuild its sprite
        // from its new endpoints.
        sprite.setTexture(null);
    }
}
