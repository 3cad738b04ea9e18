/*
 * Lists the screens the game can show, from the base and free games to settings, bank and help
 * views.
 */
package com.almetro.brslot.config;

public enum ScreenId {
    BaseGame, FreeGame, Settings, GameMode, Paytable, Tournament, Gamble, LocalInterstitial, Bank,
    TimedBonus, GiftCollect, GameChange, GameModeHelp, GameModeStats

}
