/*
 * One on-screen meter: a label plus a number that can jump to a value, roll up toward a target
 * over a duration, or change after a delay. loadLayout must run before the first draw or mode
 * change, since it builds the fonts and bounds they use. start and startFromRange begin a roll,
 * update advances it each frame and stops it on reaching the target, and stop snaps the shown
 * value to the target. Scheduled values are checked only while no roll runs, against wall-clock
 * time.
 */
package com.almetro.brslot.counter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.almetro.brslot.audio.AudioService;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.brslot.config.Label;
import com.almetro.brslot.config.Meter;
import com.almetro.brslot.config.RollingMeterSoundConfig;
import com.almetro.brslot.config.TextAlignment;
import com.almetro.brslot.config.ValueBox;
import com.almetro.brslot.game.GameMode;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;
import com.almetro.framework.engine.RandomUtil;

public class RollingCounter {
	private final Meter config;
	protected String soundName;

	/**
	 * True from a successful start call until stop; while set, update rolls the value and
	 * scheduled values wait.
	 */
	protected boolean running;
	/**
	 * Roll length in the same units as the delta passed to update; reset to zero by stop.
	 */
	protected float duration;
	protected long targetValue;
	protected long value;
	protected long pendingValue;
	/**
	 * Wall-clock milliseconds at which pendingValue is applied; zero means nothing is scheduled.
	 */
	protected long pendingTime;
	protected BitmapFont labelFont;
	/**
	 * Shadow colour; when set, draw paints the label a second time at the shadow offset before the
	 * main pass.
	 */
	protected Color highlightColor;
	protected String labelText;
	protected Rectangle labelBounds;
	protected BitmapFont valueFont;
	protected Rectangle valueBounds;
	protected TextAlignment alignment;
	/**
	 * Sub-unit remainder carried between frames so slow rolls still advance; update leaves it
	 * between 0 and just under 1.
	 */
	private double fraction;
	private CounterListener requestDismissListener;

	/**
	 * Scratch objects reused by draw and layoutText so a frame needs no new allocations.
	 */
	private Vector2 textPosition = new Vector2();
	private BitmapFont.TextBounds textBounds = new BitmapFont.TextBounds();

	public RollingCounter(Meter counterConfig) {
		this.config = counterConfig;
	}

	public Color getLabelColor() {
		return labelFont.getColor();
	}

	public void setLabelColor(Color color) {
		labelFont.setColor(color);
	}

	public Color getValueColor() {
		return valueFont.getColor();
	}

	public void setValueColor(Color color) {
		valueFont.setColor(color);
	}

	public CounterListener getListener() {
		return requestDismissListener;
	}

	public void setListener(CounterListener listener) {
		this.requestDismissListener = listener;
	}

	public void setLabelBounds(Rectangle bounds) {
		labelBounds = bounds;
	}

	public void setValueBounds(Rectangle bounds) {
		valueBounds = bounds;
	}

	public Rectangle getLabelBounds() {
		return labelBounds;
	}

	public Rectangle getValueBounds() {
		return valueBounds;
	}

	void loadLayout() {
		// Value
		ValueBox valueBox = config.getValueBox();
		String fontPath;
		// The value font path is used as given or resolved through GameAssets, and the font is
		// then fetched from the asset manager or loaded straight from an internal file.
		if (valueBox.isUsesFullPathToFont()) {
			fontPath = valueBox.getFont();
		} else {
			fontPath = GameAssets.getInstance().getFontPath(valueBox.getFont());
		}
		if (valueBox.isFontUsesAssetManager()) {
			valueFont = GameAssets.getInstance().get(fontPath, BitmapFont.class);
		} else {
			valueFont = new BitmapFont(Gdx.files.internal(fontPath), false);
		}
		valueFont.setScale(valueBox.getFontScale());
		// Fractional positions and linear filtering keep the digits smooth when layoutText
		// rescales the font to fit.
		valueFont.setUseIntegerPositions(false);
		valueFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		this.valueBounds = new Rectangle(valueBox.getPosX(), valueBox.getPosY(), valueBox.getWidth(),
				valueBox.getHeight());

		this.alignment = valueBox.getAlignment();

		// Label
		Label label = config.getLabel();
		if (label != null) {
			Localization localization = Localization.getInstance();
			String fontKey = localization.getString(label.getFontKey());
			// The label's font scale is itself a localized string and must parse as a float, or
			// NumberFormatException is thrown.
			float fontScale = Float.parseFloat(localization.getString(label.getFontScaleKey()));
			FontCacheService fontCacheService = ServiceLocator.getInstance().get(FontCacheService.class);
			labelFont = fontCacheService.getFont(fontScale, fontKey);
			labelFont.setColor(label.getColor());
			
			// layoutLabel measures with labelFont, so it can only run after the font is fetched.
			layoutLabel(label.getKey());

			if (label.getShadowColor() != null) {
				this.highlightColor = label.getShadowColor();
			}
		}
	}

	void onGameModeChanged(GameMode gameMode) {
		// Tournament and arcade show the label's normal key, every other mode the sim key; each
		// mode also sets its own value colour, and a missing key keeps the current label text.
		if (gameMode.equals(GameMode.GameModeTournament)) {
			if (config.getLabel() != null && config.getLabel().getKey() != null) {
				layoutLabel(config.getLabel().getKey());
			}
			valueFont.setColor(config.getValueBox().getTournamentColor());
		} else if (gameMode.equals(GameMode.GameModeArcade)) {
			if (config.getLabel() != null && config.getLabel().getKey() != null) {
				layoutLabel(config.getLabel().getKey());
			}
			valueFont.setColor(config.getValueBox().getArcadeColor());
		} else {
			if (config.getLabel() != null && config.getLabel().getSimKey() != null) {
				layoutLabel(config.getLabel().getSimKey());
			}
			valueFont.setColor(config.getValueBox().getSimColor());
		}
	}

	void layoutLabel(String labelKey) {
		this.labelText = Localization.localize(labelKey);
		Label label = config.getLabel();
		float posY = label.getPosY();
		// When a multi-line Y is set and the text, wrapped at the label width, is taller than one
		// cap height, the label moves to that Y.
		if (label.getMultiLineY() > 0) {
			BitmapFont.TextBounds wrappedBounds = labelFont.getWrappedBounds(labelText, label.getWidth());
			if (wrappedBounds.height > labelFont.getCapHeight()) {
				posY = label.getMultiLineY();
			}
		}
		if (Localization.getInstance().isFontAscentSubtracted()) {
			posY -= labelFont.getAscent();
		}
		this.labelBounds = new Rectangle(label.getPosX(), posY, label.getWidth(), label.getHeight());
	}

	public void start(long targetValue, float duration) {
		// Ignored while already rolling or when duration is zero; the roll counts up from zero and
		// plays no sound, so stop has no track to silence.
		if (!running && duration != 0) {
			this.targetValue = targetValue;
			this.value = 0;
			this.duration = duration;
			this.running = true;
			this.fraction = 0;
			this.soundName = null;
			
			if (requestDismissListener != null) {
				requestDismissListener.onStart();
			}
		}
	}

	public void startFromRange(long targetValue, float amount) {
		// Starts a roll only if amount falls in a sound range [low, high) and the chosen sound has
		// a nonzero duration, which becomes the roll length; with ranges [0, 5) and [5, 20),
		// amount 5 picks the second.
		if (!running && config.getRollingMeterSounds() != null) {
			// Find the correct sound range
			RollingMeterSoundConfig rollingMeterSoundConfig = null;
			for (RollingMeterSoundConfig range : config.getRollingMeterSounds()) {
				if (amount >= range.getLowMultiple() && amount < range.getHighMultiple()) {
					rollingMeterSoundConfig = range;
					break;
				}
			}

			if (rollingMeterSoundConfig != null) {
				// Randomly determine sound
				int soundIndex =
						RandomUtil.getInstance().nextInt(rollingMeterSoundConfig.getSoundNameList().size());
				String soundName = rollingMeterSoundConfig.getSoundNameList().get(soundIndex);
				soundName = GameAssets.getInstance().getGenericSoundPath(soundName);
				AudioService audioService = ServiceLocator.getInstance().get(AudioService.class);
				float duration = audioService.getSoundDuration(soundName);
				if (duration != 0) {
					// Trigger listener
					if (requestDismissListener != null) {
						requestDismissListener.onStart();
					}

					this.targetValue = targetValue;
					this.value = 0;
					this.duration = duration;
					this.running = true;
					this.soundName = soundName;
					this.fraction = 0;

					audioService.playTrackOverMusic(soundName, true);
				}
			}
		}
	}

	public void stop() {
		if (running) {
			if (soundName != null) {
                AudioService audioService = ServiceLocator.getInstance().get(AudioService.class);
                audioService.stopTrack(soundName);
            }

			// Snaps the shown value to the target, so an early stop still shows the final amount;
			// onFinish is not fired here.
			this.value = this.targetValue;
			this.running = false;
			this.soundName = null;
			this.duration = 0;
			this.targetValue = 0;
			this.fraction = 0;
		}
	}

	void dispose() {
		// Each font is nulled after disposal, so a second call skips it.
		if (valueFont != null) {
			valueFont.dispose();
			valueFont = null;
		}
		if (labelFont != null) {
			labelFont.dispose();
			labelFont = null;
		}
	}

	public boolean isRunning() {
		return running;
	}

	public void update(float delta) {
		if (running) {
			// Adds targetValue * delta / duration units: target 10 over 2 seconds with
			// 0.016-second frames adds 0.08 a frame, so value rises by 1 about every 13 frames.
			fraction += targetValue * ((double) delta / duration);
			long roundFraction = (long) Math.floor(fraction);
			fraction -= roundFraction;
			value += roundFraction;

			// Using >= means an overshoot from a large delta still ends the roll, and stop then
			// sets value exactly to the target before onFinish runs.
			if (value >= targetValue) {
				stop();
				if (requestDismissListener != null) {
					requestDismissListener.onFinish();
				}
			}
		} else if (pendingTime > 0) {
			// Checks wall-clock time rather than summing deltas, and only when update is called;
			// setValue clears the pending entry.
			long now = System.currentTimeMillis();
			if (now >= pendingTime) {
				setValue(pendingValue);
			}
		}
	}

	public void draw(SpriteBatch batch) {
		draw(batch, 0.0f, 0.0f);
	}

	public void draw(SpriteBatch batch, float offsetX, float offsetY) {
		// Label
		if (labelFont != null) {
			if (highlightColor != null) {
				Color oldColor = labelFont.getColor();

				labelFont.setColor(highlightColor);
				float[] offset = config.getLabel().getShadowOffset();
				labelFont.drawWrapped(batch, labelText, labelBounds.x + offsetX + offset[0], labelBounds.y + offsetY
						+ offset[1], labelBounds.width, BitmapFont.HAlignment.CENTER);
				labelFont.setColor(oldColor);
			}
			labelFont.drawWrapped(batch, labelText, labelBounds.x + offsetX, labelBounds.y + offsetY, labelBounds.width,
					BitmapFont.HAlignment.CENTER);
		}

		// Plain digits with no grouping or currency formatting.
		String valueText = formatValue();

		// Re-fits every frame because the number of digits changes while rolling.
		layoutText(valueText, valueBounds, config.getValueBox().getFontScale(), valueFont, alignment, textPosition);
		valueFont.draw(batch, valueText, textPosition.x + offsetX, textPosition.y + offsetY);
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		// Ends any roll (stop snaps to the old target, which this then overwrites) and cancels a
		// scheduled value.
		if (running) {
			stop();
		}
		this.value = value;
		this.pendingValue = 0;
		this.pendingTime = 0;
	}

	public void scheduleValue(long value, float delaySeconds) {
		// Ignored during a roll, and a new call replaces an earlier pending value; a delay of 1.5
		// seconds sets pendingTime to now plus 1500 ms.
		if (!running) {
			pendingValue = value;
			pendingTime = System.currentTimeMillis() + (long) (delaySeconds * 1000);
		}
	}

	String formatValue() {
		return Long.toString(value);
	}

	void layoutText(String text, Rectangle bounds, float fontScale, BitmapFont font, TextAlignment alignment,
			Vector2 position) {
		font.getBounds(text, textBounds);

		// Too-wide text shrinks the font in proportion: width 200 at scale 1 in a 150-wide box
		// gives scale 0.75, which stays on the font afterwards.
		if (textBounds.width > bounds.width) {
			float scale = bounds.width / textBounds.width * font.getScaleX();
			font.setScale(scale);

		} else if (fontScale != font.getScaleX() && (fontScale / font.getScaleX()) * textBounds.width <= bounds.width) {
			font.setScale(fontScale);

		}

		// Measures again because the scale may have just changed.
		font.getBounds(text, textBounds);
		float textWidth = textBounds.width;
		float textHeight = textBounds.height;
		// Shifts y down from bounds.y by half the vertical space the text leaves unused.
		float y = (bounds.y - (bounds.height - textHeight) / 2);

		// Any alignment other than Right or Center falls through to the left edge.
		if (alignment.equals(TextAlignment.Right)) {
			position.set(bounds.x + bounds.width - textWidth, y);
		} else if (alignment.equals(TextAlignment.Center)) {
			position.set(bounds.x + (bounds.width - textWidth) / 2, y);
		} else {
			// Default Left Alignment
			position.set(bounds.x, y);
		}
	}
}
