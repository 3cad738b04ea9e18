/*
 * Builds and draws the colored path segments for one winning line, and is pooled so the object can
 * be reused. The owning WinPathLayer supplies the machine, the segment and point pools, and a
 * scratch rectangle. build copies the line's points, checks the path against symbol cell edges,
 * joins the sorted points into drawable segments, and then frees the pool-owned points. draw
 * renders the segments. reset returns every segment and point to its pool. Equality and hash code
 * depend on reelIndex alone.
 */
package com.almetro.brslot.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.config.Line;
import com.almetro.brslot.config.LinePoint;
import com.almetro.brslot.reels2.ReelSet;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class WinLineSet implements Poolable {
    final WinPathLayer context;
    private final List<LinePoint> points;
    private final List<WinPathSegment> segments;
    private final List<WinPathSegment> tempSegments;
    /**
     * Index into the machine's list of lines. It is -1 while unassigned and must hold a valid line
     * index before build is called.
     */
    int reelIndex;
    /**
     * Payline positions whose symbol cells are checked against the path. When this is null or
     * empty, that step is skipped.
     */
    int[] symbolIndices;

    WinLineSet(WinPathLayer context) {
        this.context = context;
        points = new ArrayList<>();
        segments = new ArrayList<>();
        tempSegments = new ArrayList<>();
        reelIndex = -1;
    }

    void build() {
        // The order of calls matters. Edge checks run on the unsorted points before buildSegments
        // sorts and joins them. recyclePoints runs last, which is safe for the segments because
        // they have already copied the point coordinates into their own fields.
        final Line line = (Line) context.machine.getLines().get(reelIndex);
        // The line's own points are added by reference. Points made by the default constructor
        // keep recycled false, so recyclePoints only removes them from this list.
        points.addAll(line.getPoints());
        buildSymbolSegments(points, symbolIndices);
        buildSegments(points);
        recyclePoints();
    }

    void draw(final SpriteBatch batch) {
        for (final WinPathSegment segment : segments) {
            segment.draw(batch);
        }
    }

    private void buildSegments(final List<LinePoint> linePoints) {
        // Each segment is stretched by a quarter of the line thickness at both ends. With
        // thickness 8, x1 moves left by 2 and x2 moves right by 2, so neighbouring segments
        // overlap at their joins.
        final float pathExtension = context.machine.getThickness() / 4f;
        final Color c = ((Line) context.machine.getLines().get(reelIndex)).getColor();
        // Sorts the points left to right by x before they are paired. Collections.sort is stable,
        // so points with equal x keep their earlier order.
        Collections.sort(linePoints);
        final int size = linePoints.size();
        for (int i = 1, maxSegmentIndex = i; i < size; i = maxSegmentIndex + 1) {
            final LinePoint start = linePoints.get(i - 1);
            maxSegmentIndex = i;
            final LinePoint end = linePoints.get(i);
            // Segments come from the shared pool. This list holds them until reset frees them.
            final WinPathSegment seg = (WinPathSegment) context.segmentPool.obtain();
            seg.x1 = start.getX() - pathExtension;
            seg.y1 = start.getY();
            seg.x2 = end.getX() + pathExtension;
            seg.y2 = end.getY();
            seg.color = c;
            segments.add(seg);
            // Example with points p0 to p5, where p2 and p4 are end-of-run points. The segments
            // drawn are p0 to p1 and p1 to p2. The loop then jumps to i = 5 and draws p4 to p5, so
            // p2 to p3 and p3 to p4 are never drawn. If no later end-of-run point exists, the loop
            // simply continues with the next pair.
            if (end.isEndOfRun()) {
                // skip the gap up to the next end-of-run point and continue from there
                maxSegmentIndex = i;
                for (int j = i + 1; j < size; ++j) {
                    if (linePoints.get(j).isEndOfRun()) {
                        maxSegmentIndex = j;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Compares each straight piece of the unsorted line with the bounds of each listed symbol cell
     * by handing linePoints and the cell rectangle to addEdgeIntersections. It then returns every
     * temporary segment to the pool.
     */
    private void buildSymbolSegments(final List<LinePoint> linePoints, final int[] symbolIndices) {
        if (symbolIndices == null || symbolIndices.length == 0) {
            return;
        }
        final GameEngine machine = GameManager.getInstance().getCurrentMath();
        final ReelSet reelSet = ServiceLocator.getInstance().get(ReelSet.class);
        this.collectSegments(linePoints, this.tempSegments);
        // The loop's update step removes each segment from tempSegments after the body has freed
        // it, so the list is empty when the loop ends.
        for (final Iterator<WinPathSegment> itr = this.tempSegments.iterator(); itr.hasNext(); itr.remove()) {
            final WinPathSegment segment = itr.next();
            for (final int index : symbolIndices) {
                // The cell index is the payline cell for this line at that position, offset by the
                // column count. Each result overwrites the layer's shared scratchRect.
                reelSet.getSymbolBounds(machine.getPaylineCell(this.reelIndex, index) + machine.getColumnCount(),
                    context.scratchRect);
                segment.addEdgeIntersections(context.scratchRect.x, context.scratchRect.y, context.scratchRect.width,
                    context.scratchRect.height, linePoints);
            }
            this.context.segmentPool.free(segment);
        }
    }

    /**
     * Joins each consecutive pair of points into a segment with no color and no extension. Unlike
     * buildSegments, it does not skip at end-of-run points, so n points give n - 1 segments and
     * fewer than two points give none.
     */
    private void collectSegments(final List<LinePoint> linePoints, final List<WinPathSegment> segments) {
        final int size = linePoints.size();
        for (int i = 1, maxSegmentIndex = i; i < size; i = maxSegmentIndex + 1) {
            final LinePoint start = linePoints.get(i - 1);
            maxSegmentIndex = i;
            final LinePoint end = linePoints.get(i);
            final WinPathSegment seg = (WinPathSegment) this.context.segmentPool.obtain();
            seg.x1 = start.getX();
            seg.y1 = start.getY();
            seg.x2 = end.getX();
            seg.y2 = end.getY();
            segments.add(seg);
        }
    }

    /**
     * Empties the points list and frees to the pool only the points flagged as recycled. All other
     * points are just dropped from the list.
     */
    private void recyclePoints() {
        final Iterator<LinePoint> pointIterator = points.iterator();
        while (pointIterator.hasNext()) {
            LinePoint t = pointIterator.next();
            pointIterator.remove();
            if (t.isRecycled()) {
                context.pointPool.free(t);
            }
        }
    }

    @Override
    public void reset() {
        // Frees both segment lists and any remaining points, so a pooled WinLineSet keeps no
        // references into the pools. The context and the now-empty lists are kept for the next
        // use.
        reelIndex = -1;
        Iterator<WinPathSegment> itr = segments.iterator();
        while (itr.hasNext()) {
            WinPathSegment s = itr.next();
            itr.remove();
            context.segmentPool.free(s);
        }
        itr = tempSegments.iterator();
        while (itr.hasNext()) {
            WinPathSegment s = itr.next();
            itr.remove();
            context.segmentPool.free(s);
        }
        recyclePoints();
        symbolIndices = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WinLineSet that = (WinLineSet) o;
        // Two sets are equal when they share a reelIndex, whatever their segments or
        // symbolIndices. Hash-based collections therefore treat two sets for the same line as
        // duplicates.
        return reelIndex == that.reelIndex;
    }

    @Override
    public int hashCode() {
        return reelIndex;
    }
}
