/*
 * One gift entry in the gift dialog, holding its position, claim flag and list index. It creates
 * its sprites lazily and keeps them only while inside the visible band, y 92 to 460. update builds
 * or releases the sprites each frame based on yPosition, layout places them, and render draws them
 * with the panel's fonts. GiftPanel and GiftGestureListener move rows through setYPosition or
 * updateY and then call layout.
 */
package com.almetro.brslot.buypoints;

import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.facebook.FacebookGift;
import com.almetro.framework.services.facebook.FacebookGiftType;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;
import com.almetro.framework.ui.RemoteSprite;

class GiftRow implements SpriteRenderable {

    /**
     * Bottom edge of the row in world units; rows are 100 tall and stacked 110 apart.
     */
    float yPosition;

    boolean claimed;

    int index;

    FacebookGift gift;

    private boolean built;

    private Sprite rowBackground;

    private Sprite icon;

    private RemoteSprite avatar;

    final GiftPanel panel;

    GiftRow(GiftPanel panel, FacebookGift gift, int index) {
        this.panel = panel;
        this.gift = gift;
        this.index = index;
    }

    @Override
    public void render(float deltaTime, SpriteBatch batch) {
        // Only rows inside the visible list area are drawn.
        if (yPosition <= 460f && (yPosition + 100f) >= 92f) {
            if (built) {
                String from = String.format(Localization.localize("credits.reward.fb.gift.description"), gift.getFromName());
                String reward = gift.getGiftType().getLocalizedName();

                float padding = 4f * 5f;
                // The text column runs from x 276, right of the avatar, to 20 units short of the
                // icon.
                float width = icon.getX() - padding - 276f;
                float typeY = yPosition + 84f;
                float fromY = yPosition + 40f;

                rowBackground.draw(batch);
                icon.draw(batch);
                avatar.draw(batch);

                float x = 276f;
                panel.typeFont.drawWrapped(batch, reward, x, typeY, width, HAlignment.LEFT);
                panel.fromFont.drawWrapped(batch, from, x, fromY, width, HAlignment.LEFT);
            }
        }
    }

    @Override
    public void update(float deltaTime) {
        // Released when scrolled out, so off-screen rows hold no avatar image.
        if (yPosition <= 460f && (yPosition + 100f) >= 92f) {
            build();
        } else {
            release();
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    final void layout() {
        if (built) {
            // Row width is the frame width minus 40, so a 700 frame gives 660 and the row spans x
            // 150 to 810. The icon is right-aligned 20 units inside the row and vertically
            // centred.
            float width = panel.background.getWidth() - 2f * 20f;
            rowBackground.setBounds(150f, yPosition, width, 100f);
            icon.setBounds(150f + rowBackground.getWidth() - icon.getWidth() - 20f, yPosition + (rowBackground.getHeight() - icon.getHeight()) / 2f, icon.getWidth(), icon.getHeight());
            icon.setRegionHeight((int) icon.getHeight());

            // An 86-unit avatar with 7 units above and below fills the 100-unit row height.
            avatar.setBounds(170f, yPosition + 7f, 86f, 86f);
        }
    }

    final void updateY(float startY) {
        // Example: index 2 from a startY of 360 gives 360 - 220 = 140.
        float offset = index * 110f;
        setYPosition(startY - offset);
    }

    private void build() {
        if (!built) {
            rowBackground = new Sprite(GameAssets.getInstance().getBlankTexture());
            rowBackground.setColor(1f, 96f / 255f, 0f, 1f);

            if (gift.getGiftType() == FacebookGiftType.GiftTypePoints) {
                icon = GameAssets.getInstance().getAtlasForSprite("gift_type_credits").createSprite("gift_type_credits");
            } else if (gift.getGiftType() == FacebookGiftType.GiftTypeFreeGames) {
                icon = GameAssets.getInstance().getAtlasForSprite("gift_type_fg").createSprite("gift_type_fg");
            }

            avatar = new RemoteSprite(ServiceLocator.getInstance().getFacebookService().getPictureUrl(gift.getFromFbId(), 86, 86));

            // built is set before layout because layout does nothing until it is true; the avatar
            // starts loading only after its bounds are set.
            built = true;
            layout();
            avatar.startLoading();
        }
    }

    private void release() {
        if (built) {
            built = false;
            rowBackground = null;
            icon = null;
            avatar.dispose();
            avatar = null;
        }
    }

    @Override
    public void attach() {
        // A yPosition of 0 is treated as unplaced, so such rows get the default top position of
        // 360.
        if (yPosition == 0f) {
            updateY(360f);
        }

        built = false;
    }

    @Override
    public void detach() {
        if (avatar != null) {
            avatar.dispose();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    public Rectangle getHitBounds() {
        // Null while the row is not built, which makes unbuilt rows untappable.
        return rowBackground == null ? null : rowBackground.getBoundingRectangle();
    }

    public void setYPosition(float y) {
        yPosition = y;
    }

}
