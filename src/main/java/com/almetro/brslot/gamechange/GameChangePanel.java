/*
 * Runs a full-screen overlay that slides in from the right, lets the player pick one of eight
 * games across two 960-pixel pages, and slides back out. show() and hide() only set flags.
 * update() then advances the slide by SLIDE_STEP each frame and, at either end, calls
 * restoreButtonState() or finishHide(), which move the shared ButtonService and indicator into or
 * out of the GameChange state. Page changes come from the arrow buttons or a horizontal swipe, and
 * they scroll all game buttons together toward baseX - pageIndex*960. attach() must run before
 * show(), update() or render(), since it creates every sprite and button they use.
 */
package com.almetro.brslot.gamechange;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.brslot.audio.AudioService;
import com.almetro.brslot.button.Button2;
import com.almetro.brslot.button.ButtonListener;
import com.almetro.brslot.button.ButtonService;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.brslot.config.ButtonType;
import com.almetro.brslot.config.ScreenId;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

public class GameChangePanel implements GameChangeView, SpriteRenderable
{
	/**
	 * Minimum per-frame touch drag in pixels, as read from Gdx.input.getDeltaX(), that counts as a
	 * page swipe; a drag of exactly 25 does nothing.
	 */
	private static final int SWIPE_THRESHOLD = 25;

	/**
	 * Fixed screen positions of the two page dots; the dots never move relative to each other, and
	 * refreshPageSprites() swaps which image each one shows instead.
	 */
	private static final Rectangle activePageBounds = new Rectangle(450.0f, 56.0f, 15.0f, 15.0f);
	private static final Rectangle inactivePageBounds = new Rectangle(480.0f, 56.0f, 15.0f, 15.0f);

	/**
	 * Pixels moved per update() call for both the panel slide and the page scroll; 960 / 80 gives
	 * 12 frames for a full slide or page change.
	 */
	private static final int SLIDE_STEP = 80;

	// Animation state
	private boolean slidingIn;
	private boolean slidingOut;
	/**
	 * Horizontal shift of the whole panel: 0 when it is fully on screen, 960 when it is pushed off
	 * the right edge.
	 */
	private int slideOffset;
	private boolean visible;
	/**
	 * Current page, kept at 0 or 1 by the arrow enable rules and the swipe guards in update();
	 * each page is 960 pixels wide.
	 */
	private int pageIndex;

	/**
	 * Button-service state captured when the slide-in completes, then reapplied and cleared on
	 * hide so the screen underneath gets its buttons back.
	 */
	private ScreenId savedButtonState;

	// RENDERED COMPONENTS
	private Sprite background;
	private Sprite currentPageSprite;
	private Sprite otherPageSprite;
	private BitmapFont labelFont;
	private BitmapFont.TextBounds labelBounds;

	// NAVIGATION BUTTONS
	private Button2 moreLeftButton;
	private Button2 moreRightButton;

	// GAME SELECTION BUTTONS
	private Button2 bornRichButton;
	private Button2 fluffyDogsButton;
	private Button2 smallDevilsButton;
	private Button2 mermaidSeasButton;
	private Button2 coffeeBreakButton;
	private Button2 spinningSpaceButton;
	private Button2 laPatisserieButton;
	private Button2 clubbingNightsButton;

	@Override
	public void render(float delta, SpriteBatch batch) {
		if (visible) {
			background.draw(batch);

			// Centers the label on the 960-wide screen and shifts it with the slide; for example,
			// a 200-wide label at offset 0 lands at x 380.
			labelFont.draw(batch, Localization.localize("multi.game.select.game.label"), (960f - labelBounds.width) / 2.0f + slideOffset, 33.0f);
			// ---------------------------------------------
			bornRichButton.draw(batch);
			fluffyDogsButton.draw(batch);
			smallDevilsButton.draw(batch);
			mermaidSeasButton.draw(batch);
			coffeeBreakButton.draw(batch);
			spinningSpaceButton.draw(batch);
			laPatisserieButton.draw(batch);
			clubbingNightsButton.draw(batch);
			// ---------------------------------------------
			moreLeftButton.draw(batch);
			moreRightButton.draw(batch);
			currentPageSprite.draw(batch);
			otherPageSprite.draw(batch);
		}
	}

	@Override
	public void update(float delta) {
		if (visible) {
			// The left arrow is enabled only on page 1 and the right arrow only on page 0, which
			// keeps click-driven page changes within 0..1.
			moreLeftButton.setEnabled(pageIndex > 0);
			// Checked every frame, so the left arrow image ends up mirrored whatever flip state
			// show() left it in.
			if (!moreLeftButton.getImage().isFlipX()) {
				moreLeftButton.getImage().flip(true, false);
			}
			moreRightButton.setEnabled(pageIndex == 0);

			if (Gdx.input.isTouched()) {
				int dx = Gdx.input.getDeltaX();
				if (dx != 0) {
					// A fast leftward drag moves to page 1 and a fast rightward drag back to page
					// 0; this path skips the push sound that the arrow buttons play.
					if (dx < -SWIPE_THRESHOLD) {
						if (pageIndex == 0) {
							advancePage();
						}
					} else if (dx > SWIPE_THRESHOLD) {
						if (pageIndex > 0) {
							retreatPage();
						}
					}
				}
			}

			// While sliding, every position is set absolutely from base bounds; otherwise only the
			// page scroll below runs, so page scrolling waits until a slide ends.
			if (slidingIn || slidingOut) {
				if (slidingIn) {
					// From 960, twelve steps of 80 reach 0; the following frame sees 0 and ends
					// the slide-in.
					if (slideOffset > 0) slideOffset -= SLIDE_STEP;
					else {
						slideOffset = 0;
						slidingIn = false;
						restoreButtonState();
					}
				} else if (slidingOut) {
					// Twelve steps take the offset from 0 to 960; the next frame clamps it and
					// calls finishHide(), which clears visible.
					if (slideOffset < 960.0f) slideOffset += SLIDE_STEP;
					else {
						slideOffset = 960;
						slidingOut = false;
						finishHide();
					}
				}

				background.setX(slideOffset);
				moreLeftButton.setX(moreLeftButton.getBaseBounds().x + slideOffset);
				moreRightButton.setX(moreRightButton.getBaseBounds().x + slideOffset);
				currentPageSprite.setX(activePageBounds.x + slideOffset);
				otherPageSprite.setX(inactivePageBounds.x + slideOffset);

				// Game buttons also subtract pageIndex*960 so the current page slides in place;
				// for example, page 1 buttons sit at base x - 960 + offset.
				bornRichButton.setX(bornRichButton.getBaseBounds().x + slideOffset - pageIndex * 960.0f);
				fluffyDogsButton.setX(fluffyDogsButton.getBaseBounds().x + slideOffset - pageIndex * 960.0f);
				smallDevilsButton.setX(smallDevilsButton.getBaseBounds().x + slideOffset - pageIndex * 960.0f);
				mermaidSeasButton.setX(mermaidSeasButton.getBaseBounds().x + slideOffset - pageIndex * 960.0f);
				coffeeBreakButton.setX(coffeeBreakButton.getBaseBounds().x + slideOffset - pageIndex * 960.0f);
				spinningSpaceButton.setX(spinningSpaceButton.getBaseBounds().x + slideOffset - pageIndex * 960.0f);
				laPatisserieButton.setX(laPatisserieButton.getBaseBounds().x + slideOffset - pageIndex * 960.0f);
				clubbingNightsButton.setX(clubbingNightsButton.getBaseBounds().x + slideOffset - pageIndex * 960.0f);
			} else {
				// Scroll the game buttons step by step toward the current page
				if (bornRichButton.getBounds().getX() > bornRichButton.getBaseBounds().getX() - pageIndex * 960.0f) {
					bornRichButton.setX(bornRichButton.getBounds().x - SLIDE_STEP);
					fluffyDogsButton.setX(fluffyDogsButton.getBounds().x - SLIDE_STEP);
					smallDevilsButton.setX(smallDevilsButton.getBounds().x - SLIDE_STEP);
					mermaidSeasButton.setX(mermaidSeasButton.getBounds().x - SLIDE_STEP);
					coffeeBreakButton.setX(coffeeBreakButton.getBounds().x - SLIDE_STEP);
					spinningSpaceButton.setX(spinningSpaceButton.getBounds().x - SLIDE_STEP);
					laPatisserieButton.setX(laPatisserieButton.getBounds().x - SLIDE_STEP);
					clubbingNightsButton.setX(clubbingNightsButton.getBounds().x - SLIDE_STEP);
				} else if (bornRichButton.getBounds().getX() < bornRichButton.getBaseBounds().getX() - pageIndex * 960.0f) {
					bornRichButton.setX(bornRichButton.getBounds().x + SLIDE_STEP);
					fluffyDogsButton.setX(fluffyDogsButton.getBounds().x + SLIDE_STEP);
					smallDevilsButton.setX(smallDevilsButton.getBounds().x + SLIDE_STEP);
					mermaidSeasButton.setX(mermaidSeasButton.getBounds().x + SLIDE_STEP);
					coffeeBreakButton.setX(coffeeBreakButton.getBounds().x + SLIDE_STEP);
					spinningSpaceButton.setX(spinningSpaceButton.getBounds().x + SLIDE_STEP);
					laPatisserieButton.setX(laPatisserieButton.getBounds().x + SLIDE_STEP);
					clubbingNightsButton.setX(clubbingNightsButton.getBounds().x + SLIDE_STEP);
				}
			}
		}
	}

	@Override
	public void attach() {
		// Registers under GameChangeView so other code can reach the panel through ServiceLocator;
		// detach() removes it again.
		ServiceLocator.getInstance().register(GameChangeView.class, this);

		background = GameAssets.getInstance().createSprite("game_change_bg");
		background.setBounds(0, 0, 960.0f, 640.0f);

		// Font scale and name come from localized strings, so a non-numeric scale string makes
		// Float.parseFloat throw here.
		labelFont = ServiceLocator.getInstance().getFontCacheService().getFont(Float.parseFloat(Localization
				.localize("multi.game.label.font.scale")), Localization.localize("multi.game.label.font"));
		labelFont.setColor(Color.BLACK);
		// The label width is measured once here and reused by render() for centering.
		labelBounds = labelFont.getBounds(Localization.localize("multi.game.select.game.label"));

		currentPageSprite = GameAssets.getInstance().createSprite("active_page");
		currentPageSprite.setBounds(activePageBounds.x, activePageBounds.y, activePageBounds.width, activePageBounds.height);

		otherPageSprite = GameAssets.getInstance().createSprite("inactive_page");
		otherPageSprite.setBounds(inactivePageBounds.x, inactivePageBounds.y, inactivePageBounds.width, inactivePageBounds.height);

		createButtons();
	}

	@Override
	public void detach() {
		ServiceLocator.getInstance().unregister(this);

		if (labelFont != null) {
			labelFont.dispose();
			labelFont = null;
		}
	}

	@Override
	public void pause() {
		// Finishes any slide at once: setting the offset to its end value lets one update(0f) call
		// run the completion branch, so pausing mid-slide never leaves the button service blocked.
		if (visible) {
			if (slidingIn) {
				slideOffset = 0;
				update(0f);
			} else if (slidingOut) {
				slideOffset = 960;
				update(0f);
			}
		}
	}

	@Override
	public void resume() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void show() {
		// Asks the bonus reminder to collect before the panel opens; finishHide() later checks
		// whether a bonus is still pending.
		ServiceLocator.getInstance().getBonusReminder().tryCollect();

		moreLeftButton.getImage().flip(true, false);
		// Always reopens on page 0 with offset 960, so update() slides the panel in from the right
		// edge.
		pageIndex = 0;
		refreshPageSprites();
		visible = true;
		slideOffset = 960;
		slidingOut = false;
		slidingIn = true;

		// Buttons stay blocked until the slide-in completes and restoreButtonState() unblocks
		// them.
		ServiceLocator.getInstance().getButtonService().setBlocked(true);
	}

	@Override
	public void hide() {
		slidingIn = false;
		// Clearing slidingIn lets hide() interrupt a slide-in; the slide-out then continues from
		// the current offset.
		slidingOut = true;

		ServiceLocator.getInstance().getButtonService().setBlocked(true);

		// The previous screen's button state is reapplied at the start of the slide-out, not when
		// it ends.
		if (savedButtonState != null) {
			ServiceLocator.getInstance().getButtonService().onAction(savedButtonState);
			ServiceLocator.getInstance().getIndicator().onAction(savedButtonState);
			ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_UPDATE_BUTTON_STATES");

			savedButtonState = null;
		}
	}

	private void restoreButtonState() {
		// Saves the current state before switching the buttons and indicator to the GameChange
		// screen, so hide() can switch them back.
		savedButtonState = ServiceLocator.getInstance().getButtonService().getState();
		ServiceLocator.getInstance().getButtonService().onAction(ScreenId.GameChange);
		ServiceLocator.getInstance().getIndicator().onAction(ScreenId.GameChange);
		ServiceLocator.getInstance().getButtonService().setBlocked(false);

		slideOffset = 0;
	}

	private void finishHide() {
		visible = false;

		// Passes true to the settings service when no bonus reminder is still pending.
		boolean cn = !ServiceLocator.getInstance().getBonusReminder().isPending();
		ServiceLocator.getInstance().getSettingsService().onSignificantEvent(cn);

		ServiceLocator.getInstance().getButtonService().setBlocked(false);

		slideOffset = 960;

		if (savedButtonState != null) {
			ServiceLocator.getInstance().getButtonService().onAction(savedButtonState);
			ServiceLocator.getInstance().getIndicator().onAction(savedButtonState);
			ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_UPDATE_BUTTON_STATES");
		}

		savedButtonState = null;
	}

	private void createButtons() {
		// Each shared button gets a listener that calls back into this panel and is set hidden:
		// the right arrow calls scrollForward(), the left arrow calls scrollBackward(), and each
		// game button calls selectGame() with its title.
		final ButtonService buttons = ServiceLocator.getInstance().getButtonService();

		moreRightButton = buttons.getButton(ButtonType.ChangeGameMoreRight);
		moreRightButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				scrollForward();
			}
		});
		moreRightButton.setHidden(true);

		moreLeftButton = buttons.getButton(ButtonType.ChangeGameMoreLeft);
		moreLeftButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				scrollBackward();
			}
		});
		moreLeftButton.setHidden(true);

		bornRichButton = buttons.getButton(ButtonType.ChangeGameBR);
		bornRichButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				selectGame(GameTitle.BornRich);
			}
		});
		bornRichButton.setHidden(true);

		fluffyDogsButton = buttons.getButton(ButtonType.ChangeGameFD);
		fluffyDogsButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				selectGame(GameTitle.FluffyDogs);
			}
		});
		fluffyDogsButton.setHidden(true);

		smallDevilsButton = buttons.getButton(ButtonType.ChangeGameSD);
		smallDevilsButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				selectGame(GameTitle.SmallDevils);
			}
		});
		smallDevilsButton.setHidden(true);

		mermaidSeasButton = buttons.getButton(ButtonType.ChangeGameMS);
		mermaidSeasButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				selectGame(GameTitle.MermaidSeas);
			}
		});
		mermaidSeasButton.setHidden(true);

		coffeeBreakButton = buttons.getButton(ButtonType.ChangeGameCB);
		coffeeBreakButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				selectGame(GameTitle.CoffeeBreak);
			}
		});
		coffeeBreakButton.setHidden(true);

		spinningSpaceButton = buttons.getButton(ButtonType.ChangeGameSS);
		spinningSpaceButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				selectGame(GameTitle.SpinningSpace);
			}
		});
		spinningSpaceButton.setHidden(true);

		laPatisserieButton = buttons.getButton(ButtonType.ChangeGameLP);
		laPatisserieButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				selectGame(GameTitle.LaPatisserie);
			}
		});
		laPatisserieButton.setHidden(true);

		clubbingNightsButton = buttons.getButton(ButtonType.ChangeGameCN);
		clubbingNightsButton.setListener(new ButtonListener() {
			@Override
			public void onClick(Button2 button) {
				selectGame(GameTitle.ClubbingNights);
			}
		});
		clubbingNightsButton.setHidden(true);
	}

	/**
	 * Arrow clicks play the push sound before changing page; advancePage() relies on the caller's
	 * enable rules to keep pageIndex in range.
	 */
	final void scrollForward() {
		reportCurrentGame();
		advancePage();
	}

	final void scrollBackward() {
		reportCurrentGame();
		retreatPage();
	}

	private void advancePage() {
		pageIndex++;
		refreshPageSprites();
	}

	private void retreatPage() {
		pageIndex--;
		refreshPageSprites();
	}

	private void refreshPageSprites() {
		// Page 1 swaps the images so the right-hand dot shows as active; an index other than 0 or
		// 1 keeps the existing sprites.
		if (pageIndex == 0) {
			currentPageSprite = GameAssets.getInstance().createSprite("active_page");
			otherPageSprite = GameAssets.getInstance().createSprite("inactive_page");
		} else if (pageIndex == 1) {
			currentPageSprite = GameAssets.getInstance().createSprite("inactive_page");
			otherPageSprite = GameAssets.getInstance().createSprite("active_page");
		}

		// New sprites start at the unshifted dot positions; during a slide, update() reapplies the
		// offset in the same frame.
		currentPageSprite.setBounds(activePageBounds.x, activePageBounds.y, activePageBounds.width, activePageBounds.height);
		otherPageSprite.setBounds(inactivePageBounds.x, inactivePageBounds.y, inactivePageBounds.width, inactivePageBounds.height);
	}

	private void selectGame(GameTitle gameTitle) {
		// Ignores taps while pages are scrolling or the panel is sliding, so a half-moved button
		// cannot start a game switch.
		if (!isAnimating() && !slidingOut && !slidingIn) {
			reportCurrentGame();

			hide();

			// We don't want to restart the already running game
			if (!gameTitle.equals(GameManager.getInstance().getCurrentGame())) {
				ServiceLocator.getInstance().getGameActions().switchGame(gameTitle);
			}
		}
	}

	/**
	 * Uses bornRichButton as the marker for all eight game buttons; returns true whenever it is
	 * off its page target of baseX - pageIndex*960.
	 */
	private boolean isAnimating() {
		return bornRichButton.getBounds().getX() > bornRichButton.getBaseBounds().getX() - pageIndex * 960.0f ||
				bornRichButton.getBounds().getX() < bornRichButton.getBaseBounds().getX() - pageIndex * 960.0f;
	}

	private void reportCurrentGame() {
		// Plays the current game's configured push sound; called on arrow clicks and game
		// selection, but not on swipes.
		String topic = GameManager.getInstance().getCurrentGame().getConfig().getButtonConfiguration().getPushSound();
		AudioService audio = ServiceLocator.getInstance().get(AudioService.class);
		audio.playNewSound(topic);
	}
}
