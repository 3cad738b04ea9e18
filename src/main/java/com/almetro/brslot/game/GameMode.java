package com.almetro.brslot.game;

/**
 * Game modes: arcade, the simulation modes with a fixed return percentage, and tournament.
 * SaveData persists the constant's name(), so the names must not change.
 */
public enum GameMode {
    GameModeArcade("Arcade"),
    GameMode86("86%"),
    GameMode88("88%"),
    GameMode90("90%"),
    GameMode92("92%"),
    GameMode94("94%"),
    GameMode96("96%"),
    GameModeTournament("Tournament");

    private final String label;

    GameMode(String label) {
        this.label = label;
    }

    /**
     * True for the simulation modes 86 to 96.
     */
    public boolean isPercentMode() {
        return label.endsWith("%");
    }

    /**
     * The label shown in the mode menu and statistics.
     */
    @Override
    public String toString() {
        return label;
    }
}
