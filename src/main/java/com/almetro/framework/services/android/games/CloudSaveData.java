/*
 * Carries three balances and a feature flag between the game and a byte form as compact JSON text.
 * Outgoing data is captured from SaveData, written by write under single-letter keys and turned
 * into bytes. Incoming bytes go through fromBytes, fromJsonString and read, which fill only the
 * keys present. Parse failures give null rather than an exception.
 */
package com.almetro.framework.services.android.games;

import android.util.Log;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.almetro.brslot.game.SaveData;

public class CloudSaveData implements Json.Serializable {
    private static final String logTag = "CloudSaveData";

    private boolean featureEnabled;

    private long coinBalance;
    private long bankBalance;
    private long lifetimeWinnings;

    /**
     * Returns null for null input. Otherwise it decodes with the platform default charset, which
     * must match the one toBytes encoded with, and may still return null if parsing fails.
     */
    public static CloudSaveData fromBytes(byte[] bytes) {
        CloudSaveData cloudSaveData = null;

        if (bytes != null) {
            String cloudSaveDataJsonString = new String(bytes);
            Log.d(logTag, "Loading cloud save data with byte array string " + cloudSaveDataJsonString);
            cloudSaveData = CloudSaveData.fromJsonString(cloudSaveDataJsonString);
        }

        return cloudSaveData;
    }

    /**
     * Any exception is logged and leaves null as the result, so callers must check for null. read
     * never uses its Json argument, so null is passed.
     */
    public static CloudSaveData fromJsonString(final String jsonStr) {
        CloudSaveData cloudSaveData = null;

        try {
            JsonValue root = new JsonReader().parse(jsonStr);

            cloudSaveData = new CloudSaveData();
            cloudSaveData.read(null, root);
        } catch (Exception e) {
            Log.e(logTag, "Error transforming JSON to CloudSaveData with JSON string as " + jsonStr);
        }

        return cloudSaveData;
    }

    /**
     * Overwrites the three balances from the SaveData singleton: coin balance from simulation
     * credits, bank balance from arcade credits, and lifetime winnings from total coin out.
     * featureEnabled is left unchanged.
     */
    public void captureFromGame() {
        coinBalance = SaveData.getInstance().getSimulationCredits();
        bankBalance = SaveData.getInstance().getArcadeCredits();
        lifetimeWinnings = SaveData.getInstance().getTotalCoinOut();
    }

    public boolean getFeatureEnabled() {
        return featureEnabled;
    }

    public void setFeatureEnabled(boolean featureEnabled) {
        this.featureEnabled = featureEnabled;
    }

    public long getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(long coinBalance) {
        this.coinBalance = coinBalance;
    }

    public long getBankBalance() {
        return bankBalance;
    }

    public void setBankBalance(long bankBalance) {
        this.bankBalance = bankBalance;
    }

    public long getLifetimeWinnings() {
        return lifetimeWinnings;
    }

    public void setLifetimeWinnings(long lifetimeWinnings) {
        this.lifetimeWinnings = lifetimeWinnings;
    }

    /**
     * Encodes with the platform default charset, the same one fromBytes decodes with.
     */
    public byte[] toBytes() {
        final String cloudSaveDataJson = this.toJsonString();
        return cloudSaveDataJson.getBytes();
    }

    public String toJsonString() {
        Json json = new Json();
        return json.toJson(this);
    }

    @Override
    public String toString() {
        return this.toJsonString();
    }

    @Override
    public void write(Json json) {
        // Keys a to d must stay in step with read, which looks up the same letters.
        json.writeValue("a", coinBalance);
        json.writeValue("b", bankBalance);
        json.writeValue("c", lifetimeWinnings);

        json.writeValue("d", featureEnabled);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        // A missing key leaves that field at its current value, which is zero or false on a new
        // object. An exception partway through is logged, and the fields already read are kept.
        try {
            if (jsonData.get("a") != null) {
                coinBalance = jsonData.getLong("a");
            }

            if (jsonData.get("b") != null) {
                bankBalance = jsonData.getLong("b");
            }

            if (jsonData.get("c") != null) {
                lifetimeWinnings = jsonData.getLong("c");
            }

            if (jsonData.get("d") != null) {
                featureEnabled = jsonData.getBoolean("d");
            }
        } catch (Exception e) {
            Log.e(logTag, "Error reading CloudSaveData JSON", e);
        }
    }
}
