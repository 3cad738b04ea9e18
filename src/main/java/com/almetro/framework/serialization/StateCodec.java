/*
 * Saves a SpinState as one JSON object with short keys and rebuilds it from that text. encode
 * writes every scalar, each int or long array as a JSON array, and the properties map as a nested
 * object. decode looks each key up by name, so the order of keys in the text does not matter. Each
 * key used in encode must match the key read for the same field in decode.
 */
package com.almetro.framework.serialization;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.almetro.framework.engine.SpinState;

import java.io.StringWriter;

public class StateCodec {
    public static String encode(SpinState state) {
        Json json = new Json();
        StringWriter writer = new StringWriter();
        json.setWriter(writer);
        json.writeObjectStart();
        // Each key maps to exactly one getter here and the matching setter in decode; changing a
        // key makes text saved before the change unreadable.
        json.writeValue("sel", state.getReelCount());
        json.writeValue("cps", state.getSeed());
        json.writeValue("abl", state.getBetAmount());
        json.writeValue("twg", state.getBalance());
        json.writeValue("vsl", state.getPayout());
        json.writeValue("vst", state.getSpinCount());
        json.writeValue("fg", state.isBonusActive());
        json.writeValue("fgw", state.getStakeLevel());
        json.writeValue("twi", state.getTotalWon());
        json.writeValue("swi", state.getTotalBet());
        json.writeValue("swm", state.getWildCount());
        json.writeValue("swk", state.getScatterCount());
        json.writeValue("spm", state.getMultiplier());
        json.writeValue("stp", state.getReelStops());
        json.writeValue("ssm", state.getStopPositions());
        json.writeValue("sew", state.getLineWins());
        json.writeValue("sws", state.getReelWeights());
        json.writeValue("sem", state.getLastStops());
        json.writeValue("sti", state.getHolds());
        // The properties map is written as a JSON object whose children decode reads back by name.
        json.writeValue("smp", state.getProperties());
        json.writeValue("scs", state.getSpinIndex());
        json.writeObjectEnd();
        return writer.toString();
    }

    public static SpinState decode(String text) {
        // A fresh SpinState is filled field by field; decode relies on its getProperties returning
        // a map that can be written to.
        SpinState state = new SpinState();
        JsonReader reader = new JsonReader();
        JsonValue root = reader.parse(text);
        // A missing scalar key makes the named JsonValue getters throw rather than fall back to a
        // default.
        state.setReelCount(root.getInt("sel"));
        state.setSeed(root.getLong("cps"));
        state.setBetAmount(root.getInt("abl"));
        state.setBalance(root.getLong("twg"));
        state.setPayout(root.getInt("vsl"));
        state.setSpinCount(root.getInt("vst"));
        state.setBonusActive(root.getBoolean("fg"));
        state.setStakeLevel(root.getInt("fgw"));
        state.setTotalWon(root.getLong("twi"));
        state.setTotalBet(root.getLong("swi"));
        state.setWildCount(root.getInt("swm"));
        state.setScatterCount(root.getInt("swk"));
        state.setMultiplier(root.getInt("spm"));
        // Read here although encode writes "scs" last; lookup by name makes the position
        // irrelevant.
        state.setSpinIndex(root.getInt("scs"));
        // If the key is absent, get returns null and reading node.size throws; an empty JSON array
        // gives a zero-length array.
        JsonValue node = root.get("stp");
        int[] ints = new int[node.size];

        for(int i = 0; i < node.size; ++i) {
            ints[i] = node.getInt(i);
        }

        state.setReelStops(ints);
        node = root.get("ssm");
        ints = new int[node.size];

        for(int i = 0; i < node.size; ++i) {
            ints[i] = node.getInt(i);
        }

        state.setStopPositions(ints);
        node = root.get("sew");
        // Line wins are read as longs, unlike the other arrays, matching the long[] that
        // setLineWins takes.
        long[] longs = new long[node.size];

        for(int i = 0; i < node.size; ++i) {
            longs[i] = node.getLong(i);
        }

        state.setLineWins(longs);
        node = root.get("sws");
        ints = new int[node.size];

        for(int i = 0; i < node.size; ++i) {
            ints[i] = node.getInt(i);
        }

        state.setReelWeights(ints);
        node = root.get("sem");
        ints = new int[node.size];

        for(int i = 0; i < node.size; ++i) {
            ints[i] = node.getInt(i);
        }

        state.setLastStops(ints);
        node = root.get("sti");
        ints = new int[node.size];

        for(int i = 0; i < node.size; ++i) {
            ints[i] = node.getInt(i);
        }

        state.setHolds(ints);

        // each child of "smp" is a named entry holding its text under "value"
        for(node = root.get("smp").child(); node != null; node = node.next()) {
            // Entries are added into the map the new state already holds, with each child's name
            // as the key.
            state.getProperties().put(node.name, node.getString("value"));
        }

        return state;
    }
}
