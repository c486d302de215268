/*
 * Watches the player's inventory during a dungeon run and relays their best gear to the party
 * finder. It reports newly picked-up gear that is no better than what the player already holds,
 * and shows the returned upgrade suggestions as timed panels. tick drives everything. The first
 * dungeon tick records a baseline and sends a begin sync, and later scans run every ten ticks.
 * Only one sync is in flight at a time, and candidates gathered meanwhile wait in
 * pendingCandidates until the current sync returns. Leaving the dungeon, or disabling the feature,
 * clears all run state and bumps runGeneration, so late sync callbacks are ignored.
 */
package dev.torvatia.ravengardenhanced.client.feature.party.upgrade;

import dev.torvatia.ravengardenhanced.client.config.GuiElementTransform;
import dev.torvatia.ravengardenhanced.client.config.GuiElementType;
import dev.torvatia.ravengardenhanced.client.config.RavengardEnhancedSettings;
import dev.torvatia.ravengardenhanced.client.feature.party.PartyFinderController;
import dev.torvatia.ravengardenhanced.client.feature.party.PartyHud;
import dev.torvatia.ravengardenhanced.client.feature.session.RavengardSessionDetector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class GearUpgradeController {
    private static final int SCAN_INTERVAL_TICKS = 10;
    private static final long SUGGESTION_DURATION_MILLIS = 15_000;
    private static final int PANEL_WIDTH = 270;
    private static final int PANEL_HEIGHT = 58;
    private static final GearUpgradeController INSTANCE = new GearUpgradeController();

    /**
     * Inspection results keyed by stack signature, including empty results, so stacks that are not
     * gear are not parsed again. The cache is cleared when a run resets.
     */
    private final Map<String, Optional<GearProfile>> profileCache = new HashMap<>();
    /**
     * The best profile per gear key from the latest snapshot. It is compared against new pickups
     * and sent with every sync.
     */
    private final Map<String, GearProfile> bestByKey = new HashMap<>();
    /**
     * Keeps one candidate per gear key, the better of any duplicates, until the next sync can send
     * them.
     */
    private final Map<String, GearProfile> pendingCandidates = new LinkedHashMap<>();
    /**
     * Copy count per signature from the previous scan. A higher count in a new scan means copies
     * were picked up.
     */
    private Map<String, Integer> inventoryCounts = Map.of();
    private boolean dungeonActive;
    private boolean syncInFlight;
    private int scanTicks;
    /**
     * Incremented on every begin and reset, so sync callbacks from an earlier run can tell they
     * are stale.
     */
    private int runGeneration;
    private final List<UpgradeNotification> notifications = new ArrayList<>();

    private GearUpgradeController() {
    }

    public static GearUpgradeController get() {
        return INSTANCE;
    }

    public void tick(Minecraft minecraft) {
        RavengardEnhancedSettings settings = RavengardEnhancedSettings.get();
        boolean enabled = settings.isPartyFinderEnabled() && settings.isUpgradeSuggestionsEnabled();
        boolean inDungeon = RavengardSessionDetector.phase() == RavengardSessionDetector.Phase.DUNGEON;
        // Any failed condition ends an active run. Otherwise nothing happens, so state is only
        // held while in a dungeon with both settings on.
        if (!enabled || !inDungeon || minecraft.player == null || minecraft.level == null) {
            if (dungeonActive) {
                resetRun();
            }
            return;
        }
        if (!dungeonActive) {
            beginRun(minecraft.player.getInventory());
            return;
        }
        // Scans run once every SCAN_INTERVAL_TICKS ticks, which means every tenth tick after the
        // baseline.
        if (++scanTicks < SCAN_INTERVAL_TICKS) {
            return;
        }
        scanTicks = 0;
        scanInventory(minecraft.player.getInventory());
    }

    public void render(GuiGraphicsExtractor graphics) {
        long now = System.currentTimeMillis();
        // Expired panels are pruned here, every render call, before anything is drawn. Each panel
        // lasts 15 seconds from when it was added.
        notifications.removeIf(notification -> notification.expiresAt() <= now);
        if (notifications.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // Panels are hidden, but not removed, while a screen is open or the player list key is
        // held.
        if (minecraft.gui.screen() != null || minecraft.options.keyPlayerList.isDown()) {
            return;
        }
        Font font = minecraft.font;
        // The width is the smaller of 270 and the screen width minus 16, but never less than 120.
        // For example, a screen width of 200 gives 184.
        int panelWidth = Math.min(PANEL_WIDTH, Math.max(120, graphics.guiWidth() - 16));
        int left = 7;
        int right = left + panelWidth;
        // Place the panels below the space reserved by the party HUD.
        int top = 7 + PartyHud.reservedHeight() + 4;
        // Panels are stacked with 4-pixel gaps, so three panels take 3*58 + 2*4 = 182 pixels.
        int totalHeight = notifications.size() * PANEL_HEIGHT + Math.max(0, notifications.size() - 1) * 4;
        GuiElementTransform transform = GuiElementTransform.resolve(
                GuiElementType.PARTY_UPGRADES,
                graphics.guiWidth(),
                graphics.guiHeight(),
                left,
                top,
                panelWidth,
                totalHeight
        );
        transform.push(graphics);
        for (int index = 0; index < notifications.size(); index++) {
            int notificationTop = top + index * (PANEL_HEIGHT + 4);
            renderNotification(graphics, font, left, right, notificationTop, notifications.get(index).message());
        }
        transform.pop(graphics);
    }

    /**
     * Draws layered fills: an offset shadow, an outer border, an inner frame, the body, and an
     * accent strip on the left. It then draws a title and up to two lines of message text. Text
     * that does not fit in two lines is dropped.
     */
    private static void renderNotification(GuiGraphicsExtractor graphics, Font font, int left, int right, int top, String message) {
        int bottom = top + PANEL_HEIGHT;
        graphics.fill(left + 4, top + 5, right + 4, bottom + 5, 0x79000000);
        graphics.fill(left, top, right, bottom, 0xFF0B120E);
        graphics.fill(left + 1, top + 1, right - 1, bottom - 1, 0xFF6B5632);
        graphics.fill(left + 3, top + 3, right - 3, bottom - 3, 0xFF173229);
        graphics.fill(left + 4, top + 4, left + 7, bottom - 4, 0xFF58A88F);
        graphics.text(font, "Available Upgrades", left + 13, top + 10, 0xFFE9DDBB, false);
        int maximumWidth = right - left - 26;
        String first = font.plainSubstrByWidth(message, maximumWidth);
        int consumed = first.length();
        // When the message overflows the first line, the break moves back to the last space so
        // that a word is not split. The space itself is skipped for the second line.
        if (consumed < message.length()) {
            int lastSpace = first.lastIndexOf(' ');
            if (lastSpace > 0) {
                first = first.substring(0, lastSpace);
                consumed = lastSpace + 1;
            }
        }
        graphics.text(font, first, left + 13, top + 24, 0xFFB6AA89, false);
        if (consumed < message.length()) {
            String second = font.plainSubstrByWidth(message.substring(consumed).trim(), maximumWidth);
            graphics.text(font, second, left + 13, top + 36, 0xFFB6AA89, false);
        }
    }

    private void beginRun(Inventory inventory) {
        dungeonActive = true;
        runGeneration++;
        scanTicks = 0;
        // The baseline sets both the counts and the best gear, so items already held at the start
        // are never reported as pickups.
        Snapshot baseline = snapshot(inventory);
        inventoryCounts = baseline.counts();
        bestByKey.putAll(bestProfiles(baseline.profiles().values()));
        // The begin sync carries no candidates, so its response never produces panels.
        syncSnapshot(true, List.of());
    }

    private void scanInventory(Inventory inventory) {
        Snapshot current = snapshot(inventory);
        for (Map.Entry<String, Integer> entry : current.counts().entrySet()) {
            // For example, a signature held once before and twice now gives added = 1.
            int added = entry.getValue() - inventoryCounts.getOrDefault(entry.getKey(), 0);
            if (added <= 0) {
                continue;
            }
            GearProfile candidate = current.profiles().get(entry.getKey());
            GearProfile previousBest = candidate == null ? null : bestByKey.get(candidate.gearKey());
            // Only pickups that do not beat the player's current best of the same gear key are
            // queued. A pickup with no best of its key yet is not queued.
            boolean playerAlreadyHasSameOrBetter = previousBest != null && !candidate.betterThan(previousBest);
            if (playerAlreadyHasSameOrBetter) {
                pendingCandidates.merge(candidate.gearKey(), candidate,
                        (left, right) -> right.betterThan(left) ? right : left);
            }
        }
        inventoryCounts = current.counts();
        bestByKey.clear();
        bestByKey.putAll(bestProfiles(current.profiles().values()));
        // While a sync is in flight, candidates stay queued. The callback of the current sync
        // sends them.
        if (!pendingCandidates.isEmpty() && !syncInFlight) {
            List<GearProfile> candidates = List.copyOf(pendingCandidates.values());
            pendingCandidates.clear();
            syncSnapshot(false, candidates);
        }
    }

    private Snapshot snapshot(Inventory inventory) {
        Map<String, Integer> counts = new HashMap<>();
        Map<String, GearProfile> profiles = new HashMap<>();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            String signature = GearScorer.signature(stack);
            // The signature is both the cache key and the profile's fingerprint. Identical stacks
            // are inspected once per run.
            Optional<GearProfile> inspected = profileCache.computeIfAbsent(signature, key -> GearScorer.inspect(stack, key));
            if (inspected.isEmpty()) {
                continue;
            }
            // Counts include only stacks recognised as gear, one per occupied slot, and not stack
            // sizes.
            counts.merge(signature, 1, Integer::sum);
            profiles.putIfAbsent(signature, inspected.get());
        }
        return new Snapshot(Map.copyOf(counts), Map.copyOf(profiles));
    }

    private void syncSnapshot(boolean begin, List<GearProfile> candidates) {
        // Set before the request so that scanInventory does not start a second sync while this one
        // is pending.
        syncInFlight = true;
        int generation = runGeneration;
        // Gear is sorted by key so each sync sends the same order for the same set of items.
        List<PartyGearItem> gear = bestByKey.values().stream()
                .sorted(Comparator.comparing(GearProfile::gearKey))
                .map(GearProfile::relayItem)
                .toList();
        List<PartyGearItem> candidateItems = candidates.stream().map(GearProfile::relayItem).toList();
        PartyFinderController.get().syncGear(begin, gear, candidateItems).whenComplete((response, failure) ->
                Minecraft.getInstance().execute(() -> {
                    if (!dungeonActive || generation != runGeneration) {
                        return;
                    }
                    syncInFlight = false;
                    // Suggestions are shown only for syncs that carried candidates, and only when
                    // the request did not fail.
                    if (failure == null && response != null && response.suggestions() != null && !candidates.isEmpty()) {
                        showSuggestions(response.suggestions());
                    }
                    // Candidates queued during this request are sent straight away, which keeps
                    // the one-in-flight rule.
                    if (!pendingCandidates.isEmpty()) {
                        List<GearProfile> queued = List.copyOf(pendingCandidates.values());
                        pendingCandidates.clear();
                        syncSnapshot(false, queued);
                    }
                }));
    }

    private void showSuggestions(List<PartyGearSuggestion> suggestions) {
        for (PartyGearSuggestion suggestion : suggestions) {
            // A suggestion is kept only if the item name is non-blank, at most 64 characters and
            // free of control characters. It also needs one or two recipients, each 1 to 16
            // letters, digits or underscores.
            if (suggestion == null || suggestion.itemName() == null || suggestion.itemName().isBlank()
                    || suggestion.itemName().length() > 64
                    || suggestion.itemName().chars().anyMatch(Character::isISOControl)
                    || suggestion.recipients() == null || suggestion.recipients().isEmpty() || suggestion.recipients().size() > 2
                    || suggestion.recipients().stream().anyMatch(name -> name == null || !name.matches("[A-Za-z0-9_]{1,16}"))) {
                continue;
            }
            String names = String.join(", ", suggestion.recipients());
            String message = suggestion.itemName() + " is an upgrade for " + names;
            notifications.add(new UpgradeNotification(message, System.currentTimeMillis() + SUGGESTION_DURATION_MILLIS));
        }
    }

    /**
     * Keeps the best profile per gear key. On a tie, betterThan is false, so the profile already
     * stored stays.
     */
    private static Map<String, GearProfile> bestProfiles(Iterable<GearProfile> profiles) {
        Map<String, GearProfile> best = new HashMap<>();
        for (GearProfile profile : profiles) {
            best.merge(profile.gearKey(), profile, (left, right) -> right.betterThan(left) ? right : left);
        }
        return best;
    }

    private void resetRun() {
        // Relayed gear is cleared only if a run was actually active.
        if (dungeonActive) {
            PartyFinderController.get().clearGear();
        }
        dungeonActive = false;
        runGeneration++;
        syncInFlight = false;
        scanTicks = 0;
        profileCache.clear();
        bestByKey.clear();
        pendingCandidates.clear();
        inventoryCounts = Map.of();
    }

    private record Snapshot(Map<String, Integer> counts, Map<String, GearProfile> profiles) {
    }

    private record UpgradeNotification(String message, long expiresAt) {
    }
}
