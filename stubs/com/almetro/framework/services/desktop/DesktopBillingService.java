// Stand-in for the Android in-app billing service (InAppBillingManager) on the desktop: answers
// unpaid. Billing never sets up, no product is offered, a purchase never succeeds and nothing is
// ever unlocked.
package com.almetro.framework.services.desktop;

import com.badlogic.gdx.Gdx;
import com.almetro.framework.services.unlock.BrslotUpgradeService;
import com.almetro.framework.services.unlock.PlayerEntry;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DesktopBillingService implements BrslotUpgradeService {
    private static final String TAG = "Billing";

    @Override
    public void purchaseUpgrade(String sku) {
        Gdx.app.log(TAG, "Purchase of " + sku + " not completed: no billing on the desktop");
    }

    @Override
    public List<String> getUnlockedKeys() {
        return Collections.emptyList();
    }

    @Override
    public void reset() {
        Gdx.app.log(TAG, "No inventory to query on the desktop");
    }

    @Override
    public Map<String, PlayerEntry> getProducts() {
        return Collections.emptyMap();
    }

    @Override
    public void load() {
        Gdx.app.log(TAG, "No purchases to fulfill on the desktop");
    }

    @Override
    public boolean isUnlocked() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
