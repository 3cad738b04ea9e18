/*
 * Runs when a screenshot upload finishes and builds the parameter map for a social feed post, then
 * opens the feed dialog with it. The returned image address becomes the picture, and a fixed icon
 * address is used when none came back. The error argument is never read. Title and description
 * come from localized templates chosen by game state in a set order: autoplay with at least one
 * spin, then free games left without a taken win, then a positive total win, and otherwise a
 * generic title.
 */
package com.almetro.brslot.screens;

import com.badlogic.gdx.Gdx;
import com.almetro.brslot.game.GameState;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.UploadListener;

import java.util.HashMap;
import java.util.Map;

class SlotGameScreen$17 extends UploadListener {
    final SlotGameScreen screen;
    
    @Override
    public void onUploaded(final String imageUrl, final Throwable error) {
        Gdx.app.log("ScreenshotUtil", "Image URL returned as " + imageUrl);
        final Map<String, String> hashMap = new HashMap<String, String>();
        // The actions entry is itself a JSON string that pairs the localized get-the-game label
        // with the store link.
        hashMap.put("actions", String.format("{\"name\":\"%s %s\",\"link\":\"%s\"}", Localization.localize("Get"), Localization.localize("multi.game.born.to.be.rich"), "http://play.google.com/store/apps/details?id=com.almetro.brslot"));
        // A null address, for example after a failed upload, falls back to the fixed icon so the
        // post always has a picture.
        if (imageUrl != null) {
            hashMap.put("picture", imageUrl);
        }
        else {
            hashMap.put("picture", "http://cdn.example/icons/app_icon.png");
        }
        hashMap.put("link", "http://play.google.com/store/apps/details?id=com.almetro.brslot");
        hashMap.put("message", "my message");
        // Checked first, so an autoplay session with spins takes priority over the free-game and
        // win texts even when those also apply.
        if (GameState.getInstance().isAutoPlay() && GameState.getInstance().getSpinCount() >= 1) {
            hashMap.put("name", Localization.localize("share.gamble.win.title"));
            hashMap.put("caption", Localization.localize("share.gamble.win.title"));
            // Placeholders are filled by plain string replacement, so a template that lacks one of
            // them is left as it is.
            hashMap.put("description", Localization.localize("share.gamble.win.caption").replace("${credits}", Long.toString(GameState.getInstance().getTotalBet())).replace("${streak}", Integer.toString(GameState.getInstance().getSpinCount())).replace("${gameMode}", SaveData.getInstance().getGameMode().toString()));
        }
        else if (!SaveData.getInstance().isTakenWin() && SaveData.getInstance().getFreeGamesRemaining() > 0) {
            hashMap.put("name", Localization.localize("share.free.game.end.title"));
            hashMap.put("caption", Localization.localize("share.free.game.end.title"));
            hashMap.put("description", Localization.localize("share.free.game.end.caption").replace("${credits}", Long.toString(SaveData.getInstance().getMathData().getTotalWon())).replace("${freeGames}", Integer.toString(SaveData.getInstance().getFreeGamesRemaining())).replace("${gameMode}", SaveData.getInstance().getGameMode().toString()));
        }
        else if (SaveData.getInstance().getMathData().getTotalWon() > 0L) {
            hashMap.put("name", Localization.localize("share.base.game.win.title"));
            hashMap.put("caption", Localization.localize("share.base.game.win.title"));
            hashMap.put("description", Localization.localize("share.base.game.win.caption").replace("${credits}", Long.toString(SaveData.getInstance().getMathData().getTotalWon())).replace("${gameMode}", SaveData.getInstance().getGameMode().toString()));
        }
        else {
            hashMap.put("name", Localization.localize("multi.game.born.to.be.rich"));
            hashMap.put("description", " ");
        }
        ServiceLocator.getInstance().getFacebookService().showFeedDialog(hashMap);
    }
    
    SlotGameScreen$17(final SlotGameScreen screen) {
        this.screen = screen;
    }
}
