/*
 * Adds a framed reel background to the standard reel-set controller: attach loads the frame sprite
 * after the base setup, and render draws it first so the reels appear on top.
 */
package com.almetro.brslot.screens.clubbingnights;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.config.ReelConfig;
import com.almetro.brslot.reels2.ReelSetController;
import com.almetro.brslot.reels2.ReelSetListener;
import com.almetro.framework.ui.GameAssets;

public class ReelScreen extends ReelSetController {

    private Sprite reelScreenSprite;

    public ReelScreen(ReelConfig reelConfig, ReelSetListener listener) {
        super(reelConfig, listener);
    }


    @Override
    public void attach() {
        super.attach();

        reelScreenSprite = GameAssets.getInstance().createSprite("cn_reelscreen");
        reelScreenSprite.setBounds(133, 123, 696, 419);
    }

    @Override
    public void render(float delta, SpriteBatch batch) {
        // The frame must be drawn before super.render, or it would cover the reels.
        reelScreenSprite.draw(batch);
        super.render(delta, batch);
    }
}
