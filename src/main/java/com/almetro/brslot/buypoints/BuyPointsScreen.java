/*
 * Shows a modal bank panel over the game. On it the player buys arcade credit packages, moves
 * credits between the arcade and simulation balances, sends social gifts, resets credits and asks
 * for free credits. attach builds the sprites, fonts and buttons from shared services and
 * subscribes to credit-change notifications, and detach undoes that. show and hide toggle the
 * active flag and switch the button service and indicator between the bank and the screen that
 * opened it; render draws nothing while inactive. update polls the upgrade service until its
 * product list can fill the purchase buttons, and button listeners route clicks into the handler
 * methods, which call services and refresh the meters.
 */
package com.almetro.brslot.buypoints;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.config.ButtonType;
import com.almetro.brslot.config.ScreenId;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.audio.AudioService;
import com.almetro.brslot.button.Button2;
import com.almetro.brslot.button.ButtonListener;
import com.almetro.brslot.button.ButtonService;
import com.almetro.brslot.counter.RollingCounter;
import com.almetro.brslot.events.Observer;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.facebook.FacebookGift;
import com.almetro.framework.services.facebook.FacebookGiftType;
import com.almetro.framework.services.facebook.FacebookService;
import com.almetro.framework.services.notification.NotificationHandler;
import com.almetro.framework.services.unlock.PlayerEntry;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;
import com.almetro.framework.engine.RandomUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BuyPointsScreen implements GiftController, SpriteRenderable {
    /**
     * Blank texture tinted black at 80% alpha and stretched over the whole 960x640 view, so the
     * game behind the panel is darkened.
     */
    private Sprite dimSprite;
    /**
     * Panel backdrop. Most heading positions in render are offsets from its top edge, so moving or
     * resizing it moves those labels too.
     */
    private Sprite bankBackground;

    private BitmapFont titleFont;
    private BitmapFont headingFont;
    private BitmapFont buyCreditsFont;
    private BitmapFont buttonTextFont;
    /**
     * Counters fetched from the counter service by name in attach and set from SaveData balances
     * in refreshMeters.
     */
    private RollingCounter arcadeMeter;
    private RollingCounter simulationMeter;

    private Sprite creditMeterLeft;
    private Sprite creditMeterRight;

    /**
     * Purchasable arcade products in ascending credit order, where entry k belongs to arcade
     * button k+1. It stays null until refreshArcadeButtons first runs with the upgrade service
     * enabled.
     */
    private List<PlayerEntry> arcadeEntries;


    private Button2 closeButton;

    // Utility buttons
    private Button2 resetButton;
    private Button2 offersButton;
    private Button2 freeCreditsButton;
    private Button2 giftFreeGamesButton;
    private Button2 giftCreditsButton;
    private Button2 retrieveGiftsButton;

    // Buy points for cash buttons
    private Button2 arcadeButton1;
    private Button2 arcadeButton2;
    private Button2 arcadeButton3;
    private Button2 arcadeButton4;
    private Button2 arcadeButton5;
    private Button2 arcadeButton6;
    private Button2 arcadeButton7;

    // In game transfer buttons
    private Button2 transferToArcade500KButton;
    private Button2 transferToArcade50MButton;
    private Button2 transferToArcade1BButton;
    private Button2 transferToSimulation10KButton;
    private Button2 transferToSimulation1MButton;
    private Button2 transferToSimulation20MButton;

    /**
     * Set by show and cleared by hide. render returns early while it is false, and isShowing
     * reports it.
     */
    private boolean active;
    /**
     * Becomes true the first time refreshArcadeButtons runs while the upgrade service is enabled,
     * even if no product matched. From then on update stops polling and render may draw prices.
     */
    private boolean built;
    /**
     * Button service state captured in show and restored in hide, so closing the bank returns to
     * whatever screen opened it.
     */
    private ScreenId previousScreen;
    /**
     * Kept so detach can remove the same observer instance that attach registered.
     */
    private Observer creditsListener;
    /**
     * Set after a gift is sent or credits are reset, and cleared by show and
     * onRetrieveGiftsClicked. hide reads it to decide whether to report a significant event.
     */
    boolean giftClaimed;

    @Override
    public void render(float delta, SpriteBatch batch) {
        if (!this.active) {
            return;
        }

        // Draw order sets the layering: the dim overlay first, then the panel, so all later text,
        // meters and buttons sit on top.
        dimSprite.draw(batch);
        bankBackground.draw(batch);

        // The title is centred in a 944-wide box that starts 8 px in from the panel's left edge
        // and 10 px below its top.
        titleFont.drawWrapped(batch, Localization.localize("button.buy.credits"), bankBackground.getX() + 8, bankBackground.getY() + bankBackground.getHeight() - 10, 944, HAlignment.CENTER);

        headingFont.drawWrapped(batch, Localization.localize("buy.points.buy.label"), bankBackground.getX() + 23, bankBackground.getY() + bankBackground.getHeight() - 152, 292, HAlignment.LEFT);
        headingFont.drawWrapped(batch, Localization.localize("game.modes.heading.transfer.to.simulation"), bankBackground.getX() + 329, bankBackground.getY() + bankBackground.getHeight() - 152, 320, HAlignment.LEFT);
        // This heading and the gift heading below use a fixed y of 190 rather than a panel offset,
        // so they stay in place if the panel moves vertically.
        headingFont.drawWrapped(batch, Localization.localize("game.modes.heading.transfer.to.arcade"), bankBackground.getX() + 329, 190, 320, HAlignment.LEFT);

        headingFont.drawWrapped(batch, Localization.localize("in.app.purchase.free.credits.label") + ":", bankBackground.getX() + 662, bankBackground.getY() + bankBackground.getHeight() - 152, 276, HAlignment.LEFT);
        headingFont.drawWrapped(batch, Localization.localize("buy.points.gift.label"), 662, 190, 276, HAlignment.LEFT);


        // Column headings for the purchase list use absolute x positions, 27 for credits and 210
        // for price, with y still taken from the panel top.
        headingFont.drawWrapped(batch, Localization.localize("buy.points.credits.label"), 27, bankBackground.getY() + bankBackground.getHeight() - 190, 182, HAlignment.LEFT);
        headingFont.drawWrapped(batch, Localization.localize("buy.points.price.label"), 210, bankBackground.getY() + bankBackground.getHeight() - 190, 104, HAlignment.LEFT);

        creditMeterLeft.draw(batch);
        creditMeterRight.draw(batch);
        arcadeMeter.draw(batch);
        simulationMeter.draw(batch);
        closeButton.draw(batch);

        resetButton.draw(batch);

        freeCreditsButton.draw(batch);
        offersButton.draw(batch);

        giftFreeGamesButton.draw(batch);
        giftCreditsButton.draw(batch);
        retrieveGiftsButton.draw(batch);

        // Transfer buttons are drawn before their labels so the text appears over the button art.
        transferToArcade500KButton.draw(batch);
        transferToArcade50MButton.draw(batch);
        transferToArcade1BButton.draw(batch);
        transferToSimulation10KButton.draw(batch);
        transferToSimulation1MButton.draw(batch);
        transferToSimulation20MButton.draw(batch);


        // Each transfer button gets two texts on the same line: this shared label centred, and a
        // number right-aligned. The y value centres one line vertically. For example, with button
        // y 100, height 60 and line height 20, y is 100 + (60 + 20) / 2 = 140, so the line runs
        // from 140 down to 120 around the button centre at 130.
        final String localizedTransferText = Localization.localize("buy.points.transfer.to.label");
        buttonTextFont.drawMultiLine(batch, localizedTransferText, transferToArcade500KButton.getBounds().x, transferToArcade500KButton.getBounds().getY() + (transferToArcade500KButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2, transferToArcade500KButton.getBounds().getWidth(), HAlignment.CENTER);
        buttonTextFont.drawMultiLine(batch, localizedTransferText, transferToArcade50MButton.getBounds().x, transferToArcade50MButton.getBounds().getY() + (transferToArcade50MButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2, transferToArcade50MButton.getBounds().getWidth(), HAlignment.CENTER);
        buttonTextFont.drawMultiLine(batch, localizedTransferText, transferToArcade1BButton.getBounds().x, transferToArcade1BButton.getBounds().getY() + (transferToArcade1BButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2, transferToArcade1BButton.getBounds().getWidth(), HAlignment.CENTER);
        buttonTextFont.drawMultiLine(batch, localizedTransferText, transferToSimulation10KButton.getBounds().x, transferToSimulation10KButton.getBounds().getY() + (transferToSimulation10KButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2, transferToSimulation10KButton.getBounds().getWidth(), HAlignment.CENTER);
        buttonTextFont.drawMultiLine(batch, localizedTransferText, transferToSimulation1MButton.getBounds().x, transferToSimulation1MButton.getBounds().getY() + (transferToSimulation1MButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2, transferToSimulation1MButton.getBounds().getWidth(), HAlignment.CENTER);
        buttonTextFont.drawMultiLine(batch, localizedTransferText, transferToSimulation20MButton.getBounds().x, transferToSimulation20MButton.getBounds().getY() + (transferToSimulation20MButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2, transferToSimulation20MButton.getBounds().getWidth(), HAlignment.CENTER);

        // The right-aligned numbers are the cost in the balance being spent, and each equals the
        // threshold that refreshTransferButtons checks. For example, the arcade 500K button shows
        // 10000, the simulation credits it requires. NumberFormat.getInstance groups digits by the
        // default locale.
        NumberFormat currencyFormat = NumberFormat.getInstance();
        buttonTextFont.drawMultiLine(batch, currencyFormat.format(10000), transferToArcade500KButton.getBounds().x, transferToArcade500KButton.getBounds().getY() + (transferToArcade500KButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2, transferToArcade500KButton.getBounds().getWidth(), HAlignment.RIGHT);
        buttonTextFont.drawMultiLine(batch, currencyFormat.format(1000000), transferToArcade50MButton.getBounds().x, transferToArcade50MButton.getBounds().getY() + (transferToArcade50MButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2, transferToArcade50MButton.getBounds().getWidth(), HAlignment.RIGHT);
        buttonTextFont.drawMultiLine(batch, currencyFormat.format(20000000), transferToArcade1BButton.getBounds().x, transferToArcade1BButton.getBounds().getY() + (transferToArcade1BButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2, transferToArcade1BButton.getBounds().getWidth(), HAlignment.RIGHT);
        buttonTextFont.drawMultiLine(batch, currencyFormat.format(500000), transferToSimulation10KButton.getBounds().x, transferToSimulation10KButton.getBounds().getY() + (transferToSimulation10KButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2, transferToSimulation10KButton.getBounds().getWidth(), HAlignment.RIGHT);
        buttonTextFont.drawMultiLine(batch, currencyFormat.format(50000000), transferToSimulation1MButton.getBounds().x, transferToSimulation1MButton.getBounds().getY() + (transferToSimulation1MButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2, transferToSimulation1MButton.getBounds().getWidth(), HAlignment.RIGHT);
        buttonTextFont.drawMultiLine(batch, currencyFormat.format(1000000000), transferToSimulation20MButton.getBounds().x, transferToSimulation20MButton.getBounds().getY() + (transferToSimulation20MButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2, transferToSimulation20MButton.getBounds().getWidth(), HAlignment.RIGHT);

        // Purchase buttons carry the credit amount as their own text; their prices are drawn
        // separately below.
        arcadeButton1.draw(batch);
        arcadeButton2.draw(batch);
        arcadeButton3.draw(batch);
        arcadeButton4.draw(batch);
        arcadeButton5.draw(batch);
        arcadeButton6.draw(batch);
        arcadeButton7.draw(batch);

        // Prices are drawn only after built is set and exactly seven entries were collected. With
        // fewer products the buttons still show credit amounts but no prices, and the built check
        // also keeps the still-null list from being read.
        if(built && arcadeEntries.size() == 7) {
            // The price starts 184 px from the button's left edge and is centred vertically the
            // same way as the transfer labels.
            buyCreditsFont.draw(batch, arcadeEntries.get(0).getPrice(), arcadeButton1.getBounds().x + 184, arcadeButton1.getBounds().y + (arcadeButton1.getBounds().getHeight() + buyCreditsFont.getLineHeight()) / 2);
            buyCreditsFont.draw(batch, arcadeEntries.get(1).getPrice(), arcadeButton2.getBounds().x + 184, arcadeButton2.getBounds().y + (arcadeButton2.getBounds().getHeight() + buyCreditsFont.getLineHeight()) / 2);
            buyCreditsFont.draw(batch, arcadeEntries.get(2).getPrice(), arcadeButton3.getBounds().x + 184, arcadeButton3.getBounds().y + (arcadeButton3.getBounds().getHeight() + buyCreditsFont.getLineHeight()) / 2);
            buyCreditsFont.draw(batch, arcadeEntries.get(3).getPrice(), arcadeButton4.getBounds().x + 184, arcadeButton4.getBounds().y + (arcadeButton4.getBounds().getHeight() + buyCreditsFont.getLineHeight()) / 2);
            buyCreditsFont.draw(batch, arcadeEntries.get(4).getPrice(), arcadeButton5.getBounds().x + 184, arcadeButton5.getBounds().y + (arcadeButton5.getBounds().getHeight() + buyCreditsFont.getLineHeight()) / 2);
            buyCreditsFont.draw(batch, arcadeEntries.get(5).getPrice(), arcadeButton6.getBounds().x + 184, arcadeButton6.getBounds().y + (arcadeButton6.getBounds().getHeight() + buyCreditsFont.getLineHeight()) / 2);
            buyCreditsFont.draw(batch, arcadeEntries.get(6).getPrice(), arcadeButton7.getBounds().x + 184, arcadeButton7.getBounds().y + (arcadeButton7.getBounds().getHeight() + buyCreditsFont.getLineHeight()) / 2);
        }

        // The indicator is drawn last so it appears above the whole panel.
        ServiceLocator.getInstance().getIndicator().render(batch);
    }

    @Override
    public void update(float delta) {
        // Once the product list has been applied there is nothing left to poll.
        if (built) {
            return;
        }

        // Products can become available after attach, so each frame retries refreshArcadeButtons
        // until the upgrade service reports enabled.
        if (ServiceLocator.getInstance().getBrslotUpgradeService().isEnabled()) {
            refreshArcadeButtons();
        } else if (isShowing()) {
            // While products are not yet applied and the panel is visible, the purchase buttons
            // are enabled only when the service reports not ready, the same condition
            // startPurchase checks. Comparing with button 1 first avoids touching all seven
            // buttons every frame.
            final boolean shouldBeEnabled = !ServiceLocator.getInstance().getBrslotUpgradeService().isReady();
            if (shouldBeEnabled != arcadeButton1.isEnabled()) {
                arcadeButton1.setEnabled(shouldBeEnabled);
                arcadeButton2.setEnabled(shouldBeEnabled);
                arcadeButton3.setEnabled(shouldBeEnabled);
                arcadeButton4.setEnabled(shouldBeEnabled);
                arcadeButton5.setEnabled(shouldBeEnabled);
                arcadeButton6.setEnabled(shouldBeEnabled);
                arcadeButton7.setEnabled(shouldBeEnabled);
            }
        }
    }

    @Override
    public void attach() {
        // Registering under GiftController lets other code reach this panel through the service
        // locator; detach unregisters it.
        ServiceLocator.getInstance().register(GiftController.class, this);
        GameAssets assets = GameAssets.getInstance();

        dimSprite = new Sprite(assets.getBlankTexture());
        dimSprite.setColor(0.0f, 0.0f, 0.0f, 0.8f);
        // Both sprites start at the origin, but the overlay is 640 tall and the panel 540, so only
        // the top 100 px show the dimmed game.
        dimSprite.setBounds(0, 0, 960, 640);

        bankBackground = GameAssets.getInstance().createSprite("bank_bg");
        bankBackground.setBounds(0, 0, 960, 540);

        creditMeterLeft = GameAssets.getInstance().createSprite("credit_meter");
        creditMeterLeft.setBounds(34, 395, 434, 70);

        creditMeterRight = GameAssets.getInstance().createSprite("credit_meter");
        creditMeterRight.setBounds(493, 395, 434, 70);

        arcadeMeter = ServiceLocator.getInstance().getCounterService().getCounter("BankArcadeMeter");
        simulationMeter = ServiceLocator.getInstance().getCounterService().getCounter("BankSimulationMeter");

        String fontName = Localization.localize("buy.points.text.font");
        // Font scales come from localized strings parsed as floats. A value that is not a float
        // literal makes Float.parseFloat throw NumberFormatException, which ends attach before the
        // buttons are built.
        float fontScale = Float.parseFloat(Localization.localize("buy.points.title.font.scale"));
        float headingScale = Float.parseFloat(Localization.localize("buy.points.heading.font.scale"));
        FontCacheService fontCacheService = ServiceLocator.getInstance().getFontCacheService();
        titleFont = fontCacheService.getFont(fontScale, fontName);
        headingFont = fontCacheService.getFont(headingScale, fontName);

        // buildButtons must run here because it creates buyCreditsFont, which refreshArcadeButtons
        // needs before it can fill any purchase button.
        buildButtons();

        // Every NOTIFICATION_CREDITS_CHANGED event reloads both meters and re-evaluates the
        // transfer button states. This is how a completed transfer or reset shows up on the panel.
        creditsListener = new Observer() {
            @Override
            public void onNotify() {
                refreshMeters();
            }
        };
        ServiceLocator.getInstance().getNotifier().addListener(creditsListener, "NOTIFICATION_CREDITS_CHANGED");
    }

    @Override
    public void detach() {
        // The observer is removed from every event it was registered under before the locator
        // registration is dropped.
        ServiceLocator.getInstance().getNotifier().removeListenerFromAll(creditsListener);
        ServiceLocator.getInstance().unregister(this);

        // All four fonts are disposed and their references nulled. A later refreshArcadeButtons
        // then stops at its font check without filling any button.
        bankBackground = null;
        if (titleFont != null) {
            titleFont.dispose();
        }
        if (headingFont != null) {
            headingFont.dispose();
        }
        if (buyCreditsFont != null) {
            buyCreditsFont.dispose();
        }
        if (buttonTextFont != null) {
            buttonTextFont.dispose();
        }
        buttonTextFont = buyCreditsFont = titleFont = headingFont = null;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public boolean isShowing() {
        return active;
    }

    @Override
    public void show() {
        // Captured before switching the button service to the bank, so hide can restore it.
        previousScreen = ServiceLocator.getInstance().getButtonService().getState();
        ServiceLocator.getInstance().getButtonService().onAction(ScreenId.Bank);
        ServiceLocator.getInstance().getIndicator().onAction(ScreenId.Bank);
        // Meters are refreshed before active is set, so the first rendered frame already shows
        // current balances and transfer button states.
        refreshMeters();
        active = true;
        ServiceLocator.getInstance().getBonusReminder().tryCollect();
        // Cleared on each visit, so hide only reports gifts or resets made during this visit.
        giftClaimed = false;
    }

    @Override
    public void hide() {
        active = false;
        ServiceLocator.getInstance().getButtonService().onAction(previousScreen);
        ServiceLocator.getInstance().getIndicator().onAction(previousScreen);
        // Other screens are asked to recompute their button states now that the bank is no longer
        // shown.
        ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_UPDATE_BUTTON_STATES");

        // When something was claimed during this visit, the settings service is told of a
        // significant event. resume is true only when the bonus reminder reports nothing pending.
        if (giftClaimed) {
            boolean resume = false;
            if (!ServiceLocator.getInstance().getBonusReminder().isPending()) {
                resume = true;
            }

            ServiceLocator.getInstance().getSettingsService().onSignificantEvent(resume);
        }
    }

    final void onResetCreditsClicked() {
        playClickSound();

        // Opens a confirmation dialog with a cancel label. The handler supplies the confirm label
        // through getChannel, and its clear callback holds the reset work.
        ServiceLocator.getInstance().getNotificationService().showDialog(Localization.localize("game.settings.reset.credits.title"),
                Localization.localize("game.settings.reset.credits.message"),
                Localization.localize("pop.up.cancel"), new NotificationHandler() {
                    @Override
                    public String getChannel() {
                        return Localization.localize("pop.up.confirm");
                    }

                    @Override
                    public void clear() {
                        ServiceLocator.getInstance().getAudioService().playSound(GameAssets.getInstance().getGenericSfxPath("cashin.mp3"));
                        // The session is reset first, then RESET_CREDITS is posted, and only then
                        // are the meters reloaded so they show the reset balances.
                        SaveData.getInstance().resetSession();
                        ServiceLocator.getInstance().getNotifier().postEvent("RESET_CREDITS");

                        BuyPointsScreen.this.refreshMeters();
                        ServiceLocator.getInstance().getNotificationService().showPopup(Localization.localize("game.settings.reset.credits.popup.title"),
                                Localization.localize("game.settings.reset.credits.popup.message"));
                        ServiceLocator.getInstance().getBonusReminder().tryCollect();
                        // A reset counts as a claim, so hide will report a significant event.
                        giftClaimed = true;
                    }
                }, null);
    }

    final void onNoVideoClicked() {
        playClickSound();
        // If the reminder control has something ready it is shown; otherwise an alert with a close
        // button explains that nothing is available.
        if (ServiceLocator.getInstance().getReminderControl().isReady()) {
            ServiceLocator.getInstance().getReminderControl().show();
        } else {
            ServiceLocator.getInstance().getNotificationService().showAlert(Localization.localize("in.app.purchase.no.video.title"),
                    Localization.localize("in.app.purchase.no.video.message"), Localization.localize("pop.up.close"));
        }
    }

    final void onOffersClicked() {
        playClickSound();
        ServiceLocator.getInstance().getBannerService().showOffer();
    }

    final void onFreeGamesGiftClicked() {
        playClickSound();
        FacebookService adService = ServiceLocator.getInstance().getFacebookService();
        // A player who is neither logged in nor connecting is sent to the invite flow instead of
        // gifting. A player who is still connecting falls through to the gift-count check.
        if(!adService.isLoggedIn() && !adService.isConnecting()) {
            adService.inviteFriends();
        } else if (adService.getGiftsLeftToday() <= 0) {
            showNoMoreGifts();
        } else {
            // The base gift is 3 free games. A first roll above 95 makes it 4, and a separate roll
            // above 98 adds one more, so the result is 3, 4 or 5. For example, rolls of 97 and 99
            // give 5, and rolls of 10 and 99 give 4.
            int noOfCredits = 3;
            if (RandomUtil.getInstance().nextInt(100) > 95) {
                noOfCredits = 4;
            }
            if (RandomUtil.getInstance().nextInt(100) > 98) {
                noOfCredits = noOfCredits + 1;
            }
            FacebookGift gift = new FacebookGift(FacebookGiftType.GiftTypeFreeGames, noOfCredits);
            ServiceLocator.getInstance().getFacebookService().sendGift(gift);
            // tryCollect runs only for the first gift sent in a visit; later gifts only keep the
            // flag set.
            if(!giftClaimed) {
                ServiceLocator.getInstance().getBonusReminder().tryCollect();
            }
            giftClaimed = true;
        }
    }

    final void onCreditsGiftClicked() {
        playClickSound();
        FacebookService adService = ServiceLocator.getInstance().getFacebookService();
        if(!adService.isLoggedIn() && !adService.isConnecting()) {
            adService.inviteFriends();
        } else if (adService.getGiftsLeftToday() <= 0) {
            showNoMoreGifts();
        } else {
            // The gating matches the free-games gift, but the amount here is a fixed 1000 points.
            // This is the same number formatted into this button's label in buildButtons.
            FacebookGift gift = new FacebookGift(FacebookGiftType.GiftTypePoints, 1000L);
            ServiceLocator.getInstance().getFacebookService().sendGift(gift);
            if(!giftClaimed) {
                ServiceLocator.getInstance().getBonusReminder().tryCollect();
            }
            giftClaimed = true;
        }
    }

    private void showNoMoreGifts() {

        // The message pattern is formatted with a literal 3, independent of what getGiftsLeftToday
        // returned.
        ServiceLocator.getInstance().getNotificationService().showAlert(Localization.localize("fb.gifts.no.more.gifts.title"),
                String.format(Localization.localize("fb.gifts.no.more.gifts.message"), Integer.valueOf(3)),
                Localization.localize("pop.up.cancel"));
    }

    final void onRetrieveGiftsClicked() {
        playClickSound();
        // Clearing the flag before hide stops hide from reporting a significant event when the
        // player leaves for the gift panel.
        giftClaimed = false;
        hide();
        // The gift panel opens only after hide has restored the previous button and indicator
        // state.
        ServiceLocator.getInstance().getGiftPanelController().show();
    }

    private void startPurchase(String skuId) {
        // A purchase starts only while the upgrade service reports not ready. Otherwise the click
        // does nothing, not even the click sound.
        if (!ServiceLocator.getInstance().getBrslotUpgradeService().isReady()) {
            playClickSound();
            ServiceLocator.getInstance().getBrslotUpgradeService().purchaseUpgrade(skuId);
        }
    }

    private void transferToArcade(long amount) {
        playClickSound();
        // simulationCreditsFor converts the requested arcade amount into the simulation credits to
        // spend, and that converted value is what the transfer receives.
        ServiceLocator.getInstance().getGameActions().transferSimulationToArcade(ServiceLocator.getInstance().getGameActions().simulationCreditsFor(amount));
    }

    final void transferToSimulation(long amount) {
        playClickSound();
        // This mirrors transferToArcade: arcadeCreditsFor converts the wanted simulation amount
        // into the arcade credits to spend.
        ServiceLocator.getInstance().getGameActions().transferArcadeToSimulation(ServiceLocator.getInstance().getGameActions().arcadeCreditsFor(amount));
    }

    /**
     * Both counters are set from SaveData, and then the transfer buttons are re-checked, so button
     * states follow every meter refresh.
     */
    final void refreshMeters() {
        arcadeMeter.setValue(SaveData.getInstance().getArcadeCredits());
        simulationMeter.setValue(SaveData.getInstance().getSimulationCredits());
        refreshTransferButtons();
    }

    /**
     * Each transfer button is enabled only when the balance it spends covers the button's cost.
     * For example, a simulation balance of 1,200,000 enables the 500K and 50M arcade buttons but
     * not 1B.
     */
    private void refreshTransferButtons() {
        // Each button's threshold is checked against the balance being spent, which is the
        // opposite balance from the button's destination.
        final long arcadeCredits = SaveData.getInstance().getArcadeCredits();
        final long simulationCredits = SaveData.getInstance().getSimulationCredits();
        transferToArcade500KButton.setEnabled(simulationCredits >= 10000L);
        transferToArcade50MButton.setEnabled(simulationCredits >= 1000000L);
        transferToArcade1BButton.setEnabled(simulationCredits >= 20000000L);
        transferToSimulation10KButton.setEnabled(arcadeCredits >= 500000L);
        transferToSimulation1MButton.setEnabled(arcadeCredits >= 50000000L);
        transferToSimulation20MButton.setEnabled(arcadeCredits >= 1000000000L);
    }

    private void buildButtons() {
        // Each button is fetched from the shared button service by type, given a listener that
        // forwards to a handler here, and marked hidden. render then draws them itself while the
        // panel is active.
        final ButtonService buttons = ServiceLocator.getInstance().getButtonService();
        closeButton = buttons.getButton(ButtonType.CloseBank);
        closeButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                hide();
            }
        });

        closeButton.setHidden(true);

        resetButton = buttons.getButton(ButtonType.BankResetButton);
        resetButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                onResetCreditsClicked();
            }
        });

        resetButton.setHidden(true);

        offersButton = buttons.getButton(ButtonType.BankOffersButton);
        offersButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                onOffersClicked();
            }
        });
        offersButton.setHidden(true);

        freeCreditsButton = buttons.getButton(ButtonType.BankFreeCreditsButton);
        freeCreditsButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                onNoVideoClicked();
            }
        });

        freeCreditsButton.setHidden(true);

        giftFreeGamesButton = buttons.getButton(ButtonType.BankGiftFreeGames);
        giftFreeGamesButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                onFreeGamesGiftClicked();
            }
        });

        giftFreeGamesButton.setHidden(true);
        giftCreditsButton = buttons.getButton(ButtonType.BankGiftCredits);

        // The label is built from the localized pattern with 1000, the same amount
        // onCreditsGiftClicked sends.
        giftCreditsButton.setText(String.format(Localization.localize("buy.points.gift.credits"),
                Integer.valueOf(1000)));
        giftCreditsButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                onCreditsGiftClicked();
            }
        });
        giftCreditsButton.setHidden(true);

        retrieveGiftsButton = buttons.getButton(ButtonType.BankRetrieveGifts);
        retrieveGiftsButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                onRetrieveGiftsClicked();
            }
        });

        retrieveGiftsButton.setHidden(true);
        transferToArcade500KButton = buttons.getButton(ButtonType.Txa500K);
        transferToArcade500KButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                // Button names give the amount received, and the listener passes that amount, here
                // 500000 arcade credits. The cost in simulation credits is derived inside
                // transferToArcade.
                transferToArcade(500000);
            }
        });
        transferToArcade500KButton.setHidden(true);
        transferToArcade50MButton = buttons.getButton(ButtonType.Txa50M);
        transferToArcade50MButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                transferToArcade(50000000);
            }
        });
        transferToArcade50MButton.setHidden(true);
        transferToArcade1BButton = buttons.getButton(ButtonType.Txa1B);
        transferToArcade1BButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                transferToArcade(1000000000);
            }
        });
        transferToArcade1BButton.setHidden(true);

        transferToSimulation10KButton = buttons.getButton(ButtonType.Txs10K);
        transferToSimulation10KButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                // This passes the simulation amount received, 10000; the arcade cost is derived
                // inside transferToSimulation.
                transferToSimulation(10000);
            }
        });
        transferToSimulation10KButton.setHidden(true);
        transferToSimulation1MButton = buttons.getButton(ButtonType.Txs1M);
        transferToSimulation1MButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                transferToSimulation(1000000);
            }
        });
        transferToSimulation1MButton.setHidden(true);

        transferToSimulation20MButton = buttons.getButton(ButtonType.Txs20M);
        transferToSimulation20MButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                transferToSimulation(20000000);
            }
        });
        transferToSimulation20MButton.setHidden(true);

        // Purchase buttons get no listener here; refreshArcadeButtons attaches one per product
        // once the product list is available.
        arcadeButton1 = buttons.getButton(ButtonType.BuyArcade1);
        arcadeButton1.setHidden(true);

        arcadeButton2 = buttons.getButton(ButtonType.BuyArcade2);
        arcadeButton2.setHidden(true);

        arcadeButton3 = buttons.getButton(ButtonType.BuyArcade3);
        arcadeButton3.setHidden(true);

        arcadeButton4 = buttons.getButton(ButtonType.BuyArcade4);
        arcadeButton4.setHidden(true);

        arcadeButton5 = buttons.getButton(ButtonType.BuyArcade5);
        arcadeButton5.setHidden(true);

        arcadeButton6 = buttons.getButton(ButtonType.BuyArcade6);
        arcadeButton6.setHidden(true);

        arcadeButton7 = buttons.getButton(ButtonType.BuyArcade7);
        arcadeButton7.setHidden(true);

        // buyCreditsFont must exist before the refreshArcadeButtons call below, which measures
        // prices with it and stops filling buttons without it.
        FontCacheService fontCacheService = ServiceLocator.getInstance().getFontCacheService();
        float fontScale = Float.parseFloat(Localization.localize("buy.points.button.buy.credits.font.scale"));
        final String fontDescriptor = Localization.localize("buy.points.text.font");
        buyCreditsFont = fontCacheService.getFont(fontScale, fontDescriptor);
        fontScale = Float.parseFloat(Localization.localize("buy.points.button.text.font.scale"));
        buttonTextFont = fontCacheService.getFont(fontScale, fontDescriptor);

        // The button text shows the amount received, and render adds the cost right-aligned on the
        // same line.
        transferToArcade500KButton.setText(NumberFormat.getInstance().format(500000));
        transferToArcade50MButton.setText(NumberFormat.getInstance().format(50000000));
        transferToArcade1BButton.setText(NumberFormat.getInstance().format(1000000000));
        transferToSimulation10KButton.setText(NumberFormat.getInstance().format(10000));
        transferToSimulation1MButton.setText(NumberFormat.getInstance().format(1000000));
        transferToSimulation20MButton.setText(NumberFormat.getInstance().format(20000000));

        // Purchase buttons start disabled with a loading label, and refreshArcadeButtons replaces
        // both once products arrive.
        String loadingButtonText = Localization.localize("bonus.button.loading") + "...";
        arcadeButton1.setText(loadingButtonText);
        arcadeButton2.setText(loadingButtonText);
        arcadeButton3.setText(loadingButtonText);
        arcadeButton4.setText(loadingButtonText);
        arcadeButton5.setText(loadingButtonText);
        arcadeButton6.setText(loadingButtonText);
        arcadeButton7.setText(loadingButtonText);
        arcadeButton1.setEnabled(false);
        arcadeButton2.setEnabled(false);
        arcadeButton3.setEnabled(false);
        arcadeButton4.setEnabled(false);
        arcadeButton5.setEnabled(false);
        arcadeButton6.setEnabled(false);
        arcadeButton7.setEnabled(false);

        // This fills the buttons immediately if the upgrade service is already enabled; otherwise
        // update keeps retrying every frame.
        refreshArcadeButtons();
    }

    private void refreshArcadeButtons() {
        if (ServiceLocator.getInstance().getBrslotUpgradeService().isEnabled()) {
            // A new list replaces any earlier one, so repeated calls never append duplicate
            // entries.
            arcadeEntries = new ArrayList<>();

            Collection<PlayerEntry> collection = ServiceLocator.getInstance().getBrslotUpgradeService().getProducts().values();

            List<PlayerEntry> entries = new ArrayList<>();
            for (PlayerEntry entry : collection) {
                // Only available products in the arcade category qualify, and comparing from the
                // literal side tolerates a null category.
                if (entry.isAvailable() && "arcade".equals(entry.getCategory())) {
                    entries.add(entry);
                }
            }
            // Cheapest package first, by credit amount
            Collections.sort(entries, new Comparator<PlayerEntry>() {
                @Override
                public int compare(PlayerEntry entry1, PlayerEntry entry2) {
                    // Compares the credit counts as Long values, so equal counts return 0 and
                    // large counts compare without overflow.
                    return new Long(entry1.getCredits()).compareTo(entry2.getCredits());
                }
            });

            // i is the 1-based button slot. Slot 8 and above map to no button, so products past
            // the seventh are dropped by the break below.
            int i = 1;
            for (final PlayerEntry entry : entries) {
                Button2 button = null;
                switch (i) {
                    case 1: button = arcadeButton1; break;
                    case 2: button = arcadeButton2; break;
                    case 3: button = arcadeButton3; break;
                    case 4: button = arcadeButton4; break;
                    case 5: button = arcadeButton5; break;
                    case 6: button = arcadeButton6; break;
                    case 7: button = arcadeButton7; break;
                }
                // Filling stops when the slots run out or the font is missing, and built is still
                // set to true afterwards.
                if (button == null || buyCreditsFont == null) {
                    break;
                }

                button.setEnabled(true);
                button.setListener(new ButtonListener() {
                    @Override
                    public void onClick(Button2 button) {
                        // entry is final per iteration, so each listener buys its own product id.
                        startPurchase(entry.getProductId());
                    }
                });
                final NumberFormat currencyFormat = NumberFormat.getInstance();
                String creditAmountString = currencyFormat.format(entry.getCredits());
                String packageTitle = entry.getPrice();

                // A price wider than 104 px shrinks the shared font. For example, at scale 1 a
                // price 130 px wide gives 104 / 130 = 0.8, so the scale becomes 0.8. Later prices
                // are measured at that smaller scale, so the scale only ever shrinks and never
                // grows back.
                final float requiredWidth = 104;
                TextBounds bounds = buyCreditsFont.getBounds(packageTitle);
                if (bounds.width > requiredWidth) {
                    final float fontScale = requiredWidth / bounds.width;
                    buyCreditsFont.setScale(fontScale * buyCreditsFont.getScaleX());
                }
                // The button text is the formatted credit amount; the price is drawn next to it by
                // render.
                button.setText(creditAmountString);

                // Entries are appended in the same order as buttons are assigned, which render
                // relies on when it pairs entry k with button k+1.
                arcadeEntries.add(entry);
                i++;
            }
            built = true;
        }
    }

    private void playClickSound() {
        // The sound path comes from the current game's button configuration, so a current game
        // must exist whenever a click handler runs.
        String generalClickSFX = GameManager.getInstance().getCurrentGame().getConfig().getButtonConfiguration().getPushSound();
        ServiceLocator.getInstance().get(AudioService.class).playNewSound(generalClickSFX);
    }
}
