/*
 * Runs the modal gift dialog. show rebuilds one GiftRow per gift from the Facebook service,
 * switches the button service to GiftCollect and opens the panel; hide restores the earlier button
 * state. While the panel is open, update applies pending refreshes and lets rows build or release
 * their sprites. render draws the dimmer, frame, title and buttons, then the rows clipped to
 * clipArea, and GiftGestureListener handles taps and scrolling. A new-gifts notification only sets
 * needsRefresh, so layoutRows runs later from update.
 */
package com.almetro.brslot.buypoints;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.almetro.brslot.audio.AudioService;
import com.almetro.brslot.button.Button2;
import com.almetro.brslot.button.ButtonListener;
import com.almetro.brslot.button.ButtonService;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.config.ButtonType;
import com.almetro.brslot.config.ScreenId;
import com.almetro.brslot.events.Observer;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.facebook.FacebookGift;
import com.almetro.framework.services.facebook.FacebookGiftType;
import com.almetro.framework.services.facebook.FacebookService;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.DeviceInfo;
import com.almetro.framework.ui.GameAssets;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The UI Dialog Panel for FB Gift management.
 */
public class GiftPanel implements GiftPanelController, SpriteRenderable {

    private static final float panelLeft = (960f - 660f) / 2f;

    /**
     * Y given to the first new row when the list is empty at layout time.
     */
    private static final float topLimit = 360f;

    private static final float bottomLimit = 92f;

    private static final float margin = 20f;

    private static final float rowHeight = 100f;

    private static final int iconSize = 86;

    /**
     * Shared with GiftGestureListener; every access in both classes holds this list's monitor.
     */
    final List<GiftRow> rows = new ArrayList<>();

    Sprite background;

    /**
     * World-space band in which rows are visible, y 92 to 462; the gesture listener also uses it
     * to gate touches.
     */
    Rectangle clipArea = new Rectangle(0, 92f, 960, 370f);

    BitmapFont typeFont;

    BitmapFont fromFont;

    /**
     * Set by the new-gifts observer and consumed by update, which runs layoutRows during the
     * update pass.
     */
    boolean needsRefresh;

    /**
     * Screen-space scissor rectangle computed lazily from clipArea; resize clears it so that it is
     * recomputed for the new size.
     */
    private Rectangle scissorArea = null;

    private BitmapFont titleFont;

    private BitmapFont emptyFont;

    private Button2 closeButton;

    private Button2 creditsButton;

    private Button2 freeGamesButton;

    private boolean open;

    /**
     * Becomes true when the first gift is sent and is not cleared in this class. It limits the
     * bonus reminder's tryCollect to once and decides whether hide reports a significant event.
     */
    private boolean sentGift;

    /**
     * Button-service state saved by show and restored by hide.
     */
    private ScreenId previousMode;

    private Sprite dimmer;

    private Observer newGiftListener;

    private GestureDetector gestureDetector;

    @Override
    public void render(float deltaTime, SpriteBatch batch) {
        if (open) {
            dimmer.draw(batch);
            
            background.draw(batch);

            String title = Localization.localize("game.settings.fb.gifts").toUpperCase();
            titleFont.drawWrapped(batch, title, background.getX() + 8f, background.getY() + background.getHeight() - 10f, background.getWidth() - 16f, HAlignment.CENTER);

            closeButton.draw(batch);
            creditsButton.draw(batch);
            freeGamesButton.draw(batch);

            synchronized (rows) {
                if (rows.size() > 0) {
                    if (scissorArea == null) {
                        scissorArea = new Rectangle();
                        ScissorStack.calculateScissors(DeviceInfo.getInstance().getCamera(), 0f, 0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), batch.getTransformMatrix(), clipArea, scissorArea);
                    }

                    // Flushing before the push keeps earlier draws unclipped, and flushing again
                    // before the pop makes sure the rows are clipped.
                    batch.flush();
                    ScissorStack.pushScissors(scissorArea);

                    for (GiftRow row : rows) {
                        row.render(deltaTime, batch);
                    }

                    batch.flush();
                    ScissorStack.popScissors();
                } else {
                    emptyFont.drawWrapped(batch, Localization.localize("fb.gifts.no.more.gifts"), background.getX() + 8f, (background.getHeight() + emptyFont.getLineHeight()) / 2f, background.getWidth() - 16f, HAlignment.CENTER);
                }
            }
        }
    }

    @Override
    public void update(float deltaTime) {
        if (open) {
            // Layout runs here rather than in the observer, so row changes happen during the
            // update pass.
            if (needsRefresh) {
                layoutRows();
                needsRefresh = false;
            }

            synchronized (rows) {
                if (rows.size() > 0) {
                    for (GiftRow row : rows) {
                        row.update(deltaTime);
                    }
                }
            }
        }
    }

    @Override
    public void attach() {
        // Registered under GiftPanelController so that other code can open or query the panel
        // through the service locator.
        ServiceLocator.getInstance().register(GiftPanelController.class, this);

        GameAssets assets = GameAssets.getInstance();
        dimmer = new Sprite(assets.getBlankTexture());
        // 80% black over the whole 960x640 area darkens the game behind the dialog.
        dimmer.setColor(0f, 0f, 0f, 0.8f);
        dimmer.setBounds(0f, 0f, 960f, 640f);

        background = GameAssets.getInstance().createSprite("bank_bg");
        // The frame spans x 130 to 830; rows and gestures use a list area that starts 20 units
        // inside it, at x 150.
        background.setBounds(130f, 0f, 700f, 540f);

        String fontName = Localization.localize("buy.points.text.font");
        // Font scales are stored as localized strings, so a value Float.parseFloat cannot read
        // throws NumberFormatException here.
        float scale = Float.parseFloat(Localization.localize("buy.points.title.font.scale"));

        FontCacheService levels = ServiceLocator.getInstance().getFontCacheService();
        titleFont = levels.getFont(scale, fontName);

        scale = Float.parseFloat(Localization.localize("fb.gifts.no.gifts.label.font.scale"));
        emptyFont = levels.getFont(scale, fontName);

        newGiftListener = new Observer() {
            @Override
            public void onNotify() {
                needsRefresh = true;
            }
        };

        ServiceLocator.getInstance().getNotifier().addListener(newGiftListener, "NOTIFICATION_NEW_GIFTS_RECEIVED");

        createButtons();

        gestureDetector = new GestureDetector(new GiftGestureListener(this));
        ((InputMultiplexer) Gdx.input.getInputProcessor()).addProcessor(gestureDetector);

        scale = Float.parseFloat(Localization.localize("fb.gifts.type.label.font.scale"));
        typeFont = ServiceLocator.getInstance().getFontCacheService().getFont(scale, Localization.localize("fb.gifts.label.font"));

        scale = Float.parseFloat(Localization.localize("fb.gifts.from.label.font.scale"));
        fromFont = ServiceLocator.getInstance().getFontCacheService().getFont(scale, Localization.localize("fb.gifts.label.font"));
    }

    @Override
    public void detach() {
        ServiceLocator.getInstance().unregister(this);
        ServiceLocator.getInstance().getNotifier().removeListener("NOTIFICATION_NEW_GIFTS_RECEIVED", newGiftListener);

        if (titleFont != null) {
            titleFont.dispose();
        }

        if (emptyFont != null) {
            emptyFont.dispose();
        }

        clearRows();

        // typeFont and fromFont are used without null checks, so detach expects attach to have
        // run.
        typeFont.dispose();
        typeFont = null;

        fromFont.dispose();
        fromFont = null;

        InputMultiplexer mux = (InputMultiplexer) Gdx.input.getInputProcessor();
        if (mux != null) {
            mux.removeProcessor(gestureDetector);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void resize(int width, int height) {
        scissorArea = null;
    }

    @Override
    public boolean isShowing() {
        return open;
    }

    @Override
    public void show() {
        // Rows are rebuilt from scratch each time the dialog opens, so no rows from an earlier
        // opening carry over.
        rebuildRows();

        ButtonService buttons = ServiceLocator.getInstance().getButtonService();
        previousMode = buttons.getState();
        buttons.onAction(ScreenId.GiftCollect);

        open = true;
    }

    @Override
    public void hide() {
        open = false;
        ServiceLocator.getInstance().getButtonService().onAction(previousMode);
        ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_UPDATE_BUTTON_STATES");

        // Closing reports a significant event only after at least one gift was sent, passing
        // whether the bonus reminder is no longer available.
        if (sentGift) {
            ServiceLocator services = ServiceLocator.getInstance();
            boolean canUse = !services.getBonusReminder().isAvailable();
            services.getSettingsService().onSignificantEvent(canUse);
        }
    }

    private void createButtons() {
        ButtonService buttons = ServiceLocator.getInstance().getButtonService();

        closeButton = buttons.getButton(ButtonType.CloseCollectGift);
        closeButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                hide();
            }
        });
        closeButton.setHidden(true);

        freeGamesButton = buttons.getButton(ButtonType.GiftGiftFreeGames);
        freeGamesButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                claimFreeGames();
            }
        });
        freeGamesButton.setHidden(true);

        creditsButton = buttons.getButton(ButtonType.GiftGiftCredits);
        // The label shows 1000, the same amount claimPointsGift sends.
        String value = String.format(Localization.localize("buy.points.gift.credits"), 1000);
        creditsButton.setText(value);

        creditsButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                claimPointsGift();
            }
        });
        creditsButton.setHidden(true);
    }

    final void claimFreeGames() {
        syncGiftState();

        // Check to see if logged in now.
        FacebookService facebookService = ServiceLocator.getInstance().getFacebookService();
        // When neither logged in nor connecting, the panel invites friends instead of sending a
        // gift.
        if (!facebookService.isLoggedIn() && !facebookService.isConnecting()) {
            facebookService.inviteFriends();
        } else if (facebookService.getGiftsLeftToday() <= 0) {
            showNoMoreGiftsPopup();
        } else {
            // Size roll: nextInt(100) returns 0 to 99. The first roll hits only on 96 to 99, a 4%
            // chance, and sets 4. The independent second roll hits only on 99, a 1% chance, and
            // adds one. So the cap is 3 with no hit, 4 with one hit and 5 with both.
            int cap = 3;
            // Small chance of one more.
            if (RandomUtil.getInstance().nextInt(100) > 95) {
                cap = 4;
            }
            // And a slimmer chance of another.
            if (RandomUtil.getInstance().nextInt(100) > 98) {
                ++cap;
            }

            FacebookGift gift = new FacebookGift(FacebookGiftType.GiftTypeFreeGames, cap);
            ServiceLocator.getInstance().getFacebookService().sendGift(gift);

            // tryCollect runs only for the first gift sent during this panel's life.
            if (!sentGift) {
                ServiceLocator.getInstance().getBonusReminder().tryCollect();
            }
            sentGift = true;
        }
    }

    final void claimPointsGift() {
        syncGiftState();

        // Check to see if logged in now.
        FacebookService facebookService = ServiceLocator.getInstance().getFacebookService();
        if (!facebookService.isLoggedIn() && !facebookService.isConnecting()) {
            facebookService.inviteFriends();
        } else if (facebookService.getGiftsLeftToday() <= 0) {
            showNoMoreGiftsPopup();
        } else {
            FacebookGift gift = new FacebookGift(FacebookGiftType.GiftTypePoints, 1000L);
            ServiceLocator.getInstance().getFacebookService().sendGift(gift);
            if (!sentGift) {
                ServiceLocator.getInstance().getBonusReminder().tryCollect();
            }
            sentGift = true;
        }
    }

    private void showNoMoreGiftsPopup() {
        ServiceLocator locator = ServiceLocator.getInstance();

        String title = Localization.localize("fb.gifts.no.more.gifts.title");
        String format = Localization.localize("fb.gifts.no.more.gifts.message");
        String message = String.format(format, 3);
        locator.getNotificationService().showAlert(title, message, Localization.localize("pop.up.cancel"));
    }

    /**
     * Plays the current game's button push sound through AudioService; both send buttons call this
     * before anything else.
     */
    private void syncGiftState() {
        // Pause the current game's music.
        String currentMusic = GameManager.getInstance().getCurrentGame().getConfig().getButtonConfiguration().getPushSound();
        AudioService manager = ServiceLocator.getInstance().get(AudioService.class);
        manager.playNewSound(currentMusic);
    }

    private void clearRows() {
        synchronized (rows) {
            for (GiftRow row : rows) {
                // Detaching each row disposes any loaded avatar before the list is emptied.
                row.detach();
            }

            rows.clear();
        }
    }

    private void layoutRows() {
        // Gifts already shown, matched by FacebookGift's equals and hashCode, so that only new
        // gifts are appended.
        Set<FacebookGift> existingGifts = new HashSet<>();
        synchronized (rows) {
            // Remove taken gifts and cleanup.
            Iterator<GiftRow> iterator = rows.iterator();

            // The anchor is the first row's current y, read before any removal so that the scroll
            // position survives. An empty list starts at topLimit, and -1 marks an anchor that has
            // not been read yet.
            float currentY = iterator.hasNext() ? -1f : topLimit;
            int currentIndex = 0;
            while (iterator.hasNext()) {
                GiftRow row = iterator.next();

                if (currentY == -1f) {
                    currentY = row.yPosition;
                }

                if (row.claimed) {
                    iterator.remove();
                    continue;
                }

                // Remaining rows are renumbered without gaps and restacked 110 apart below the
                // anchor. Example: with an anchor of 330 and the middle one of three rows claimed,
                // rows remain at 330 and 220.
                row.index = currentIndex;
                row.updateY(currentY);

                row.layout();

                existingGifts.add(row.gift);
                ++currentIndex;
            }

            // Now add new gifts.
            ServiceLocator services = ServiceLocator.getInstance();
            FacebookService social = services.getFacebookService();
            List<FacebookGift> gifts = social.getGifts();

            for (FacebookGift gift : gifts) {
                if (!existingGifts.contains(gift)) {
                    // New rows continue the numbering after the kept rows, so they stack below
                    // them.
                    GiftRow row = new GiftRow(this, gift, currentIndex);
                    row.updateY(currentY);
                    row.attach();
                    rows.add(row);
                    ++currentIndex;
                }
            }
        }
    }

    private void rebuildRows() {
        clearRows();
        // Cleared because this rebuild already reflects the service's current gift list.
        needsRefresh = false;

        synchronized (rows) {
            ServiceLocator services = ServiceLocator.getInstance();
            FacebookService social = services.getFacebookService();
            List<FacebookGift> gifts = social.getGifts();
            int index = 0;
            for (FacebookGift gift : gifts) {
                // New rows start with yPosition 0, so attach places them through updateY(360):
                // index 0 at 360, index 1 at 250, and so on.
                GiftRow row = new GiftRow(this, gift, index);
                row.attach();
                rows.add(row);
                ++index;
            }
        }
    }
}
