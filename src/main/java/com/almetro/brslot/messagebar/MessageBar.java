/*
 * Shows one Message at a time in a configured area, over an optional background sprite. Each
 * FeatureView method builds a Message and passes it to showMessage. showMessage lays the message
 * out on a single-thread executor and only then makes it current, so messages take effect in the
 * order they were submitted, not at once. attach creates the executor and the font and registers
 * the bar as FeatureView; detach releases them and unregisters the bar. The layout task and render
 * both lock the bar, so the shared font is never rescaled during a draw.
 */
package com.almetro.brslot.messagebar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.almetro.brslot.config.MessageBarConfiguration;
import com.almetro.brslot.games.GameManager;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

public class MessageBar implements FeatureView, SpriteRenderable {

    private final String fontName;
    private final float fontScale;
    private final Color color;
    final Rectangle area;
    /**
     * Symbol width and height from the config, passed to each message as its sprite size.
     */
    final Vector2 offset;
    private final String imageName;
    private final Rectangle imageBounds;

    BitmapFont font;
    private Sprite sprite;
    private AsyncExecutor executor;

    /**
     * Replaced only by the executor task; read by update, render and getCurrentMessage.
     */
    Message currentMessage;


    public MessageBar(MessageBarConfiguration config) {
        this.fontName = Localization.localize(config.getFontKey());
        // Font name and scale come from localized strings; parseFloat throws if the scale string
        // is not a number.
        this.fontScale = Float.parseFloat(Localization.localize(config.getFontScaleKey()));
        this.color = config.getColor();
        this.area = config.getBounds();
        this.offset = new Vector2(config.getSymbolWidth(), config.getSymbolHeight());
        this.imageName = config.getBgSprite();
        // Background bounds exist only when a background sprite name is configured.
        if (imageName != null) {
            imageBounds = new Rectangle(config.getBgSpriteX(), config.getBgSpriteY(), config.getBgSpriteWidth(), config.getBgSpriteHeight());
        } else {
            imageBounds = null;
        }
    }


    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void attach() {
        // One worker thread runs the layout tasks one after another, in submission order.
        executor = new AsyncExecutor(1);
        font = ServiceLocator.getInstance().getFontCacheService().getFont(fontScale, fontName);
        font.setColor(color);
        // Fractional positions let scaled, centred text sit between whole units instead of being
        // rounded.
        font.setUseIntegerPositions(false);
        if (imageName != null && imageBounds != null) {
            GameAssets.getInstance();
            sprite = GameAssets.getInstance().createSprite(imageName);
            sprite.setBounds(imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
        }
        // Registration comes last, so a showMessage made through the service finds the executor
        // and font ready.
        ServiceLocator.getInstance().register(FeatureView.class, this);
    }

    @Override
    public void detach() {
        if (executor != null) {
            executor.dispose();
            executor = null;
        }
        if (font != null) {
            font.dispose();
            font = null;
        }
        ServiceLocator.getInstance().unregister(this);
    }

    @Override
    public void update(float delta) {
        final Message msg = getCurrentMessage();
        if (msg != null) {
            msg.update(delta);
        }
    }

    @Override
    public synchronized void render(float delta, SpriteBatch batch) {
        // The background is drawn first and the message on top of it.
        if (sprite != null) {
            sprite.draw(batch);
        }
        final Message msg = getCurrentMessage();
        if (msg != null) {
            msg.draw(batch);
        }
    }

    /**
     * Lays out the message on the executor thread, then makes it current; a null message clears the bar.
     */
    @Override
    public void showMessage(final Message message) {
        // Before attach or after detach, the request is dropped without notice.
        if (executor == null || font == null) {
            return;
        }
        executor.submit(new AsyncTask<Object>() {
            @Override
            public Object call() {
                // Holds the bar, as render does, so the current message is never drawn while the
                // shared font is scaled for the next one.
                synchronized (MessageBar.this) {
                    // Font is checked again because detach may have released it after the task was
                    // queued.
                    if (message != null && font != null) {
                        message.setFont(font);
                        // Each layout starts from the configured scale, not from the last message's.
                        font.setScale(fontScale);
                        message.setArea(area.x, area.y, area.width, area.height);
                        message.setOrigin(offset.x, offset.y);
                        message.layout();
                    }
                    // A null message clears the bar here, which is how hideMessage and
                    // clearMessage take effect.
                    currentMessage = message;
                }
                return null;
            }
        });
    }

    @Override
    public Message getCurrentMessage() {
        return currentMessage;
    }

    @Override
    public void hideMessage() {
        showMessage(null);
    }

    @Override
    public void showWelcome() {
        showMessage(new Message("message.bar.welcome"));
    }

    @Override
    public void showGoodLuck() {
        showMessage(new Message("message.bar.good.luck"));
    }

    @Override
    public void showPlayAgain() {
        showMessage(new Message("message.bar.play.again"));
    }

    @Override
    public void showInsufficientCredits() {
        showMessage(new Message("message.bar.insufficient.credits"));
    }

    @Override
    public void showGuessColorOrSuit() {
        showMessage(new Message("message.bar.guess.color.or.suit"));
    }

    @Override
    public void showGambleWin() {
        showMessage(new Message("message.bar.gamble.win"));
    }

    @Override
    public void showGambleLose() {
        showMessage(new Message("message.bar.gamble.lose"));
    }

    @Override
    public void showWelcomeTournament() {
        showMessage(new Message("message.bar.welcome.tournament"));
    }

    @Override
    public void showFinishedTournament() {
        showMessage(new Message("message.bar.finished.tournament"));
    }

    @Override
    public void clearMessage() {
        hideMessage();
    }

    @Override
    public void showTotalBonusWin(long credits) {
        // No sprite names are given, so only ${credit} is filled and no sprites are drawn.
        showMessage(new Message("message.bar.total.bonus.win", null, credits));
    }

    @Override
    public void showFreeGamesWon(int freeGames) {
        // The count fills the ${number} token.
        showMessage(new Message("message.bar.winner.of.free.games", freeGames));
    }

    @Override
    public void showWinDisplay(int[] symbolIndexes, int ignore, long validPrize, int multipler) {
        final String[] spriteNames = new String[symbolIndexes.length];
        for (int i = 0; i < symbolIndexes.length; i++) {
            // Each sprite name is the current game's symbol name prefix with the index appended;
            // index 7 gives the prefix followed by "7".
            spriteNames[i] = GameManager.getInstance().getCurrentGame().getConfig().getReelConfiguration().getSymbolNamePrefix() + Integer.toString(symbolIndexes[i]);
        }
        showMessage(new Message("message.bar.winshow", spriteNames, validPrize, multipler));
    }

    @Override
    public void showWin(int[] symbolIndexes, int ignore, long validPrize) {
        // A multiplier of 1 is not above DEFAULT_COUNT, so no multiplier suffix is added.
        showWinDisplay(symbolIndexes, ignore, validPrize, 1);
    }
}
