/*
 * Checks that Configuration has one entry per GameTitle and that each title's math and screen
 * classes follow the package and name pattern derived from the title's name.
 */
package com.almetro.brslot.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.almetro.brslot.HeadlessGdx;
import com.almetro.brslot.games.GameTitle;
import com.almetro.brslot.screens.SlotGameScreen;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigurationTest {

    @BeforeClass
    public static void startGdx() {
        HeadlessGdx.start();
    }

    @Test
    public void eachTitleYieldsItsMathsAndScreenClasses() {
        assertEquals(GameTitle.values().length, Configuration.getInstance().getGames().size());
        for (GameTitle title : GameTitle.values()) {
            // The lower-case name is the package part: BornRich gives
            // com.almetro.brslot.math.bornrich.BornRichMath and
            // com.almetro.brslot.screens.bornrich.BornRichScreen.
            String game = title.name().toLowerCase();
            assertEquals("com.almetro.brslot.math." + game + "." + title.name() + "Math",
                    title.getMath().getClass().getName());
            Class screen = title.getConfig().getScreenClass();
            assertEquals("com.almetro.brslot.screens." + game + "." + title.name() + "Screen", screen.getName());
            // The screen class must also be a SlotGameScreen.
            assertTrue(SlotGameScreen.class.isAssignableFrom(screen));
        }
    }
}
