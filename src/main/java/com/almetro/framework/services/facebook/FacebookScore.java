package com.almetro.framework.services.facebook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the Facebook leaderboard (Graph "me/scores"): the player and the score.
 */
public class FacebookScore {
    private final String userId;
    private final String userName;
    private final long score;

    /**
     * Reads {"user":{"id":..,"name":..},"score":..}; throws when a field is missing.
     */
    public FacebookScore(JSONObject json) throws JSONException {
        JSONObject user = json.getJSONObject("user");
        userId = user.getString("id");
        userName = user.getString("name");
        score = json.getLong("score");
    }
}
