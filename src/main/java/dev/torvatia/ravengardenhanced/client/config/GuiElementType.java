package dev.torvatia.ravengardenhanced.client.config;

/**
 * The panels the HUD layout editor can move. The preview sizes are the sizes the editor's
 * previews draw at scale 1, and the default place is where the editor shows a panel that was
 * never moved.
 */
public enum GuiElementType {
    /**
     * Default places are fractions of the free travel: 0 is the left or top margin, 1 the right or
     * bottom margin, and 0.5 the centre.
     */
    PARTY_HUD("Party HUD", 158, 112, 0.0F, 0.0F),
    NEARBY_PLAYERS("Nearby Players", 136, 250, 1.0F, 0.0F),
    PARTY_UPGRADES("Party Upgrades", 270, 182, 0.0F, 1.0F),
    LOOT_VALUE("Loot Value", 180, 210, 0.7F, 0.0F),
    CONTAINER_UPGRADES("Container Upgrades", 180, 92, 1.0F, 0.8F),
    CATALOG("Item Directory", 190, 330, 0.5F, 0.5F);

    private final String label;
    private final int previewWidth;
    private final int previewHeight;
    private final float defaultX;
    private final float defaultY;

    GuiElementType(String label, int previewWidth, int previewHeight, float defaultX, float defaultY) {
        this.label = label;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.defaultX = defaultX;
        this.defaultY = defaultY;
    }

    public String label() {
        return label;
    }

    public int previewWidth() {
        return previewWidth;
    }

    public int previewHeight() {
        return previewHeight;
    }

    /**
     * Every panel shares the same 0.5 to 2 scale range, and stored placements are clamped into it.
     */
    public float minimumScale() {
        return 0.5F;
    }

    public float maximumScale() {
        return 2.0F;
    }

    /**
     * Package-private: only read when building a default placement.
     */
    float defaultX() {
        return defaultX;
    }

    float defaultY() {
        return defaultY;
    }
}
