/*
 * Draws a please-wait overlay only while showing is set: a translucent black backdrop, an opaque
 * black panel, a spinning indicator and a localized message. attach lays the sprites out on a
 * fixed 960x640 layout, fetches the message font from the font cache and registers the overlay as
 * WaitOverlayControl; show, hide and pause toggle visibility.
 */
package com.almetro.brslot.ui.font;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

public class WaitOverlay implements WaitOverlayControl, SpriteRenderable {

	private boolean showing;

	private Sprite background;

	private Sprite panel;

	private Sprite spinner;

	private BitmapFont messageFont;

	private Rectangle messageBounds;

	public WaitOverlay() {
	}

	@Override
	public void render(float delta, SpriteBatch batch) {
		// Drawn back to front, so each later layer paints over the earlier ones.
		if (showing) {
			background.draw(batch);
			panel.draw(batch);
			spinner.draw(batch);
			messageFont.drawWrapped(batch, Localization.localize("please.wait.message"),
					messageBounds.x, messageBounds.y, messageBounds.width, HAlignment.CENTER);
		}
	}

	@Override
	public void update(float delta) {
		if (showing) {
			// Turns 2 degrees per update call regardless of delta, so the spin speed follows the
			// frame rate.
			spinner.rotate(-2);
		}
	}

	@Override
	public void attach() {
		GameAssets assets = GameAssets.getInstance();
		float width = 960;
		float height = 640;

		Texture texture = assets.getBlankTexture();
		background = new Sprite(texture);
		background.setColor(0, 0, 0, .6f);
		background.setBounds(0, 0, width, height);

		Texture panelTexture = assets.getBlankTexture();
		panel = new Sprite(panelTexture);
		panel.setColor(0, 0, 0, 1);
		// Centres the 275-pixel panel on (480, 320): x = 480 - 137.5 = 342.5 and y = 320 - 137.5 =
		// 182.5.
		panel.setBounds(240 * 2 - 275 / 2f, 160 * 2 - 275 / 2f, 275, 275);

		spinner = assets.createSprite("activity_indicator");
		// An origin at the sprite's centre (55, 55) makes rotate spin it in place.
		spinner.setOrigin(110 / 2, 110 / 2);
		spinner.setBounds(240 * 2 - 110 / 2, 160 * 2 - 110 / 2, 110, 110);

		// The scale and font name come from localized strings; the scale must parse as a float, or
		// attach throws.
		messageFont = ServiceLocator.getInstance().getFontCacheService()
				.getFont(Float.parseFloat(Localization.localize("please.wait.message.font.scale")), Localization.localize("please.wait.message.font"));

		TextBounds textBounds = messageFont.getWrappedBounds(Localization.localize("please.wait.message"), panel.getWidth());
		// The rectangle's y is the panel bottom raised by the wrapped text height plus one cap
		// height, and its width matches the panel; its zero height is not used.
		messageBounds = new Rectangle(panel.getX(), panel.getY() + textBounds.height + messageFont.getCapHeight(), panel.getWidth(), 0);

		ServiceLocator.getInstance().register(WaitOverlayControl.class, this);
	}

	@Override
	public void detach() {
		ServiceLocator.getInstance().unregister(this);
		if (messageFont != null) {
			messageFont.dispose();
			messageFont = null;
		}
	}

	@Override
	public void pause() {
		hide();
	}

	@Override
	public void resume() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public boolean isShowing() {
		return showing;
	}

	@Override
	public void show() {
		showing = true;
	}

	@Override
	public void hide() {
		showing = false;
		// Resetting the rotation makes the next show start upright; hide, and so pause, needs
		// attach to have created the spinner.
		spinner.setRotation(0);
	}

}
