/*
 * Enumerates gift and request kinds and maps each to a fixed type name and a localized label. The
 * two game-unlock constants share one name and one label. FacebookGift stores a constant by its
 * ordinal, so the declaration order is part of the serialized form.
 */
package com.almetro.framework.services.facebook;

import com.almetro.framework.text.Localization;

import java.io.Serializable;

public enum FacebookGiftType implements Serializable {
    GiftTypePoints,
    GiftTypeGameUnlock,
    GiftTypeInvite,
    GiftTypeFreeGames,
    RequestTypeGameUnlock;

    private static final long SERIAL_VERSION_UID = 8132378421127L;

    public String getTypeName() {
        // All five constants match an explicit branch, so no current constant reaches the final
        // else.
        if (this == GiftTypePoints) {
            return "Credits";
        } else if (this == GiftTypeGameUnlock || this == RequestTypeGameUnlock) {
            return "Unlock";
        } else if (this == GiftTypeInvite) {
            return "Invite";
        } else if (this == GiftTypeFreeGames) {
            return "FreeGames";
        } else {
            return "Credits";
        }
    }

    /**
     * GiftTypeInvite has no branch here, so it takes the final else and its label comes from that
     * key.
     */
    public String getLocalizedName() {
        if (this == GiftTypePoints) {
            return Localization.localize("fb.gifts.type.credits");
        } else if (this == GiftTypeGameUnlock || this == RequestTypeGameUnlock) {
            return Localization.localize("fb.gifts.type.unlock");
        } else if (this == GiftTypeFreeGames) {
            return Localization.localize("fb.gifts.type.instant.free.games");
        } else {
            return Localization.localize("fb.gift.type.credits");
        }
    }
}
