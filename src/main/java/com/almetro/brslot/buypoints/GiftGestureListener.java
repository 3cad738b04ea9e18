/*
 * Turns gestures on the gift panel into actions while the panel is open: a tap inside a row
 * accepts that row's gift, and a vertical pan scrolls all rows together. Both convert screen
 * coordinates to world coordinates first. Both ignore touches outside the list area, which runs
 * from x 150 to the background width plus 150 and spans clipArea vertically. A pan past either end
 * overshoots by 15 units and records a correction in pendingScroll, which panStop applies so the
 * list snaps to its limit. The rows are always read while holding the list's monitor, the same one
 * GiftPanel locks.
 */
package com.almetro.brslot.buypoints;

import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.almetro.brslot.game.GameMode;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.facebook.FacebookGiftType;
import com.almetro.framework.services.facebook.FacebookService;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.DeviceInfo;

class GiftGestureListener implements GestureListener {

    /**
     * Signed correction applied at panStop: +15 after hitting the top limit, -15 after the bottom
     * limit, and 0 otherwise.
     */
    private float pendingScroll;

    final GiftPanel panel;

    GiftGestureListener(GiftPanel panel) {
        super();

        this.panel = panel;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        // Stays false because every successful path returns true directly, so false means the tap
        // hit no claimable row.
        boolean handled = false;

        if (panel.isShowing()) {
            Vector3 pos = DeviceInfo.getInstance().unproject(x, y);

            // Horizontal gate: the list starts at x 150, where GiftRow places its background.
            if (!(pos.x < 150f) && !(pos.x > panel.background.getWidth() + 150f)) {
                float clipY = panel.clipArea.getY();
                float clipHeight = panel.clipArea.getHeight();
                if (!(pos.y < clipY) && !(pos.y > clipHeight + clipY)) {
                    synchronized (panel.rows) {
                        for (GiftRow row : panel.rows) {
                            // Claimed rows stay in the list until the panel's next layout pass, so
                            // skipping them here stops a second tap from accepting the same gift
                            // again.
                            if (!row.claimed) {
                                Rectangle rect = row.getHitBounds();
                                // Rows that are not built, because they are scrolled out of view,
                                // have no bounds and cannot be tapped.
                                if (rect != null) {
                                    if (rect.contains(pos.x, pos.y)) {
                                        // If this is free games, is the user in arcade?
                                        if (row.gift.getGiftType() == FacebookGiftType.GiftTypeFreeGames) {
                                            // Free-game gifts can be accepted only in arcade mode;
                                            // here the tap is consumed and the gift stays
                                            // unclaimed.
                                            if (SaveData.getInstance().getGameMode() != GameMode.GameModeArcade) {
                                                ServiceLocator services = ServiceLocator.getInstance();
                                                String title = Localization.localize("instant.free.games.arcade.only.title");
                                                String details = Localization.localize("instant.free.games.arcade.only.description");
                                                services.getNotificationService().showAlert(title, details, Localization.localize("pop.up.close"));
                                                return true;
                                            }

                                            // If free games are already active, then show message and skip.
                                            if (SaveData.getInstance().getPendingFreeGameGift() != null) {
                                                ServiceLocator services = ServiceLocator.getInstance();
                                                String title = Localization.localize("instant.free.games.already.activited.title");
                                                String details = Localization.localize("instant.free.games.already.activated.description");
                                                services.getNotificationService().showAlert(title, details, Localization.localize("pop.up.close"));
                                                return true;
                                            }
                                        }

                                        FacebookService social = ServiceLocator.getInstance().getFacebookService();
                                        social.acceptGift(row.gift);
                                        // Marking the row claimed lets GiftPanel.layoutRows drop
                                        // it on the next refresh.
                                        row.claimed = true;
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return handled;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        boolean handled = false;

        if (panel.isShowing()) {
            Vector3 pos = DeviceInfo.getInstance().unproject(x, y);

            if (pos.x < 150f || pos.x > panel.background.getWidth() + 150f) {
                return false;
            }

            float clipY = panel.clipArea.getY();
            float clipHeight = panel.clipArea.getHeight();
            if (pos.y < clipY || pos.y > clipHeight + clipY) {
                return false;
            }

            synchronized (panel.rows) {
                int count = panel.rows.size();
                if (count > 0) {
                    GiftRow topMost = panel.rows.get(0);
                    GiftRow botMost = panel.rows.get(count - 1);

                    // A positive deltaY lowers every row. Top clamp example: with the top row at
                    // 380 and deltaY 30, the row would land at 350, below 360. yDelta then becomes
                    // |360 - 380 - 15| = 35, so the row lands at 345, and panStop's +15 returns it
                    // to 360.
                    float yDelta = deltaY;

                    if (deltaY > 0f && (topMost.yPosition - yDelta) < 360f) {
                        yDelta = Math.abs(360f - topMost.yPosition - 15f);
                        pendingScroll = 15f;
                    } else if (deltaY < 0f && (botMost.yPosition - yDelta) > 92f) {
                        if (count > 3) {
                            yDelta = -Math.abs(92f - botMost.yPosition + 15f);
                            pendingScroll = -15f;
                        } else {
                            pendingScroll = 0f;
                            yDelta = 0f;
                        }
                    }

                    // Rows move as a block and are re-laid out at once so that their sprites and
                    // hit bounds follow the new position.
                    for (GiftRow row : panel.rows) {
                        row.setYPosition(row.yPosition - yDelta);
                        row.layout();
                    }

                    handled = true;
                }
            }
        }

        return handled;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        if (panel.isShowing()) {
            if (pendingScroll != 0f) {
                synchronized (panel.rows) {
                    for (GiftRow row : panel.rows) {
                        row.setYPosition(row.yPosition + pendingScroll);
                        row.layout();
                    }
                }

                pendingScroll = 0f;
            }
        }
        // Returns false so that other input processors still see the end of the pan.
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer) {
        return false;
    }

}
