/*
 * Represents a point on a drawn line, either read from an XML Point element or made in code. It
 * can be pooled through libGDX Pool and sorted by x.
 */
package com.almetro.brslot.config;

import com.badlogic.gdx.utils.Pool.Poolable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Point")
public class LinePoint implements Poolable, Comparable {
    @Attribute(name = "x")
    private float x;
    @Attribute(name = "y")
    private float y;
    private boolean endOfRun;
    /**
     * Set by the one-argument constructor or by reset(). WinLineSet frees a point back to its pool
     * only when this is true.
     */
    private boolean recycled = false;

    public LinePoint() {
    }

    public LinePoint(boolean recycled) {
        this.recycled = recycled;
    }

    public LinePoint(float x, float y, boolean endOfRun) {
        this.x = x;
        this.y = y;
        this.endOfRun = endOfRun;
        recycled = false;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isEndOfRun() {
        return endOfRun;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setEndOfRun(boolean endOfRun) {
        this.endOfRun = endOfRun;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public int compareByX(final LinePoint l) {
        // Orders by x only, so points with equal x compare as 0 whatever their y.
        return (x < l.x) ? -1 : ((x > l.x) ? 1 : 0);
    }

    @Override
    public int compareTo(Object o) {
        return compareByX((LinePoint) o);
    }

    @Override
    public void reset() {
        x = 0f;
        y = 0f;
        endOfRun = false;
        // After a reset the point counts as pool-owned, which is what makes isRecycled true for
        // pooled points.
        recycled = true;
    }
}
