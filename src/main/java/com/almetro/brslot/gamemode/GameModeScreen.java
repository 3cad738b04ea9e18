/*
 * Runs the game-mode screen. From it the player picks a game mode, moves credits between the
 * arcade and simulation balances, buys simulation credit packs through the upgrade service, and
 * opens a help text or per-mode statistics. attach builds every sprite, font and button and
 * subscribes to credit-change notifications, and detach releases them. show and hide switch the
 * button service and indicator between the GameMode states and toggle the active flag that render
 * and update check. All screen state lives in instance fields: at most one popup menu at a time,
 * the help and stats flags, the stats table and a cached scissor rectangle. attach must run before
 * show or render, because both dereference the fields that attach fills.
 */
package com.almetro.brslot.gamemode;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.almetro.brslot.GameActions;
import com.almetro.brslot.audio.AudioService;
import com.almetro.brslot.button.Button2;
import com.almetro.brslot.button.ButtonListener;
import com.almetro.brslot.button.ButtonService;
import com.almetro.brslot.counter.RollingCounter;
import com.almetro.brslot.events.Observer;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.brslot.config.ButtonType;
import com.almetro.brslot.config.ScreenId;
import com.almetro.brslot.config.SettingsConfig;
import com.almetro.brslot.game.BetLevels;
import com.almetro.brslot.game.GameMode;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.games.GameManager;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.notification.NotificationHandler;
import com.almetro.framework.services.unlock.PlayerEntry;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.DeviceInfo;
import com.almetro.framework.ui.GameAssets;
import com.almetro.framework.ui.MenuItem;
import com.almetro.framework.ui.PopupMenu;
import com.almetro.framework.ui.ScrollList;
import com.almetro.framework.ui.TextBlock;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as the GameModeControl that attach registers with the ServiceLocator, and as a
 * SpriteRenderable whose render and update calls come from outside. A single popupMenu field holds
 * either the mode list or the stats menu, so opening one always closes the other first.
 */
public class GameModeScreen implements GameModeControl, SpriteRenderable {

    /**
     * Statistics table keys.
     */
    private static final String[] statKeys = new String[]{
            "gamesPlayed",
            "gamesWon",
            "creditsPlayed",
            "averageBet",
            "creditsWon",
            "hitFrequency",
            "actualRtp",
            "freegamesTriggered",
            "freegamesCreditsWon",
            "freegamesPlayed",
            "freegamesWon",
            "freegameHitFrequency",
            "averageFreegamesTrigger",
            "averageBasegameWin",
            "averageFreegameWin",
            "biggestBasegameWin",
            "biggestFreegameWin",
            "gamesToFreeGames"
    };
    /**
     * Buttons named txs call addCredits, which moves arcade credits into the simulation balance.
     * Buttons named txa call setCredits, which moves simulation credits into arcade.
     * updateTransferButtons enables or disables each one from the current balances.
     */
    private Button2 txs1mButton;
    private Button2 txs10mButton;
    private Button2 txs100mButton;
    private Button2 txa500kButton;
    private Button2 txa5mButton;
    private Button2 txa50mButton;
    private Button2 txa500mButton;
    private Button2 txa5bButton;
    /**
     * Content area inside the popup background, in world units. attach sets it from
     * bankBackground: 10 in from each side, 8 up from the bottom and 66 down from the top. With
     * the background at (50, 25, 860, 515) this gives (60, 33, 840, 441). It is the source of the
     * scissor rectangle and also the viewport passed to the stats ScrollList.
     */
    private Rectangle clipBounds;
    /**
     * Screen-space scissor area for the popup content.
     */
    private Rectangle scissorBounds;
    /**
     * Popup sprite.
     */
    private Sprite bankBackground;
    /**
     * One close button serves both the help popup and the statistics popup, so its listener closes
     * both.
     */
    private Button2 helpCloseButton;
    /**
     * Title font.
     */
    private BitmapFont titleFont;
    /**
     * Description font.
     */
    private BitmapFont descriptionFont;
    /**
     * Set by the credits listener whenever a credits-changed notification arrives, and cleared by
     * show. hide reads it to decide whether to report a significant event to the settings service.
     */
    private boolean creditsDirty;
    /**
     * Screen state to restore on hide.
     */
    private ScreenId previousMode;
    /**
     * Popup menu.
     */
    private PopupMenu popupMenu;
    /**
     * Font for values in statistics table.
     */
    private BitmapFont meterFont;
    /**
     * Font for statistics table.
     */
    private BitmapFont tableFont;
    /**
     * Statistics pane.
     */
    private ScrollList statsTable;
    /**
     * Credits changed listener.
     */
    private Observer creditsListener;
    /**
     * Active state.
     */
    private boolean active;
    /**
     * Help shown.
     */
    private boolean helpShown;
    /**
     * Statistics shown.
     */
    boolean statsShown;
    /**
     * Label font.
     */
    private BitmapFont labelFont;
    /**
     * Background.
     */
    private Sprite background;
    /**
     * Credit meter.
     */
    private Sprite creditMeterLeft;
    /**
     * Credit meter.
     */
    private Sprite creditMeterRight;
    /**
     * Calls backToGame, which plays the click sound and then hides this screen.
     */
    private Button2 backToGameButton;
    /**
     * Game mode drop button.
     */
    private Button2 dropButton;
    /**
     * Help button.
     */
    private Button2 helpButton;
    /**
     * Statistics button.
     */
    private Button2 statsButton;
    /**
     * Credit meter for arcade credits.
     */
    private RollingCounter arcadeMeter;
    /**
     * Credit meter for simulation credits.
     */
    private RollingCounter simulationMeter;
    /**
     * List of available simulation entries in network.
     */
    private List<PlayerEntry> simulationEntries;
    /**
     * Heading y position.
     */
    private float headingY;
    /**
     * Five purchase slots, filled in ascending credit order by buildSimulationButtons. All start
     * disabled with a loading label. Only slots that receive an entry get enabled and given a
     * listener.
     */
    private Button2 buySimulation1Button;
    private Button2 buySimulation2Button;
    private Button2 buySimulation3Button;
    private Button2 buySimulation4Button;
    private Button2 buySimulation5Button;
    /**
     * Font for the prices drawn beside the purchase slots. buildSimulationButtons may shrink its
     * scale so that a price fits in 104 units.
     */
    private BitmapFont buyFont;
    /**
     * Font for the shared caption that render centres on every transfer button.
     */
    private BitmapFont buttonTextFont;
    /**
     * Font for the three column headings and for the credits and price headings above the purchase
     * slots.
     */
    private BitmapFont headingFont;
    private Button2 txs10kButton;
    private Button2 txs100kButton;
    /**
     * Dim popup overlay.
     */
    private Sprite dimOverlay;

    /**
     * Draws nothing unless the screen is active. Layer order matters because each later draw
     * covers the earlier ones: background, meters, buttons, captions and amounts, then the popup
     * menu, then the dim overlay with the help or stats popup on top. Help text and the stats
     * table are drawn inside a scissor clip, so scrolled content cannot spill outside clipBounds.
     */
    @Override
    public void render(float delta, SpriteBatch spriteBatch) {
        if (isActive()) {
            // Draw background.
            background.draw(spriteBatch);

            // Draw label.
            labelFont.drawMultiLine(spriteBatch, Localization.localize("game.modes.label"), 0, 540, 960, BitmapFont.HAlignment.CENTER);

            // Draw meters.
            creditMeterLeft.draw(spriteBatch);
            creditMeterRight.draw(spriteBatch);
            arcadeMeter.draw(spriteBatch);
            simulationMeter.draw(spriteBatch);

            // Draw menu buttons.
            backToGameButton.draw(spriteBatch);
            dropButton.draw(spriteBatch);
            helpButton.draw(spriteBatch);
            statsButton.draw(spriteBatch);

            // Draw transfer buttons.
            Rectangle pb = buySimulation1Button.getBounds();
            float headingY2 = pb.y + pb.getHeight() + headingFont.getLineHeight();
            if (Localization.getInstance().isFontAscentSubtracted()) {
                headingY2 -= headingFont.getAscent();
            }
            // Splits the purchase area into two columns. The credits heading starts at x 23 with
            // width 182. The price heading starts at x 207 with width 104, the same 104 units that
            // buildSimulationButtons fits each price into.
            final float colWidth = 184;
            headingFont.drawWrapped(spriteBatch, Localization.localize("game.modes.heading.buy.simulation.credits"), 23, headingY, 292, BitmapFont.HAlignment.LEFT);
            headingFont.drawWrapped(spriteBatch, Localization.localize("buy.points.credits.label"), 23, headingY2, colWidth - 2, BitmapFont.HAlignment.LEFT);
            headingFont.drawWrapped(spriteBatch, Localization.localize("buy.points.price.label"), colWidth + 23, headingY2, colWidth - 80, BitmapFont.HAlignment.LEFT);

            buySimulation1Button.draw(spriteBatch);
            buySimulation2Button.draw(spriteBatch);
            buySimulation3Button.draw(spriteBatch);
            buySimulation4Button.draw(spriteBatch);
            buySimulation5Button.draw(spriteBatch);
            txs10kButton.draw(spriteBatch);
            txs100kButton.draw(spriteBatch);
            txs1mButton.draw(spriteBatch);
            txs10mButton.draw(spriteBatch);
            txs100mButton.draw(spriteBatch);

            // Every transfer button shows this one localized caption centred. Its converted amount
            // is drawn right-aligned in the button's own font further down.
            String transferToArcade = Localization.localize("buy.points.transfer.to.label");

            // Centres one line of text vertically in the button by placing the text top at y +
            // (height + lineHeight) / 2. For example, y 100, height 60 and line height 20 put the
            // top at 140, so the line spans 120 to 140 around the button centre of 130.
            buttonTextFont.drawMultiLine(spriteBatch, transferToArcade, txs10kButton.getBounds().x, txs10kButton.getBounds().getY() + (txs10kButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2.0f, txs10kButton.getBounds().getWidth(), BitmapFont.HAlignment.CENTER);
            buttonTextFont.drawMultiLine(spriteBatch, transferToArcade, txs100kButton.getBounds().x, txs100kButton.getBounds().getY() + (txs100kButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2.0f, txs100kButton.getBounds().getWidth(), BitmapFont.HAlignment.CENTER);
            buttonTextFont.drawMultiLine(spriteBatch, transferToArcade, txs1mButton.getBounds().x, txs1mButton.getBounds().getY() + (txs1mButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2.0f, txs1mButton.getBounds().getWidth(), BitmapFont.HAlignment.CENTER);
            buttonTextFont.drawMultiLine(spriteBatch, transferToArcade, txs10mButton.getBounds().x, txs10mButton.getBounds().getY() + (txs10mButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2.0f, txs10mButton.getBounds().getWidth(), BitmapFont.HAlignment.CENTER);
            buttonTextFont.drawMultiLine(spriteBatch, transferToArcade, txs100mButton.getBounds().x, txs100mButton.getBounds().getY() + (txs100mButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2.0f, txs100mButton.getBounds().getWidth(), BitmapFont.HAlignment.CENTER);

            txa500kButton.draw(spriteBatch);
            txa5mButton.draw(spriteBatch);
            txa50mButton.draw(spriteBatch);
            txa500mButton.draw(spriteBatch);
            txa5bButton.draw(spriteBatch);

            buttonTextFont.drawMultiLine(spriteBatch, transferToArcade, txa500kButton.getBounds().x, txa500kButton.getBounds().getY() + (txa500kButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2.0f, txa500kButton.getBounds().getWidth(), BitmapFont.HAlignment.CENTER);
            buttonTextFont.drawMultiLine(spriteBatch, transferToArcade, txa5mButton.getBounds().x, txa5mButton.getBounds().getY() + (txa5mButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2.0f, txa5mButton.getBounds().getWidth(), BitmapFont.HAlignment.CENTER);
            buttonTextFont.drawMultiLine(spriteBatch, transferToArcade, txa50mButton.getBounds().x, txa50mButton.getBounds().getY() + (txa50mButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2.0f, txa50mButton.getBounds().getWidth(), BitmapFont.HAlignment.CENTER);
            buttonTextFont.drawMultiLine(spriteBatch, transferToArcade, txa500mButton.getBounds().x, txa500mButton.getBounds().getY() + (txa500mButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2.0f, txa500mButton.getBounds().getWidth(), BitmapFont.HAlignment.CENTER);
            buttonTextFont.drawMultiLine(spriteBatch, transferToArcade, txa5bButton.getBounds().x, txa5bButton.getBounds().getY() + (txa5bButton.getBounds().getHeight() + buttonTextFont.getLineHeight()) / 2.0f, txa5bButton.getBounds().getWidth(), BitmapFont.HAlignment.CENTER);

            // Amounts are recomputed through GameActions on every frame, so they follow the
            // conversion GameActions applies at draw time, not the text set once in createButtons.
            GameActions app = ServiceLocator.getInstance().getGameActions();
            BitmapFont sf = txa500kButton.getFont();
            NumberFormat nf = NumberFormat.getInstance();
            // NumberFormat.getInstance follows the default locale's grouping, so 1000000 becomes
            // 1,000,000 in an English locale.
            sf.drawMultiLine(spriteBatch, nf.format(app.arcadeCreditsFor(10000)), txa500kButton.getBounds().x, txa500kButton.getBounds().getY() + (txa500kButton.getBounds().getHeight() + sf.getLineHeight()) / 2.0f, txa500kButton.getBounds().getWidth(), BitmapFont.HAlignment.RIGHT);
            sf.drawMultiLine(spriteBatch, nf.format(app.arcadeCreditsFor(100000)), txa5mButton.getBounds().x, txa5mButton.getBounds().getY() + (txa5mButton.getBounds().getHeight() + sf.getLineHeight()) / 2.0f, txa5mButton.getBounds().getWidth(), BitmapFont.HAlignment.RIGHT);
            sf.drawMultiLine(spriteBatch, nf.format(app.arcadeCreditsFor(1000000)), txa50mButton.getBounds().x, txa50mButton.getBounds().getY() + (txa50mButton.getBounds().getHeight() + sf.getLineHeight()) / 2.0f, txa50mButton.getBounds().getWidth(), BitmapFont.HAlignment.RIGHT);
            sf.drawMultiLine(spriteBatch, nf.format(app.arcadeCreditsFor(10000000)), txa500mButton.getBounds().x, txa500mButton.getBounds().getY() + (txa500mButton.getBounds().getHeight() + sf.getLineHeight()) / 2.0f, txa500mButton.getBounds().getWidth(), BitmapFont.HAlignment.RIGHT);
            sf.drawMultiLine(spriteBatch, nf.format(app.arcadeCreditsFor(100000000)), txa5bButton.getBounds().x, txa5bButton.getBounds().getY() + (txa5bButton.getBounds().getHeight() + sf.getLineHeight()) / 2.0f, txa5bButton.getBounds().getWidth(), BitmapFont.HAlignment.RIGHT);

            // Each txs button shows simulationCreditsFor of the same amount that
            // updateTransferButtons uses as that button's arcade threshold. For example,
            // txs10kButton shows simulationCreditsFor(500000) and is enabled at 500,000 arcade
            // credits.
            sf.drawMultiLine(spriteBatch, nf.format(app.simulationCreditsFor(500000)), txs10kButton.getBounds().x, txs10kButton.getBounds().getY() + (txs10kButton.getBounds().getHeight() + sf.getLineHeight()) / 2.0f, txs10kButton.getBounds().getWidth(), BitmapFont.HAlignment.RIGHT);
            sf.drawMultiLine(spriteBatch, nf.format(app.simulationCreditsFor(5000000)), txs100kButton.getBounds().x, txs100kButton.getBounds().getY() + (txs100kButton.getBounds().getHeight() + sf.getLineHeight()) / 2.0f, txs100kButton.getBounds().getWidth(), BitmapFont.HAlignment.RIGHT);
            sf.drawMultiLine(spriteBatch, nf.format(app.simulationCreditsFor(50000000)), txs1mButton.getBounds().x, txs1mButton.getBounds().getY() + (txs1mButton.getBounds().getHeight() + sf.getLineHeight()) / 2.0f, txs1mButton.getBounds().getWidth(), BitmapFont.HAlignment.RIGHT);
            sf.drawMultiLine(spriteBatch, nf.format(app.simulationCreditsFor(500000000)), txs10mButton.getBounds().x, txs10mButton.getBounds().getY() + (txs10mButton.getBounds().getHeight() + sf.getLineHeight()) / 2.0f, txs10mButton.getBounds().getWidth(), BitmapFont.HAlignment.RIGHT);
            sf.drawMultiLine(spriteBatch, nf.format(app.simulationCreditsFor(5000000000L)), txs100mButton.getBounds().x, txs100mButton.getBounds().getY() + (txs100mButton.getBounds().getHeight() + sf.getLineHeight()) / 2.0f, txs100mButton.getBounds().getWidth(), BitmapFont.HAlignment.RIGHT);

            // All three column headings share headingY (310) and a width of 292. They start at x
            // 23, 334 and 645.
            headingFont.drawWrapped(spriteBatch, Localization.localize("game.modes.heading.transfer.to.simulation"), 334, headingY, 292, BitmapFont.HAlignment.LEFT);
            headingFont.drawWrapped(spriteBatch, Localization.localize("game.modes.heading.transfer.to.arcade"), 645, headingY, 292, BitmapFont.HAlignment.LEFT);

            // Prices are drawn 184 units to the right of each slot's left edge, the same value as
            // colWidth used for the price heading.
            final float contentOffset = 184;
            // Prices are drawn only when exactly five entries were mapped. With fewer entries no
            // price appears at all, not even on the slots that were filled.
            if (simulationEntries != null && simulationEntries.size() == 5) {
                buyFont.draw(spriteBatch, simulationEntries.get(0).getPrice(), buySimulation1Button.getBounds().x + contentOffset, buySimulation1Button.getBounds().y + (buySimulation1Button.getBounds().getHeight() + buyFont.getLineHeight()) / 2.0f);
                buyFont.draw(spriteBatch, simulationEntries.get(1).getPrice(), buySimulation2Button.getBounds().x + contentOffset, buySimulation2Button.getBounds().y + (buySimulation2Button.getBounds().getHeight() + buyFont.getLineHeight()) / 2.0f);
                buyFont.draw(spriteBatch, simulationEntries.get(2).getPrice(), buySimulation3Button.getBounds().x + contentOffset, buySimulation3Button.getBounds().y + (buySimulation3Button.getBounds().getHeight() + buyFont.getLineHeight()) / 2.0f);
                buyFont.draw(spriteBatch, simulationEntries.get(3).getPrice(), buySimulation4Button.getBounds().x + contentOffset, buySimulation4Button.getBounds().y + (buySimulation4Button.getBounds().getHeight() + buyFont.getLineHeight()) / 2.0f);
                buyFont.draw(spriteBatch, simulationEntries.get(4).getPrice(), buySimulation5Button.getBounds().x + contentOffset, buySimulation5Button.getBounds().y + (buySimulation5Button.getBounds().getHeight() + buyFont.getLineHeight()) / 2.0f);
            }

            // Draw popup menu.
            if (popupMenu != null) {
                popupMenu.draw(spriteBatch);
            }

            // Draw based on visible popup.
            if (isStatsShown() || isHelpShown()) {
                // The dim overlay is drawn first so that it darkens everything beneath the popup
                // background and close button.
                dimOverlay.draw(spriteBatch);
                bankBackground.draw(spriteBatch);
                helpCloseButton.draw(spriteBatch);

                // Draw title based on mode.
                if (isHelpShown()) {
                    // Centres the title's capitals in a 61-unit band whose top is at 538. For
                    // example, a cap height of 31 places the text top at 538 - 15 = 523.
                    float capHeight = titleFont.getCapHeight();
                    titleFont.drawMultiLine(spriteBatch, Localization.localize("game.modes.simulation.title"), 65, 538 - (61 - capHeight) / 2.0f, 830, BitmapFont.HAlignment.CENTER);
                } else if (isStatsShown()) {
                    float capHeight = titleFont.getCapHeight();
                    titleFont.drawMultiLine(spriteBatch, Localization.localize("game.modes.statistics.label"), 65, 538 - (61 - capHeight) / 2.0f, 830, BitmapFont.HAlignment.CENTER);
                }

                // Set scissor test.
                if (scissorBounds == null) {
                    scissorBounds = new Rectangle();
                    ScissorStack.calculateScissors(DeviceInfo.getInstance().getCamera(), 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), spriteBatch.getTransformMatrix(), clipBounds, scissorBounds);
                }
                // Flushing first makes sprites already queued in the batch render unclipped.
                // Without it they would be clipped by the scissor pushed next.
                spriteBatch.flush();
                ScissorStack.pushScissors(scissorBounds);

                // Only one of the two bodies is drawn. Help takes precedence, and the stats table
                // is drawn only once the view item has built it.
                if (isHelpShown()) {
                    // Draw help text.
                    descriptionFont.drawWrapped(spriteBatch, Localization.localize("game.modes.simulation.description"), 65, 470, 830);
                } else {
                    // Draw stats table.
                    if (isStatsShown() && statsTable != null) {
                        statsTable.draw(spriteBatch);
                    }
                }

                // Reset scissor test.
                spriteBatch.flush();
                ScissorStack.popScissors();
            }
        }
    }

    /**
     * Advances scrolling of the stats table and the popup menu's item states, but only while
     * active. statsTable stays null until the view menu item builds it.
     */
    @Override
    public void update(float delta) {
        if (isActive()) {
            if (isStatsShown() && statsTable != null) {
                statsTable.update();
            }

            if (popupMenu != null) {
                popupMenu.update();
            }
        }
    }

    @Override
    public void attach() {

        // Registered first so that other code can reach this control through the ServiceLocator
        // while the resources below are created.
        ServiceLocator.getInstance().register(GameModeControl.class, this);

        // Layout and fonts come from the current game's settings and from Localization keys. Each
        // Float.parseFloat call throws NumberFormatException if a localized scale is not numeric.
        SettingsConfig settings = GameManager.getInstance().getCurrentGame().getConfig().getSettingsConfiguration();

        background = GameAssets.getInstance().createSprite(settings.getBackgroundSprite());
        background.setSize(960, 640);
        creditMeterLeft = GameAssets.getInstance().createSprite("credit_meter");
        creditMeterLeft.setBounds(34, 350, 434, 70);
        creditMeterRight = GameAssets.getInstance().createSprite("credit_meter");
        creditMeterRight.setBounds(493, 350, 434, 70);
        // The counters are fetched by name from the counter service rather than created here.
        // refreshMeters feeds them values.
        arcadeMeter = ServiceLocator.getInstance().getCounterService().getCounter("GameModeArcadeMeter");
        simulationMeter = ServiceLocator.getInstance().getCounterService().getCounter("GameModeSimulationMeter");

        final String localized = Localization.localize("buy.points.text.font");
        final float headingScale = Float.parseFloat(Localization.localize("buy.points.heading.font.scale"));

        FontCacheService fcs = ServiceLocator.getInstance().getFontCacheService();
        headingFont = fcs.getFont(headingScale, localized);

        labelFont = fcs.getFont(Float.parseFloat(Localization.localize("game.settings.label.font.scale")), Localization.localize("game.settings.font"));
        // A fixed heading row shared by all three columns in render.
        headingY = 310;

        buyFont = fcs.getFont(Float.parseFloat(Localization.localize("buy.points.button.buy.credits.font.scale")), localized);
        buttonTextFont = fcs.getFont(Float.parseFloat(Localization.localize("buy.points.button.text.font.scale")), localized);

        // createButtons must run before buildSimulationButtons, which fills the purchase buttons
        // created there and measures prices with buyFont, created above.
        createButtons();
        buildSimulationButtons();

        // Blank texture tinted black at 70% opacity, covering the full 960x640 screen behind a
        // popup.
        dimOverlay = new Sprite(GameAssets.getInstance().getBlankTexture());
        dimOverlay.setColor(0, 0, 0, 0.7f);
        dimOverlay.setBounds(0, 0, 960, 640);

        bankBackground = GameAssets.getInstance().createSprite("bank_bg");
        bankBackground.setBounds(50, 25, 860, 515);

        // Closing calls both closeHelp and closeStats, because this one button serves whichever
        // popup is shown.
        helpCloseButton = ServiceLocator.getInstance().getButtonService().getButton(ButtonType.GameModeHelpClose);
        helpCloseButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                closeHelp();
                closeStats();
            }
        });
        helpCloseButton.setHidden(true);

        float localizedFontScale = Float.parseFloat(Localization.localize("game.modes.simulation.description.font.scale"));
        String localizedFontPath = Localization.localize("game.modes.font");
        descriptionFont = fcs.getFont(localizedFontScale, localizedFontPath);
        localizedFontScale = Float.parseFloat(Localization.localize("game.modes.simulation.title.font.scale"));
        titleFont = fcs.getFont(localizedFontScale, localizedFontPath);

        // Calculate clip bounds.
        Rectangle content = bankBackground.getBoundingRectangle();
        clipBounds = new Rectangle();
        clipBounds.set(content.x + 10, content.y + 8, content.width - 20, content.height - 74);

        // Listen for credits change.
        creditsListener = new Observer() {
            @Override
            public void onNotify() {
                creditsDirty = true;
                refreshMeters();
            }
        };
        ServiceLocator.getInstance().getNotifier().addListener(creditsListener, "NOTIFICATION_CREDITS_CHANGED");
    }

    /**
     * Reverses attach. It unsubscribes first, so a late credits notification cannot reach the
     * meters that are nulled below, then unregisters this control. It disposes the fonts, clears
     * button listeners and drops references so that a later attach starts fresh.
     */
    @Override
    public void detach() {
        ServiceLocator.getInstance().getNotifier().removeListenerFromAll(creditsListener);
        ServiceLocator.getInstance().unregister(this);

        background = null;
        creditMeterLeft = null;
        creditMeterRight = null;
        arcadeMeter = null;
        simulationMeter = null;

        if (labelFont != null) {
            labelFont.dispose();
        }
        labelFont = null;

        if (buyFont != null) {
            buyFont.dispose();
        }
        buyFont = null;

        if (headingFont != null) {
            headingFont.dispose();
        }
        headingFont = null;

        if (buttonTextFont != null) {
            buttonTextFont.dispose();
        }
        // Clears every button listener, so the buttons no longer call back into this screen.
        disposeButtons();

        dimOverlay = null;
        bankBackground = null;

        if (helpCloseButton != null) {
            helpCloseButton.setListener(null);
        }
        helpCloseButton = null;

        if (descriptionFont != null) {
            descriptionFont.dispose();
        }
        descriptionFont = null;

        if (titleFont != null) {
            titleFont.dispose();
        }
        titleFont = null;

        // Forces render to recompute the scissor rectangle after the next attach.
        scissorBounds = null;

        simulationEntries = null;

        // The stats table and its two fonts are released here as well as in closeStats, in case
        // the screen is detached while statistics are open.
        if (statsTable != null) {
            statsTable.clear();
        }
        statsTable = null;

        if (tableFont != null) {
            tableFont.dispose();
            tableFont = null;
        }

        if (meterFont != null) {
            meterFont.dispose();
            meterFont = null;
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Only the cached scissor rectangle depends on the surface size, so it is dropped and render
     * recomputes it on the next popup frame.
     */
    @Override
    public void resize(int width, int height) {
        scissorBounds = null;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * Remembers the button service's current state so hide can restore it, then closes any
     * leftover popup and switches button and indicator states to GameMode. It also asks the bonus
     * reminder to collect and resyncs the meters and the mode label. active is set last, after
     * everything has been refreshed.
     */
    @Override
    public void show() {
        previousMode = ServiceLocator.getInstance().getButtonService().getState();
        dismissDropDown();
        ServiceLocator.getInstance().getButtonService().onAction(ScreenId.GameMode);
        ServiceLocator.getInstance().getIndicator().onAction(ScreenId.GameMode);
        ServiceLocator.getInstance().getBonusReminder().tryCollect();
        // Clearing the flag here means only credit changes made while this screen is shown make
        // hide report a significant event.
        creditsDirty = false;
        refreshMeters();
        updateModeLabel();
        helpShown = false;
        statsShown = false;
        active = true;
    }

    /**
     * Undoes show. It restores the remembered button and indicator states and posts a button-state
     * refresh. If credits changed meanwhile, it reports a significant event to the settings
     * service, passing false when a bonus reminder is pending.
     */
    @Override
    public void hide() {
        // Cleared first so render and update stop drawing this screen. The flags are reset so
        // isHelpShown and isStatsShown report false.
        active = false;
        helpShown = false;
        statsShown = false;
        dismissDropDown();
        ServiceLocator.getInstance().getButtonService().onAction(previousMode);
        ServiceLocator.getInstance().getIndicator().onAction(previousMode);
        previousMode = null;
        ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_UPDATE_BUTTON_STATES");

        if (creditsDirty) {
            boolean network = ServiceLocator.getInstance().getBonusReminder().isPending();
            ServiceLocator.getInstance().getSettingsService().onSignificantEvent(!network);
        }
    }

    /**
     * Both flags are checked together with active, so each reads false while the screen is hidden
     * even if the raw field is still set.
     */
    @Override
    public boolean isHelpShown() {
        return isActive() && helpShown;
    }

    @Override
    public boolean isStatsShown() {
        return isActive() && statsShown;
    }

    /**
     * Returns button and indicator state from GameModeHelp to GameMode. The stats flag and table
     * are left alone.
     */
    @Override
    public void closeHelp() {
        helpShown = false;
        ServiceLocator.getInstance().getButtonService().onAction(ScreenId.GameMode);
        ServiceLocator.getInstance().getIndicator().onAction(ScreenId.GameMode);
    }

    /**
     * Besides returning to the GameMode state, frees the table and both of its fonts. Each later
     * view therefore rebuilds them through buildStatsTable with current statistics.
     */
    @Override
    public void closeStats() {
        statsShown = false;
        ServiceLocator.getInstance().getButtonService().onAction(ScreenId.GameMode);
        ServiceLocator.getInstance().getIndicator().onAction(ScreenId.GameMode);
        if (statsTable != null) {
            statsTable.clear();
            statsTable = null;
        }
        if (tableFont != null) {
            tableFont.dispose();
            tableFont = null;
        }
        if (meterFont != null) {
            meterFont.dispose();
            meterFont = null;
        }
    }

    /**
     * Hand the current game's ambient sound name to the audio service.
     */
    final void refreshCurrency() {
        // Reads the current game's button push sound and passes it to AudioService.playNewSound.
        // Almost every click handler here calls this first, so it acts as the click sound.
        String sfx = GameManager.getInstance().getCurrentGame().getConfig().getButtonConfiguration().getPushSound();
        AudioService audio = ServiceLocator.getInstance().get(AudioService.class);
        audio.playNewSound(sfx);
    }

    /**
     * True only while a popup menu exists and reports itself open, whichever of the two menus it
     * is.
     */
    @Override
    public boolean isExpanded() {
        return popupMenu != null && popupMenu.isOpen();
    }

    /**
     * Dismiss drop down menu.
     */
    @Override
    public final void dismissDropDown() {
        // The menu is closed, then disposed, then dropped, so isExpanded returns false afterwards
        // and a new menu can be created safely.
        if (popupMenu != null) {
            popupMenu.close();
            popupMenu.dispose();
            popupMenu = null;
        }
    }

    /**
     * Handle "game" button press.
     */
    final void backToGame() {
        // The click sound plays before hide, which restores the previous screen's button state.
        refreshCurrency();

        hide();
    }

    /**
     * Open or close mode drop down.
     */
    final void openModeDropDown() {

        // Pressing the drop button while the mode menu is open only closes it: the saved title
        // matches "gameModeDropDown", so no new menu is built. If the stats menu is open instead,
        // it is closed and the mode menu opens in its place.
        refreshCurrency();

        // Determine wether to reopen the menu.
        String defaultChecked = null;
        boolean reopen = popupMenu != null && popupMenu.isOpen();
        if (reopen) {
            defaultChecked = popupMenu.getTitle();
        }

        // Close any open menu.
        dismissDropDown();

        if (defaultChecked == null || !defaultChecked.equals("gameModeDropDown")) {

            List<MenuItem> list = new ArrayList<>();
            // One item per GameMode except GameModeTournament, in enum declaration order, each
            // labelled with the mode's toString.
            for (final GameMode mode : GameMode.values()) {
                // Avoid tournament mode.
                if (!mode.equals(GameMode.GameModeTournament)) {
                    // Clicking an item applies the mode, plays the click sound and closes the
                    // menu.
                    MenuItem mi = new MenuItem(mode.toString(), null, dropButton.getFont()) {
                        @Override
                        public void onClick() {
                            selectMode(mode);
                            refreshCurrency();
                            dismissDropDown();
                        }

                        @Override
                        public void update() {
                            super.update();
                            if (SaveData.getInstance().getGameMode().equals(mode)) {
                                setChecked(true);
                            } else {
                                setChecked(false);
                            }
                        }
                    };

                    list.add(mi);
                }
            }
            // The menu is anchored to the drop button's bounds and titled so that the toggle check
            // above can recognise it.
            popupMenu = new PopupMenu("gameModeDropDown", dropButton.getBounds(), list);
            // Open the popup menu.
            popupMenu.open();
        }
    }

    /**
     * When a game mode is selected.
     *
     * @param mode the game mode
     */
    private void selectMode(GameMode mode) {
        // Is it a change?
        if (!mode.equals(SaveData.getInstance().getGameMode())) {
            // Check if help should be shown first.
            boolean showHelpFirst = mode.isPercentMode() && SaveData.getInstance().getHelpShownCount() < 5 && !SaveData.getInstance().getGameMode().isPercentMode();

            // Change game mode.
            SaveData.getInstance().setGameMode(mode);
            // showHelpFirst is computed before setGameMode because it needs the previous mode.
            // Help opens automatically only when moving from a non-percent mode to a percent mode
            // while fewer than 5 help views are recorded. Selecting the mode that is already saved
            // does nothing at all.
            updateModeLabel();

            // Apply the game's bet settings.
            SaveData.getInstance().setLines(GameManager.getInstance().getCurrentMath().getDefaultLines());
            // A new mode resets the line count and the credit per line to the current math's
            // defaults. The credit-per-line default is cast to long before it is stored.
            SaveData.getInstance().setCreditPerLine((long) GameManager.getInstance().getCurrentMath().getDefaultCreditPerLine());

            // Clear the credit cache and rebuild the bet amounts.
            ServiceLocator.getInstance().getGameActions().syncBetToSpinState();
            // The spin state is synced to the new bet before the bet levels are rebuilt, and
            // NOTIFICATION_BET_CHANGED is posted only after both steps.
            BetLevels.getInstance().rebuildBetAmounts();

            // Post changed notification.
            ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_BET_CHANGED");

            // Should the help be shown?
            if (showHelpFirst) {
                // Runs after the mode and bet changes, so the help opens over the already switched
                // mode.
                showHelp();
            }
        }
    }

    /**
     * Update label according to game mode.
     */
    private void updateModeLabel() {
        // Uses the same GameMode.toString text as the menu items, so the button label matches the
        // checked item.
        dropButton.setText(SaveData.getInstance().getGameMode().toString());
    }

    /**
     * Open mode help.
     */
    final void openHelp() {
        // Opening help by hand also increments the stored help count that selectMode compares with
        // 5.
        refreshCurrency();

        // Show help menu.
        showHelp();
    }

    /**
     * Show the help screen.
     */
    private void showHelp() {
        // Switches button and indicator state to GameModeHelp, marks help as shown and increments
        // the stored count. For example, at a count of 4 one more automatic showing is allowed,
        // which raises the count to 5 and stops later automatic showings.
        ServiceLocator.getInstance().getButtonService().onAction(ScreenId.GameModeHelp);
        ServiceLocator.getInstance().getIndicator().onAction(ScreenId.GameModeHelp);
        helpShown = true;
        SaveData.getInstance().setHelpShownCount(SaveData.getInstance().getHelpShownCount() + 1);
    }

    /**
     * Open mode statistics.
     */
    final void openStats() {
        // Works the same way as the mode drop-down: a press while the "stats" menu is open only
        // closes it, and a press while the mode menu is open swaps to the stats menu.
        refreshCurrency();

        // Determine wether to reopen the menu.
        String defaultChecked = null;
        boolean reopen = popupMenu != null && popupMenu.isOpen();
        if (reopen) {
            defaultChecked = popupMenu.getTitle();
        }

        // Close any open menu.
        dismissDropDown();

        if (defaultChecked == null || !defaultChecked.equals("stats")) {
            List<MenuItem> list = new ArrayList<>();
            // The view item closes the menu before building the table, so the table appears
            // without the menu on top. It reuses the GameModeHelp button state that the help popup
            // uses.
            list.add(new MenuItem(Localization.localize("game.modes.view.stats"), null, statsButton.getFont()) {
                @Override
                public void onClick() {
                    refreshCurrency();

                    dismissDropDown();

                    buildStatsTable();

                    ServiceLocator.getInstance().getButtonService().onAction(ScreenId.GameModeHelp);
                    ServiceLocator.getInstance().getIndicator().onAction(ScreenId.GameModeHelp);

                    statsShown = true;
                }
            });
            // The reset item asks for confirmation through a dialog and never resets anything
            // directly.
            list.add(new MenuItem(Localization.localize("game.modes.stat.reset"), null, statsButton.getFont()) {
                @Override
                public void onClick() {
                    refreshCurrency();
                    // The dialog gets a localized title, message and cancel label. The handler
                    // supplies the localized confirm label through getChannel, and its clear()
                    // does the work: it wipes the statistics, plays the cash-in sound and shows a
                    // completion popup. The menu closes right after the dialog is requested.
                    ServiceLocator.getInstance().getNotificationService().showDialog(Localization.localize("game.modes.reset.stats.popup.title"), Localization.localize("game.modes.reset.stats.popup.message"), Localization.localize("pop.up.cancel"), new NotificationHandler() {
                        @Override
                        public String getChannel() {
                            return Localization.localize("pop.up.confirm");
                        }

                        @Override
                        public void clear() {
                            SaveData.getInstance().resetStatistics();

                            ServiceLocator.getInstance().getAudioService().playSound(GameAssets.getInstance().getGenericSfxPath("cashin.mp3"));

                            ServiceLocator.getInstance().getNotificationService().showPopup(
                                    Localization.localize("game.modes.reset.stats.popup.title"),
                                    Localization.localize("game.modes.reset.stats.finish.message"));

                        }
                    }, null);
                    dismissDropDown();
                }
            });
            // Anchored to the stats button and titled "stats" for the toggle check above.
            popupMenu = new PopupMenu("stats", statsButton.getBounds(), list);
            // Open the popup menu.
            popupMenu.open();
        }

    }

    /**
     * Refresh meters.
     */
    final void refreshMeters() {
        // Does nothing while either meter is null, for example after detach, so the update skips
        // the transfer buttons as well.
        if (arcadeMeter != null && simulationMeter != null) {
            arcadeMeter.setValue(SaveData.getInstance().getArcadeCredits());
            simulationMeter.setValue(SaveData.getInstance().getSimulationCredits());
            updateTransferButtons();
        }
    }

    /**
     * Update transfer buttons.
     */
    private void updateTransferButtons() {
        // Balances are read directly from SaveData, so the enabled states match the meter values
        // set just before.
        long arcadeCredits = SaveData.getInstance().getArcadeCredits();
        long simulationCredits = SaveData.getInstance().getSimulationCredits();
        // Each threshold equals the amount that render passes to simulationCreditsFor or arcadeCreditsFor for
        // the same button. Amounts of 5,000,000,000 exceed the int range and need the long
        // literal.
        txs10kButton.setEnabled(arcadeCredits >= 500000);
        txs100kButton.setEnabled(arcadeCredits >= 5000000);
        txs1mButton.setEnabled(arcadeCredits >= 50000000);
        txs10mButton.setEnabled(arcadeCredits >= 500000000);
        txs100mButton.setEnabled(arcadeCredits >= 5000000000L);
        // Simulation-to-arcade buttons. For example, with 250,000 simulation credits txa500kButton
        // and txa5mButton are enabled and the three larger ones are not.
        txa500kButton.setEnabled(simulationCredits >= 10000);
        txa5mButton.setEnabled(simulationCredits >= 100000);
        txa50mButton.setEnabled(simulationCredits >= 1000000);
        txa500mButton.setEnabled(simulationCredits >= 10000000);
        txa5bButton.setEnabled(simulationCredits >= 100000000);
    }

    /**
     * Handle a simulation buy button when the network service allows it.
     *
     * @param id the simulation id
     */
    private void logEvent(String id) {
        // A purchase is requested only when the upgrade service is both unlocked and enabled.
        // Otherwise the click does nothing, not even the click sound.
        if (ServiceLocator.getInstance().getBrslotUpgradeService().isUnlocked()) {
            if (ServiceLocator.getInstance().getBrslotUpgradeService().isEnabled()) {
                refreshCurrency();
                ServiceLocator.getInstance().getBrslotUpgradeService().purchaseUpgrade(id);
            }
        }
    }

    /**
     * Create buttons.
     */
    private void createButtons() {

        // Obtain buttons from the button service.
        ButtonService bs = ServiceLocator.getInstance().getButtonService();
        // Every button is fetched from the ButtonService by type. Each listener calls one screen
        // method, and disposeButtons clears these listeners again.
        backToGameButton = bs.getButton(ButtonType.GameModeBackToGame);
        backToGameButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                backToGame();
            }
        });
        backToGameButton.setHidden(true);

        dropButton = bs.getButton(ButtonType.GameModeDrop);
        dropButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                openModeDropDown();
            }
        });
        dropButton.setHidden(true);

        helpButton = bs.getButton(ButtonType.GameModeHelp);
        helpButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                openHelp();
            }
        });
        helpButton.setHidden(false);

        statsButton = bs.getButton(ButtonType.GameModeStats);
        statsButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                openStats();
            }
        });
        statsButton.setHidden(false);

        // Purchase slots start hidden and disabled. buildSimulationButtons enables the ones it can
        // fill.
        buySimulation1Button = bs.getButton(ButtonType.BuySimulation1);
        buySimulation1Button.setHidden(true);
        // Start disabled.
        buySimulation1Button.setEnabled(false);
        buySimulation2Button = bs.getButton(ButtonType.BuySimulation2);
        buySimulation2Button.setHidden(true);
        // Start disabled.
        buySimulation2Button.setEnabled(false);
        buySimulation3Button = bs.getButton(ButtonType.BuySimulation3);
        buySimulation3Button.setHidden(true);
        // Start disabled.
        buySimulation3Button.setEnabled(false);
        buySimulation4Button = bs.getButton(ButtonType.BuySimulation4);
        buySimulation4Button.setHidden(true);
        // Start disabled.
        buySimulation4Button.setEnabled(false);
        buySimulation5Button = bs.getButton(ButtonType.BuySimulation5);
        buySimulation5Button.setHidden(true);
        // Start disabled.
        buySimulation5Button.setEnabled(false);

        // Placeholder text while waiting for load from network.
        String loading = Localization.localize("bonus.button.loading") + "...";
        buySimulation5Button.setText(loading);
        buySimulation4Button.setText(loading);
        buySimulation3Button.setText(loading);
        buySimulation2Button.setText(loading);
        buySimulation1Button.setText(loading);

        // Labels are computed once here, while render redraws the amounts every frame.
        final GameActions app = ServiceLocator.getInstance().getGameActions();

        txs10kButton = bs.getButton(ButtonType.GameModeTxs10K);
        txs10kButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                refreshCurrency();
                // addCredits passes 10000 through arcadeCreditsFor before transferring, the same
                // conversion used for this button's label.
                addCredits(10000);
            }
        });
        txs10kButton.setHidden(true);
        txs10kButton.setText(NumberFormat.getInstance().format(app.arcadeCreditsFor(10000)));

        txs100kButton = bs.getButton(ButtonType.GameModeTxs100K);
        txs100kButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                refreshCurrency();
                addCredits(100000);
            }
        });
        txs100kButton.setHidden(true);
        txs100kButton.setText(NumberFormat.getInstance().format(app.arcadeCreditsFor(100000)));

        txs1mButton = bs.getButton(ButtonType.GameModeTxs1M);
        txs1mButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                refreshCurrency();
                addCredits(1000000);
            }
        });
        txs1mButton.setHidden(true);
        txs1mButton.setText(NumberFormat.getInstance().format(app.arcadeCreditsFor(1000000)));

        txs10mButton = bs.getButton(ButtonType.GameModeTxs10M);
        txs10mButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                refreshCurrency();
                addCredits(10000000);
            }
        });
        txs10mButton.setHidden(true);
        txs10mButton.setText(NumberFormat.getInstance().format(app.arcadeCreditsFor(10000000)));

        txs100mButton = bs.getButton(ButtonType.GameModeTxs100M);
        txs100mButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                refreshCurrency();
                addCredits(100000000);
            }
        });
        txs100mButton.setHidden(true);
        txs100mButton.setText(NumberFormat.getInstance().format(app.arcadeCreditsFor(100000000)));

        txa500kButton = bs.getButton(ButtonType.GameModeTxa500K);
        txa500kButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                refreshCurrency();
                // setCredits passes 500000 through simulationCreditsFor before moving credits to
                // arcade.
                setCredits(500000);
            }
        });
        txa500kButton.setHidden(true);
        txa500kButton.setText(NumberFormat.getInstance().format(app.simulationCreditsFor(500000)));

        txa5mButton = bs.getButton(ButtonType.GameModeTxa5M);
        txa5mButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                refreshCurrency();
                setCredits(5000000);
            }
        });
        txa5mButton.setHidden(true);
        txa5mButton.setText(NumberFormat.getInstance().format(app.simulationCreditsFor(5000000)));

        txa50mButton = bs.getButton(ButtonType.GameModeTxa50M);
        txa50mButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                refreshCurrency();
                setCredits(50000000);
            }
        });
        txa50mButton.setHidden(true);
        txa50mButton.setText(NumberFormat.getInstance().format(app.simulationCreditsFor(50000000)));

        txa500mButton = bs.getButton(ButtonType.GameModeTxa500M);
        txa500mButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                refreshCurrency();
                setCredits(500000000);
            }
        });
        txa500mButton.setHidden(true);
        txa500mButton.setText(NumberFormat.getInstance().format(app.simulationCreditsFor(500000000)));

        txa5bButton = bs.getButton(ButtonType.GameModeTxa5B);
        txa5bButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                refreshCurrency();
                // 5,000,000,000 exceeds the int range, hence the long literal.
                setCredits(5000000000L);
            }
        });
        txa5bButton.setHidden(true);
        txa5bButton.setText(NumberFormat.getInstance().format(app.simulationCreditsFor(5000000000L)));
    }

    /**
     * Dispose all buttons.
     */
    private void disposeButtons() {
        // Null-safe, so it works after a partial attach. Each button's listener is cleared before
        // its reference is dropped.
        if (backToGameButton != null) {
            backToGameButton.setListener(null);
        }
        backToGameButton = null;
        if (dropButton != null) {
            dropButton.setListener(null);
        }
        dropButton = null;
        if (helpButton != null) {
            helpButton.setListener(null);
        }
        helpButton = null;
        if (statsButton != null) {
            statsButton.setListener(null);
        }
        statsButton = null;
        if (buySimulation1Button != null) {
            buySimulation1Button.setListener(null);
        }
        buySimulation1Button = null;
        if (buySimulation2Button != null) {
            buySimulation2Button.setListener(null);
        }
        buySimulation2Button = null;
        if (buySimulation3Button != null) {
            buySimulation3Button.setListener(null);
        }
        buySimulation3Button = null;
        if (buySimulation4Button != null) {
            buySimulation4Button.setListener(null);
        }
        buySimulation4Button = null;
        if (buySimulation5Button != null) {
            buySimulation5Button.setListener(null);
        }
        buySimulation5Button = null;
        if (txs10kButton != null) {
            txs10kButton.setListener(null);
        }
        txs10kButton = null;
        if (txs100kButton != null) {
            txs100kButton.setListener(null);
        }
        txs100kButton = null;
        if (txs1mButton != null) {
            txs1mButton.setListener(null);
        }
        txs1mButton = null;
        if (txs10mButton != null) {
            txs10mButton.setListener(null);
        }
        txs10mButton = null;
        if (txs100mButton != null) {
            txs100mButton.setListener(null);
        }
        txs100mButton = null;
        if (txa500kButton != null) {
            txa500kButton.setListener(null);
        }
        txa500kButton = null;
        if (txa5mButton != null) {
            txa5mButton.setListener(null);
        }
        txa5mButton = null;
        if (txa50mButton != null) {
            txa50mButton.setListener(null);
        }
        txa50mButton = null;
        if (txa500mButton != null) {
            txa500mButton.setListener(null);
        }
        txa500mButton = null;
        if (txa5bButton != null) {
            txa5bButton.setListener(null);
        }
        txa5bButton = null;
    }

    /**
     * Build simulation buy buttons.
     */
    private void buildSimulationButtons() {
        // Runs only when the upgrade service is enabled. Otherwise simulationEntries stays null,
        // render draws no prices, and all five slots keep their disabled loading label.
        if (ServiceLocator.getInstance().getBrslotUpgradeService().isEnabled()) {
            simulationEntries = new ArrayList<>();

            // Sort simulation entries by amount.
            final Collection<PlayerEntry> allEntries = ServiceLocator.getInstance().getBrslotUpgradeService().getProducts().values();
            List<PlayerEntry> entries = new ArrayList<>();
            for (PlayerEntry entry : allEntries) {
                // Keeps only available products whose category is exactly "simulation". The string
                // is compared first, so a null category is skipped rather than throwing.
                if (entry.isAvailable() && "simulation".equals(entry.getCategory())) {
                    entries.add(entry);
                }
            }
            // Sorts ascending by credits. Collections.sort is stable, so entries with equal
            // credits keep the product map's iteration order.
            Collections.sort(entries, new Comparator<PlayerEntry>() {
                @Override
                public int compare(PlayerEntry c1, PlayerEntry c2) {
                    return new Long(c1.getCredits()).compareTo(c2.getCredits());
                }
            });

            // Map each buy level to a button.
            int number = 1;
            for (final PlayerEntry entry : entries) {
                Button2 button = null;
                // The running number maps the k-th cheapest entry to slot k. A sixth entry finds
                // no slot and ends the loop.
                switch (number) {
                    case 1:
                        button = buySimulation1Button;
                        break;
                    case 2:
                        button = buySimulation2Button;
                        break;
                    case 3:
                        button = buySimulation3Button;
                        break;
                    case 4:
                        button = buySimulation4Button;
                        break;
                    case 5:
                        button = buySimulation5Button;
                        break;
                }
                if (button != null) {
                    button.setEnabled(true);
                    // Each listener captures its own entry, so a slot always buys the product it
                    // displays.
                    button.setListener(new ButtonListener() {
                        @Override
                        public void onClick(Button2 b) {
                            logEvent(entry.getProductId());
                        }
                    });
                    String value = NumberFormat.getInstance().format(entry.getCredits());
                    String name = entry.getPrice();
                    // Shrinks the shared buyFont when a price is wider than 104 units. For
                    // example, a width of 130 multiplies the scale by 0.8. The font is shared, so
                    // the shrink carries over to every later price and to all prices drawn in
                    // render.
                    BitmapFont.TextBounds bounds = buyFont.getBounds(name);
                    if (bounds.width > 104) {
                        float scaleFactor = 104 / bounds.width;
                        buyFont.setScale(scaleFactor * buyFont.getScaleX());
                    }

                    // The slot label shows the formatted credit amount, and render draws the price
                    // beside it. Entries are appended in slot order, so render's index i matches
                    // slot i + 1.
                    button.setText(value);
                    simulationEntries.add(entry);
                    number++;
                } else {
                    // No more buttons.
                    break;
                }
            }
        }
    }

    /**
     * Add credits.
     */
    private void addCredits(long credits) {
        // The requested amount is converted by arcadeCreditsFor before the transfer, so the
        // credits moved are the converted figure, not the raw argument.
        GameActions app = ServiceLocator.getInstance().getGameActions();
        app.transferArcadeToSimulation(app.arcadeCreditsFor(credits));
    }

    /**
     * Set credits.
     */
    final void setCredits(long bet) {
        // Converted by simulationCreditsFor before moving simulation credits to arcade.
        GameActions app = ServiceLocator.getInstance().getGameActions();
        app.transferSimulationToArcade(app.simulationCreditsFor(bet));
    }

    /**
     * Build stats table.
     */
    final void buildStatsTable() {

        // The fonts are created lazily and kept until closeStats or detach disposes them, so
        // rebuilding the table while they exist reuses them.
        if (tableFont == null) {
            tableFont = ServiceLocator.getInstance().getFontCacheService().getFont(Float.parseFloat(Localization.localize("game.modes.table.text.font.scale")), Localization.localize("game.modes.table.text.font"));
        }

        final Color blue = new Color(0.1f, 0.2f, 1f, 1f);
        // The table scrolls within clipBounds, the same area the scissor in render clips to.
        statsTable = new ScrollList(clipBounds, 50);

        // Create statistics heading column.
        TextBlock statsHeading = statsTable.addItem(180);
        // The first column, 180 wide, holds the localized statistic names. Its user data is the
        // string "statColumn", unlike the mode columns, whose user data is their GameMode.
        statsHeading.addHeading(Localization.localize("game.modes.table.statistic.heading"), tableFont, new Color(0.3f, 0.3f, 0.8f, 1f), BitmapFont.HAlignment.CENTER);
        statsHeading.setUserData("statColumn");

        Color red = new Color(0.8f, 0.3f, 0.2f, 1f);
        final List<TextBlock> columns = new ArrayList<>();
        // Adds one 110-wide column per percent mode, in enum order. For example, three percent
        // modes give columns of 180 + 3 × 110 = 510 units.
        for (GameMode mode : GameMode.values()) {
            if (mode.isPercentMode()) {
                TextBlock stats = statsTable.addItem(110);
                stats.addHeading(mode.toString(), tableFont, red, BitmapFont.HAlignment.CENTER);
                stats.setUserData(mode);
                columns.add(stats);
            }
        }

        if (meterFont == null) {
            // Loaded directly from a font file rather than through the font cache, scaled to 0.6,
            // with linear filtering so the downscaled digits stay smooth.
            meterFont = new BitmapFont(Gdx.files.internal(GameAssets.getInstance().getFontPath("meters-35")));
            meterFont.setScale(0.6f);
            meterFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        // Rows follow the order of statKeys. With 18 keys each column gets 18 lines after its
        // heading, and each value line is tagged with its key.
        for (String key : statKeys) {
            statsHeading.addLine(Localization.localize("game.modes.stat." + key), tableFont, blue, BitmapFont.HAlignment.CENTER, true);
            for (TextBlock c : columns) {
                // The cast is safe because only mode columns are added to this list. The heading
                // column is kept separately.
                GameMode mode = (GameMode) c.getUserData();
                String value = statValue(mode, key);
                c.addLine(value, meterFont, null, BitmapFont.HAlignment.CENTER, false).setTag((Object) key);
            }
        }
    }

    /**
     * Get stat value for specified property.
     *
     * @param gameMode the game mode
     * @param key      the statistic key
     * @return the value for the statistic
     */
    private String statValue(GameMode gameMode, String key) {
        // Maps each statistic key to one SaveData getter for the mode. The result is returned
        // as-is, which means every getter yields a String. A key with no branch yields an empty
        // cell; every entry of statKeys currently has a branch.
        return key.equals("gamesPlayed") ? SaveData.getInstance().getTotalGamesPlayedFor(gameMode) :
                key.equals("gamesWon") ? SaveData.getInstance().getTotalWinsFor(gameMode) :
                        key.equals("creditsPlayed") ? SaveData.getInstance().getTotalCoinInFor(gameMode) :
                                key.equals("averageBet") ? SaveData.getInstance().getWinRatioFor(gameMode) :
                                        key.equals("creditsWon") ? SaveData.getInstance().getTotalCoinOutFor(gameMode) :
                                                key.equals("hitFrequency") ? SaveData.getInstance().getWinPercentFor(gameMode) :
                                                        key.equals("actualRtp") ? SaveData.getInstance().getReturnPercentFor(gameMode) :
                                                                key.equals("freegamesTriggered") ? SaveData.getInstance().getTotalFreeGamesTriggeredFor(gameMode) :
                                                                        key.equals("freegamesCreditsWon") ? SaveData.getInstance().getTotalFreeGameCreditsWonFor(gameMode) :
                                                                                key.equals("freegamesPlayed") ? SaveData.getInstance().getTotalFreeGamesPlayedFor(gameMode) :
                                                                                        key.equals("freegamesWon") ? SaveData.getInstance().getTotalFreeGamesWonFor(gameMode) :
                                                                                                key.equals("freegameHitFrequency") ? SaveData.getInstance().getFreeGameHitPercentFor(gameMode) :
                                                                                                        key.equals("averageFreegamesTrigger") ? SaveData.getInstance().getFreeGameWinRatioFor(gameMode) :
                                                                                                                key.equals("averageBasegameWin") ? SaveData.getInstance().getAverageWinFor(gameMode) :
                                                                                                                        key.equals("averageFreegameWin") ? SaveData.getInstance().getAverageFreeGameWinFor(gameMode) :
                                                                                                                                key.equals("biggestBasegameWin") ? SaveData.getInstance().getBiggestWinFor(gameMode) :
                                                                                                                                        key.equals("biggestFreegameWin") ? SaveData.getInstance().getBiggestFreeGameWinFor(gameMode) :
                                                                                                                                                key.equals("gamesToFreeGames") ? SaveData.getInstance().getFreeGameRatioFor(gameMode) : "";
    }
}
