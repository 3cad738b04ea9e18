package com.almetro.brslot.screens.clubbingnights;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;
import com.almetro.brslot.config.BackgroundConfig;
import com.almetro.brslot.config.ScreenId;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.background.Background;
import com.almetro.framework.ui.GameAssets;

/**
 * A background for Clubbing Nights, which extends the basic Background class.
 */
public class ClubbingNightsBackdrop extends Background {

	/**
	 * The idle-state background sprite.
	 */
	private Sprite idleSprite;

	/**
	 * Free spin animation frames.
	 */
	private Array<Sprite> animFrames;

	/**
	 * Frame counter (for animation).
	 */
	private long frameCounter;

	/**
	 * Current frame index.
	 */
	private int frameIndex = 0;

	/**
	 * Instantiate a new ClubbingNightsBackdrop object.
	 *
	 * @param configuration A background configuration for the Clubbing Nights theme.
	 */
	public ClubbingNightsBackdrop(BackgroundConfig configuration) {
		super(configuration);
	}

	/**
	 * frameCounter is never reset, so the first swap after isTakenWin turns true can come in fewer
	 * than 30 updates. Needs attach to have run and at least two frames.
	 */
	@Override
	public void update(float delta) {
		super.update(delta);
		this.frameCounter++;
		if (SaveData.getInstance().isTakenWin()) {
			// Alternate between the two frames every 30 updates
			if (frameCounter % 30 == 0) {
				if (this.frameIndex == 0) {
					this.frameIndex = 1;
				} else {
					this.frameIndex = 0;
				}
				this.sprite = animFrames.get(this.frameIndex);
			}
		} else {
			// Any sprite set by onAction is replaced here on the next update unless isTakenWin is
			// true.
			this.sprite = idleSprite;
		}
	}

	/**
	 * The sprites are only created here, so update and onAction must not run before attach.
	 */
	@Override
	public void attach() {
		this.idleSprite = GameAssets.getInstance().createSprite(game.getBaseGameImage());
		this.idleSprite.setBounds(0, 0, 960, 640);
		this.animFrames = GameAssets.getInstance().getAtlasForSprite(game.getFreeGameImage())
									.createSprites(game.getFreeGameImage());
		for (Sprite s : animFrames) {
			s.setBounds(0, 0, 960, 640);
		}
		super.attach();
	}

	@Override
	public void onAction(ScreenId screenId) {
		// Restarts at frame 0, which stays until the next 30-update swap.
		if (screenId.equals(ScreenId.FreeGame)) {
			this.frameIndex = 0;
			this.sprite = animFrames.get(0);
		} else {
			this.sprite = idleSprite;
		}
	}
}
