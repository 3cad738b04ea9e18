/*
 * Declares in-app upgrades identified by string product keys. purchaseUpgrade starts a purchase,
 * getProducts maps keys to PlayerEntry values, and isUnlocked, isEnabled and isReady report state.
 * Each amount constant is PREFIX_A or PREFIX_S followed by its amount, so A_5000000 is
 * "brslot_a_5000000".
 */
package com.almetro.framework.services.unlock;

import com.almetro.framework.services.Service;

import java.util.List;
import java.util.Map;

public interface BrslotUpgradeService extends Service {
    String UPGRADE_A = "brslot_upgrade_a";
    String INDV_UNLOCK = "indv_unlock";
    String PREFIX_A = "brslot_a_";
    String PREFIX_S = "brslot_s_";
    String A_500000 = "brslot_a_500000";
    String A_1000000 = "brslot_a_1000000";
    String A_5000000 = "brslot_a_5000000";
    String A_50000000 = "brslot_a_50000000";
    String A_100000000 = "brslot_a_100000000";
    String A_1000000000 = "brslot_a_1000000000";
    /**
     * 5000000000 is larger than the int range, but it appears only inside a string, so no number
     * is parsed or overflows here.
     */
    String A_5000000000 = "brslot_a_5000000000";
    String S_10000 = "brslot_s_10000";
    String S_100000 = "brslot_s_100000";
    String S_1000000 = "brslot_s_1000000";
    String S_10000000 = "brslot_s_10000000";
    String S_100000000 = "brslot_s_100000000";
    String S_1000000000 = "brslot_s_1000000000";

    void purchaseUpgrade(String level);

    List<String> getUnlockedKeys();

    void reset();

    Map<String, PlayerEntry> getProducts();

    void load();

    boolean isUnlocked();

    boolean isEnabled();

    boolean isReady();
}
