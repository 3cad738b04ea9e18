/*
 * Reel-set controller that adds a backdrop sprite, created after the base attach and drawn before
 * the base rendering so the reels appear on top of it.
 */
package com.almetro.brslot.screens.smalldevils;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.reels2.ReelSetController;
import com.almetro.brslot.reels2.ReelSetListener;
import com.almetro.brslot.config.ReelConfig;
import com.almetro.framework.ui.GameAssets;

public class ReelBackdropScreen extends ReelSetController {
    private Sprite reelBackground;

    public ReelBackdropScreen(ReelConfig config, ReelSetListener listener) {
        super(config, listener);
    }

    @Override
    public void attach() {
        super.attach();
        reelBackground = GameAssets.getInstance().createSprite("sd_reelscreen");
        // Fixed placement in the 960x640 layout behind the reels.
        reelBackground.setBounds(85, 116, 790, 410);
    }

    @Override
    public void render(float deltaTime, SpriteBatch batch) {
        reelBackground.draw(batch);
        super.render(deltaTime, batch);
    }
}
