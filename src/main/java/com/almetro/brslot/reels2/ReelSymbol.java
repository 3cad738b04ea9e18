/*
 * Draws one reel symbol at its position and clips it vertically to the reel bounds by shrinking
 * its texture region. It draws at double scale on low-resolution devices and tints the batch alpha
 * while a highlight alpha is set. The region is copied into an owned TextureRegion, and its
 * unclipped source rectangle is cached so clipping can be undone on each frame.
 */
package com.almetro.brslot.reels2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.almetro.framework.ui.DeviceInfo;

public class ReelSymbol {
    private final Rectangle bounds;
    Vector2 position;
    private TextureRegion region = new TextureRegion();
    /**
     * The unclipped source rectangle, refreshed by setRegion and used to restore or re-clip the
     * region.
     */
    private int regionX;
    private int regionY;
    private int regionWidth;
    private int regionHeight;
    private float alpha;
    private boolean alphaDirty;

    ReelSymbol(TextureRegion region, Vector2 position, Rectangle bounds) {
        setRegion(region);
        this.bounds = bounds;
        this.position = position;
    }

    public void setRegion(TextureRegion region) {
        this.region.setRegion(region);
        // Swapping in a new region resets alpha to 1, so a recycled symbol drops any highlight.
        setAlpha(1.0f);
        regionHeight = this.region.getRegionHeight();
        regionWidth = this.region.getRegionWidth();
        regionX = this.region.getRegionX();
        regionY = this.region.getRegionY();
    }

    /**
     * On-screen height: double the source height on low-res devices.
     */
    public float getScaledHeight() {
        return DeviceInfo.getInstance().isLowRes() ? regionHeight * 2 : regionHeight;
    }

    void draw(SpriteBatch sb) {
        float drawY = position.y;
        float drawHeight = regionHeight;
        if (DeviceInfo.getInstance().isLowRes())
            drawHeight *= 2;

        // When the top edge reaches the bounds top, only the visible part is kept: excess is the
        // visible screen height, converted to source pixels on low-res devices, and the region
        // start moves down by the hidden amount. For example, with a height of 100, a bounds top
        // of 500 and y of 450, regionY grows by 50 and the height becomes 50.
        if (position.y + drawHeight >= bounds.y + bounds.height) {
            float excess = (bounds.y + bounds.height) - position.y;
            if (excess < 0)
                excess = 0;
            if (DeviceInfo.getInstance().isLowRes())
                excess /= 2;
            float clipOffset = regionHeight - excess;
            region.setRegionY(Math.round(regionY + clipOffset));
            region.setRegionHeight(Math.round(regionHeight - clipOffset));
        } else if (position.y <= bounds.y) {
            float excess = bounds.y - position.y;
            if (excess > drawHeight)
                excess = drawHeight;
            if (DeviceInfo.getInstance().isLowRes())
                excess /= 2;
            region.setRegionHeight(Math.round(regionHeight - excess));
            drawY = bounds.y;
        } else if (region.getRegionHeight() != regionHeight || region.getRegionY() != regionY)
            region.setRegion(regionX, regionY, regionWidth, regionHeight);

        Color tmp = null;
        // Alpha is applied through the batch colour and reset to 1 after drawing. The dirty flag
        // stays set while alpha differs from 1, and one more draw after alpha returns to 1 clears
        // it.
        if (alphaDirty) {
            tmp = sb.getColor();
            tmp.a = alpha;
            sb.setColor(tmp);
        }

        // Low-res draws scale 2x from the lower-left origin and use the clipped height.
        if (DeviceInfo.getInstance().isLowRes())
            sb.draw(region, position.x, drawY, 0, 0, regionWidth, region.getRegionHeight(), 2f, 2f, 0f);
        else
            sb.draw(region, position.x, drawY);
        if (alphaDirty) {
            if (tmp != null) {
                tmp.a = 1;
                sb.setColor(tmp);
                alphaDirty = alpha != 1f;
            }
        }
    }

    public void setAlpha(float alphaUpdate) {
        if (alpha != alphaUpdate) {
            this.alpha = alphaUpdate;
            alphaDirty = true;
        }
    }

    public float getAlpha() {
        return alpha;
    }
}
