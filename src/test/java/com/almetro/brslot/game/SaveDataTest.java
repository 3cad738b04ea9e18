/*
 * Round-trips state through the SaveData singleton and the EncryptedPreferences store on a
 * headless libGDX backend, and checks which free game records a session reset clears.
 */
package com.almetro.brslot.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.almetro.brslot.HeadlessGdx;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import org.junit.BeforeClass;
import org.junit.Test;

public class SaveDataTest {

    @BeforeClass
    public static void startGdx() {
        HeadlessGdx.start();
    }

    @Test
    public void savedGameIsRestoredOnLoad() {
        SaveData data = SaveData.getInstance();
        data.load();
        data.setCurrentGame(GameTitle.CoffeeBreak);
        data.setCurrentCredits(12345L);
        data.save();
        // Changed in memory after saving, so only a real reload can bring back the saved values.
        data.setCurrentGame(GameTitle.BornRich);
        data.setCurrentCredits(0L);

        data.load();

        assertEquals(GameTitle.CoffeeBreak, data.getCurrentGame());
        assertEquals(12345L, data.getCurrentCredits());
    }

    /** Resetting the session clears the arcade records, also when it runs in a simulation mode. */
    @Test
    public void sessionResetInASimulationModeKeepsTheSimulationRecords() {
        SaveData data = SaveData.getInstance();
        data.load();
        // Set to a simulation mode first, so the reset's effect on the arcade record does not
        // depend on the current mode.
        data.setGameMode(GameMode.GameMode90);
        data.setLargestSingleArcadeFreeGameWin(500L);
        data.setLargestSingleSimulationFreeGameWin(700L);
        data.resetSession();
        assertEquals(0L, data.getLargestSingleArcadeFreeGameWin());
        assertEquals(700L, data.getLargestSingleSimulationFreeGameWin());
    }

    @Test
    public void encryptedPreferencesKeepValuesAndDeleteOnNull() {
        EncryptedPreferences prefs = EncryptedPreferences.getInstance();
        // A non-ASCII character checks that the text survives the store's encoding unchanged.
        prefs.putValue("test.key", "value \u00e9");
        assertEquals("value \u00e9", prefs.getValue("test.key"));
        // Putting null deletes the key, after which a read gives null.
        prefs.putValue("test.key", null);
        assertNull(prefs.getValue("test.key"));
    }
}
