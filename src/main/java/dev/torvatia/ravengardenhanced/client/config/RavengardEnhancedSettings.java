/*
 * Keeps one lazily created settings object backed by a JSON file in the Fabric config directory.
 * Gson maps a private Data holder to snake_case keys. Getters return fields directly or after
 * clamping and decoding. Most setters compare with the stored value and call save only on a
 * change; toggleContainerUpgradeSuggestions always saves. Each save rewrites the whole file. Panel
 * placements are stored in a map keyed by the lowercase enum name and are normalized both when
 * written and when read.
 */
package dev.torvatia.ravengardenhanced.client.config;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import dev.torvatia.ravengardenhanced.client.feature.classification.RavengardClass;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's settings, kept in config/ravengardenhanced.json. The file is read once, on first use,
 * and written only when a value actually changes: some setters run on every nameplate scan.
 */
public final class RavengardEnhancedSettings {
    /**
     * Pretty printing writes one key per line.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setPrettyPrinting()
            .create();
    /**
     * Catalog consent is stored as one of these two strings. Null, or any other string, means no
     * decision yet.
     */
    private static final String ACCEPTED = "accepted";
    private static final String REJECTED = "rejected";
    /**
     * Only assigned inside the synchronized get().
     */
    private static RavengardEnhancedSettings instance;

    private final Path file;
    private final Data data;

    private RavengardEnhancedSettings(Path file, Data data) {
        this.file = file;
        this.data = data;
    }

    /**
     * Synchronized, so two threads cannot both see null and open the file twice. Every later call
     * returns the same object.
     */
    public static synchronized RavengardEnhancedSettings get() {
        if (instance == null) {
            instance = open(FabricLoader.getInstance().getConfigDir().resolve("ravengardenhanced.json"));
        }
        return instance;
    }

    /**
     * Builds an object for any path without touching the shared instance.
     */
    static RavengardEnhancedSettings open(Path file) {
        return new RavengardEnhancedSettings(file, load(file));
    }

    /**
     * A missing, unreadable or malformed file gives the defaults; the next change overwrites it.
     */
    private static Data load(Path file) {
        // A missing path, or a directory, gives defaults without reading anything.
        if (!Files.isRegularFile(file)) {
            return new Data();
        }
        try {
            Data loaded = GSON.fromJson(Files.readString(file), Data.class);
            // Gson yields null for empty content.
            if (loaded == null) {
                return new Data();
            }
            // An explicit JSON null overwrites the field's default, so the string and the map are
            // restored here. catalogConsent may stay null, which already means undecided.
            if (loaded.relayUrl == null) {
                loaded.relayUrl = "";
            }
            if (loaded.guiPlacements == null) {
                loaded.guiPlacements = new LinkedHashMap<>();
            }
            return loaded;
        } catch (IOException | JsonParseException exception) {
            return new Data();
        }
    }

    /**
     * Synchronized, so two saves cannot interleave their writes. The directory is created in case
     * the config folder does not exist yet.
     */
    private synchronized void save() {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(data));
        } catch (IOException exception) {
            // Settings still apply for this session; there is no better place to report this.
            System.err.println("[Ravengard Enhanced] Could not save settings: " + exception);
        }
    }

    public boolean hasShownHypixelWelcome() {
        return data.hypixelWelcomeShown;
    }

    /**
     * Nothing in this class clears the flag once it is set.
     */
    public void markHypixelWelcomeShown() {
        if (!data.hypixelWelcomeShown) {
            data.hypixelWelcomeShown = true;
            save();
        }
    }

    /**
     * Never null after load, but it has no setter: it can only be changed in the file.
     */
    public String relayUrl() {
        return data.relayUrl;
    }

    public boolean isPartyFinderEnabled() {
        return data.partyFinderEnabled;
    }

    public void setPartyFinderEnabled(boolean enabled) {
        if (data.partyFinderEnabled != enabled) {
            data.partyFinderEnabled = enabled;
            save();
        }
    }

    public boolean isUpgradeSuggestionsEnabled() {
        return data.upgradeSuggestionsEnabled;
    }

    public void setUpgradeSuggestionsEnabled(boolean enabled) {
        if (data.upgradeSuggestionsEnabled != enabled) {
            data.upgradeSuggestionsEnabled = enabled;
            save();
        }
    }

    public boolean isPartyWaypointsEnabled() {
        return data.partyWaypointsEnabled;
    }

    public void setPartyWaypointsEnabled(boolean enabled) {
        if (data.partyWaypointsEnabled != enabled) {
            data.partyWaypointsEnabled = enabled;
            save();
        }
    }

    /**
     * At least one second, so a zero or negative value typed into the file cannot create
     * waypoints that are already expired.
     */
    public int waypointLifetimeSeconds() {
        return Math.max(1, data.waypointLifetimeSeconds);
    }

    public boolean isContainerUpgradeSuggestionsEnabled() {
        return data.containerUpgradeSuggestionsEnabled;
    }

    /**
     * Unlike the other setters, this one always flips the value and saves.
     */
    public void toggleContainerUpgradeSuggestions() {
        data.containerUpgradeSuggestionsEnabled = !data.containerUpgradeSuggestionsEnabled;
        save();
    }

    public RavengardClass playerClass() {
        return RavengardClass.fromId(data.playerClass);
    }

    public void setPlayerClass(RavengardClass playerClass) {
        // Null and unchanged classes are ignored, so neither one causes a write.
        if (playerClass != null && playerClass != playerClass()) {
            data.playerClass = playerClass.id();
            save();
        }
    }

    public boolean hasCatalogConsentDecision() {
        // Any other value, null included, counts as undecided.
        return ACCEPTED.equals(data.catalogConsent) || REJECTED.equals(data.catalogConsent);
    }

    public boolean isCatalogConsentAccepted() {
        return ACCEPTED.equals(data.catalogConsent);
    }

    public void acceptCatalogConsent() {
        setCatalogConsent(ACCEPTED);
    }

    public void rejectCatalogConsent() {
        setCatalogConsent(REJECTED);
    }

    /**
     * decision is always one of the two constants, so calling equals on it copes with a null
     * stored value.
     */
    private void setCatalogConsent(String decision) {
        if (!decision.equals(data.catalogConsent)) {
            data.catalogConsent = decision;
            save();
        }
    }

    /**
     * Always a usable placement: stored values are clamped again here, since the file may have
     * been edited by hand.
     */
    public GuiPlacement guiPlacement(GuiElementType type) {
        // For example, PARTY_HUD is looked up as "party_hud".
        GuiPlacement stored = data.guiPlacements.get(key(type));
        if (stored == null) {
            return GuiPlacement.defaults(type);
        }
        return GuiPlacement.normalized(type, stored.x(), stored.y(), stored.scale(), stored.customized());
    }

    public void setGuiPlacement(GuiElementType type, float x, float y, float scale, boolean customized) {
        GuiPlacement placement = GuiPlacement.normalized(type, x, y, scale, customized);
        // Records compare by their components, so an identical placement skips the write. A
        // missing entry never equals, so the first set always saves.
        if (!Objects.equals(data.guiPlacements.get(key(type)), placement)) {
            data.guiPlacements.put(key(type), placement);
            save();
        }
    }

    public void resetGuiPlacements() {
        // Once the map is cleared, guiPlacement falls back to each type's defaults.
        if (!data.guiPlacements.isEmpty()) {
            data.guiPlacements.clear();
            save();
        }
    }

    private static String key(GuiElementType type) {
        // Locale.ROOT keeps the key independent of the default locale's case rules.
        return type.name().toLowerCase(Locale.ROOT);
    }

    /**
     * The file's shape; Gson names the fields in snake_case (relayUrl is relay_url). Keys missing
     * from the file keep these defaults.
     */
    private static final class Data {
        private String relayUrl = "";
        private boolean hypixelWelcomeShown;
        private boolean partyFinderEnabled = true;
        private boolean upgradeSuggestionsEnabled = true;
        private boolean partyWaypointsEnabled = true;
        private int waypointLifetimeSeconds = 60;
        private boolean containerUpgradeSuggestionsEnabled = true;
        /**
         * Stored as the class id and decoded by playerClass().
         */
        private String playerClass = RavengardClass.UNKNOWN.id();
        private String catalogConsent;
        /**
         * Entries are written in the order they were first set.
         */
        private Map<String, GuiPlacement> guiPlacements = new LinkedHashMap<>();
    }
}
