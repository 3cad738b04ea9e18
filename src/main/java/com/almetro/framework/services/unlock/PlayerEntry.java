package com.almetro.framework.services.unlock;

/**
 * One in-app product as the store describes it. Its category and credit amount come from the
 * product id: BrslotUpgradeService.PREFIX_A ids are arcade packs, PREFIX_S ids simulation packs,
 * each followed by the number of credits.
 */
public class PlayerEntry {
    private final String productId;
    private final String price;
    private final String title;
    private final String category;
    private final long credits;

    public PlayerEntry(String itemType, String productId, String type, String price, String title, String description, String originalJson) {
        this.productId = productId;
        this.price = price;
        this.title = title;
        if (productId.startsWith(BrslotUpgradeService.PREFIX_A)) {
            category = "arcade";
            credits = Long.parseLong(productId.substring(BrslotUpgradeService.PREFIX_A.length()));
        } else if (productId.startsWith(BrslotUpgradeService.PREFIX_S)) {
            category = "simulation";
            credits = Long.parseLong(productId.substring(BrslotUpgradeService.PREFIX_S.length()));
        } else {
            category = null;
            credits = 0;
        }
    }

    public String getProductId() {
        return productId;
    }

    /**
     * The price as the store formats it, currency included.
     */
    public String getPrice() {
        return price;
    }

    public String getName() {
        return title;
    }

    /**
     * "arcade", "simulation", or null for a product that is not a credit pack.
     */
    public String getCategory() {
        return category;
    }

    public long getCredits() {
        return credits;
    }

    /**
     * A product the store gave no price for cannot be offered.
     */
    public boolean isAvailable() {
        return price != null && price.length() > 0;
    }
}
