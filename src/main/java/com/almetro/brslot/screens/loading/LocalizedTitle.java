/*
 * Picks a title image whose atlas region is named after the default locale's language, with
 * Chinese also keyed by country, and falls back to "en". attach scales the image by 1.5 and
 * centres it horizontally in a 326-unit-wide slot that starts at x 586, at height 50.
 */
package com.almetro.brslot.screens.loading;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.almetro.framework.component.SpriteRenderable;

import java.util.Locale;

public class LocalizedTitle implements SpriteRenderable {

    private Sprite sprite;

    public LocalizedTitle(TextureAtlas atlas) {
        String language = Locale.getDefault().getLanguage();

        String languageIdentifier = language;
        // For example, language "zh" with country "TW" looks up "zh-tw", while any other language
        // uses its bare code such as "de".
        if (language.equals("zh")) {
            languageIdentifier = language + "-" + Locale.getDefault().getCountry().toLowerCase();
        }
        sprite = atlas.createSprite(languageIdentifier);

        // createSprite gives null when no region has that name, so any language without its own
        // title image shows the English one.
        if (sprite == null)
            sprite = atlas.createSprite("en");
    }

    @Override
    public void attach() {
        float width = sprite.getRegionWidth() * 1.5F;
        float height = sprite.getRegionHeight() * 1.5F;
        // The larger scaled side always becomes the width and the smaller the height, whatever the
        // region's orientation.
        float tempH = Math.min(width, height);
        float tempW = Math.max(width, height);

        // Example: a 200 by 40 region scales to 300 by 60, so x = 586 + (326 − 300) / 2 = 599.
        final float sX = 586f + ((326f - tempW) / 2);
        final float sY = 50f;

        sprite.setBounds(sX, sY, tempW, tempH);
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public void render(float delta, SpriteBatch spriteBatch) {
        sprite.draw(spriteBatch);
    }


    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void detach() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
