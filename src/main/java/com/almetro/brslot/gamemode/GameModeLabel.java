/*
 * Draws the current game mode, read from the saved data, as one centred, wrapped line of text
 * inside a configured rectangle. The font name and scale come from localized strings, so they can
 * differ by language. The font is fetched from the font cache service and coloured in attach, and
 * released in detach. render uses that font and so needs attach to have run first.
 */
package com.almetro.brslot.gamemode;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;

public class GameModeLabel implements SpriteRenderable {

    private static final String FONT_KEY = "game.mode.label.font";
    private static final String FONT_SCALE_KEY = "game.mode.label.font.scale";

    private final Rectangle area;
    private final String fontName;
    private final float fontScale;
    private final Color color;

    private BitmapFont font;


    public GameModeLabel(com.almetro.brslot.config.GameModeLabel config) {
        area = new Rectangle(config.getPosX(), config.getPosY(), config.getWidth(), config.getHeight());
        // Both font settings are localized strings, so parseFloat throws NumberFormatException if
        // the scale string is not a number.
        fontName = Localization.getInstance().getString(FONT_KEY);
        fontScale = Float.parseFloat(Localization.getInstance().getString(FONT_SCALE_KEY));
        color = config.getColor();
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
        // This is the only place the font is set, so render before attach finds it null.
        font = ServiceLocator.getInstance().get(FontCacheService.class).getFont(fontScale, fontName);
        font.setColor(color);
    }

    @Override
    public void detach() {
        if (font != null) {
            font.dispose();
            font = null;
        }
    }

    @Override
    public void update(float delta) {
    }


    @Override
    public void render(float delta, SpriteBatch batch) {
        // The mode is read from SaveData on every frame, so the label follows mode changes without
        // being told. The text wraps to the area width and is centred from the area's x and y.
        font.drawWrapped(batch, SaveData.getInstance().getGameMode().toString(),
                area.getX(), area.getY(), area.getWidth(), HAlignment.CENTER);
    }
}
