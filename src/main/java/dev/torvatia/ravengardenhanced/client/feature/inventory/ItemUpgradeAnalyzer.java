/*
 * Flags container items that would upgrade the player's current gear and lists them as
 * suggestions, using the item-model path and lore stat lines of items in the hypixel_ravengard
 * namespace. snapshot is the entry point; while the screen object and a hash of the relevant
 * stacks stay the same it returns the stored Snapshot, and otherwise it runs analyze again.
 * analyze builds reference profiles from the selected hotbar item, inventory slots 9 to 12 and the
 * four worn armor pieces. It then scores each eligible slot item against the reference with the
 * same gear key. Profiles are memoized in a static LRU map keyed by item signature, and the last
 * result lives in static fields that every call shares.
 */
package dev.torvatia.ravengardenhanced.client.feature.inventory;

import dev.torvatia.ravengardenhanced.client.config.RavengardEnhancedSettings;
import dev.torvatia.ravengardenhanced.client.feature.classification.ItemClassRestrictions;
import dev.torvatia.ravengardenhanced.client.feature.classification.RavengardClass;
import dev.torvatia.ravengardenhanced.client.feature.rarity.RarityScanner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

/**
 * Compares containers against gear currently held or equipped by the player.
 *
 * <p>Resource-pack models encode the gear family in the item-model path, for example
 * {@code item/weapon/sword_1}, {@code item/accessory/neck_2}, or {@code item/armor/chest_1}.
 * The analyzer uses those families to find the matching held or equipped reference item.</p>
 */
public final class ItemUpgradeAnalyzer {
    /**
     * Score differences up to this tolerance count as a tie, so rarity decides them; a stat must
     * also rise by more than this to count as a gain.
     */
    private static final double EPSILON = 0.0001;
    private static final int PROFILE_CACHE_SIZE = 512;
    /**
     * Group 1 is a signed number with a dot or comma decimal and group 2 is the label after an
     * optional percent sign; for example "+12.5% Attack Speed" gives "+12.5" and "Attack Speed".
     */
    private static final Pattern STAT_VALUE = Pattern.compile("([+-]?[0-9]+(?:[.,][0-9]+)?)\\s*%?\\s*([A-Za-z][A-Za-z ]{1,40})", Pattern.CASE_INSENSITIVE);
    private static final Pattern TRAILING_STARS = Pattern.compile("\\s*[★☆✦✧✪⭐]+\\s*$");
    /**
     * The third constructor argument makes this map access-ordered, so its eldest entry is the
     * least recently used one and is dropped once size passes 512. Optional.empty results are
     * stored too, so items that are not gear are not inspected again.
     */
    private static final Map<String, Optional<GearProfile>> PROFILE_CACHE = new LinkedHashMap<>(64, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Optional<GearProfile>> eldest) {
            return size() > PROFILE_CACHE_SIZE;
        }
    };
    /**
     * Returned when suggestions are disabled or there is no player or screen.
     */
    private static final Snapshot EMPTY = new Snapshot(List.of(), Map.of());

    /**
     * The screen is compared by reference, and the fingerprint by value, to decide whether
     * cachedSnapshot can be reused.
     */
    private static AbstractContainerScreen<?> cachedScreen;
    private static int cachedFingerprint;
    private static Snapshot cachedSnapshot = EMPTY;

    private ItemUpgradeAnalyzer() {
    }

    public static Snapshot snapshot(AbstractContainerScreen<?> screen) {
        // Clearing the cache here means that turning the setting back on always forces a fresh
        // analysis.
        if (!RavengardEnhancedSettings.get().isContainerUpgradeSuggestionsEnabled()) {
            cachedScreen = null;
            cachedSnapshot = EMPTY;
            return EMPTY;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Returns early without touching the cache, so a later call with a player present still
        // analyzes.
        if (minecraft.player == null || screen == null) {
            return EMPTY;
        }

        int fingerprint = fingerprint(screen, minecraft.player.getInventory());
        // Matching fingerprints are taken to mean unchanged contents, so the stored snapshot is
        // returned without rescanning.
        if (cachedScreen == screen && cachedFingerprint == fingerprint) {
            return cachedSnapshot;
        }

        cachedScreen = screen;
        cachedFingerprint = fingerprint;
        cachedSnapshot = analyze(screen, minecraft.player.getInventory());
        return cachedSnapshot;
    }

    /**
     * Marks every comparable slot as BETTER or WORSE and builds a suggestion for each BETTER one.
     */
    private static Snapshot analyze(AbstractContainerScreen<?> screen, Inventory inventory) {
        Map<String, GearProfile> references = referenceProfiles(inventory);
        Map<Integer, Comparison> comparisons = new HashMap<>();
        List<Suggestion> suggestions = new ArrayList<>();
        boolean inventoryScreen = screen instanceof InventoryScreen;

        for (Slot slot : screen.getMenu().slots) {
            if (!slot.isActive() || !slot.hasItem()) continue;
            boolean playerInventorySlot = slot.container == inventory;
            // On the player's own inventory screen, player slots are candidates as well; in other
            // containers only the container's slots are. Reference slots are always skipped, so no
            // item is compared with itself.
            if ((inventoryScreen || !playerInventorySlot) && !isReferenceSlot(slot, inventory)) {
                GearProfile candidate = inspectCached(slot.getItem()).orElse(null);
                RavengardClass playerClass = RavengardEnhancedSettings.get().playerClass();
                // Items without a gear profile, and items that the configured player class cannot
                // use, are left unmarked.
                if (candidate == null || !ItemClassRestrictions.canUse(candidate.allowedClasses(), playerClass)) {
                    continue;
                }
                // Accessory and armor keys always have a reference, even if only an empty one. A
                // weapon key has one only when the selected item is a weapon with the very same
                // key.
                GearProfile reference = references.get(candidate.gearKey());
                if (reference == null) continue;

                // A tie in both score and rarity gives 0, and the slot gets no marking.
                int comparisonValue = compare(candidate, reference);
                if (comparisonValue == 0) continue;
                Comparison comparison = comparisonValue > 0 ? Comparison.BETTER : Comparison.WORSE;
                comparisons.put(slot.index, comparison);

                if (comparison == Comparison.BETTER) {
                    // The improvement stored is the raw score difference; for example, 122 against
                    // 100 gives 22.
                    StatChange change = primaryChange(candidate, reference);
                    suggestions.add(new Suggestion(slot.getItem().copy(), slot.index, candidate.itemName(),
                            slotLabel(candidate.gearKey()), change.label(), change.oldValue(), change.newValue(),
                            candidate.score() - reference.score()));
                }
            }
        }

        // Largest improvement comes first; ties are ordered by name ignoring case, then by slot
        // index.
        suggestions.sort(Comparator.comparingDouble(Suggestion::improvement).reversed()
                .thenComparing(Suggestion::itemName, String.CASE_INSENSITIVE_ORDER)
                .thenComparingInt(Suggestion::slotIndex));
        return new Snapshot(List.copyOf(suggestions), Map.copyOf(comparisons));
    }

    private static Map<String, GearProfile> referenceProfiles(Inventory inventory) {
        Map<String, GearProfile> references = new HashMap<>();

        // Only the selected hotbar item can be a weapon reference, and it keeps its own key, such
        // as weapons/sword_1.
        inspectCached(inventory.getSelectedItem()).filter(profile -> profile.kind() == GearKind.WEAPON)
                .ifPresent(profile -> references.put(profile.gearKey(), profile));

        // Inventory indices 9 to 12 are read by position. Any accessory found there is re-keyed to
        // that position's slot, so a ring item in index 9 becomes the neck reference.
        putPositionalReference(references, inventory.getItem(9), "accessories/neck", GearKind.ACCESSORY);
        putPositionalReference(references, inventory.getItem(10), "accessories/earring", GearKind.ACCESSORY);
        putPositionalReference(references, inventory.getItem(11), "accessories/belt", GearKind.ACCESSORY);
        putPositionalReference(references, inventory.getItem(12), "accessories/ring", GearKind.ACCESSORY);

        putEquipmentReference(references, inventory, EquipmentSlot.HEAD, "armor/helmet");
        putEquipmentReference(references, inventory, EquipmentSlot.CHEST, "armor/chestplate");
        putEquipmentReference(references, inventory, EquipmentSlot.LEGS, "armor/leggings");
        putEquipmentReference(references, inventory, EquipmentSlot.FEET, "armor/boots");

        return references;
    }

    private static void putEquipmentReference(Map<String, GearProfile> references, Inventory inventory,
                                              EquipmentSlot slot, String gearKey) {
        putPositionalReference(references, inventory.player.getItemBySlot(slot), gearKey, GearKind.ARMOR);
    }

    /**
     * If the stack is empty or not of the expected kind, an empty profile is stored instead, so
     * the key is always present and anything that scores above zero beats it.
     */
    private static void putPositionalReference(Map<String, GearProfile> references, ItemStack stack, String gearKey,
                                               GearKind expectedKind) {
        GearProfile profile = inspectCached(stack)
                .filter(candidate -> candidate.kind() == expectedKind)
                .map(candidate -> candidate.withGearKey(gearKey))
                .orElseGet(() -> GearProfile.empty(gearKey, expectedKind));
        references.put(gearKey, profile);
    }

    /**
     * Skips the selected hotbar slot, indices 9 to 12 and every index from 36 up, all of which are
     * read as equipped reference gear.
     */
    private static boolean isReferenceSlot(Slot slot, Inventory inventory) {
        if (slot.container != inventory) return false;
        int inventorySlot = slot.getContainerSlot();
        return inventorySlot == inventory.getSelectedSlot()
                || (inventorySlot >= 9 && inventorySlot <= 12)
                || inventorySlot >= 36;
    }

    private static Optional<GearProfile> inspectCached(ItemStack stack) {
        // Empty stacks return before the cache is used, so they never take an entry.
        if (stack == null || stack.isEmpty()) return Optional.empty();
        String signature = signature(stack);
        return PROFILE_CACHE.computeIfAbsent(signature, ignored -> inspect(stack));
    }

    /**
     * Returns empty unless the item model is in the hypixel_ravengard namespace with a path of the
     * form item/category/type.
     */
    private static Optional<GearProfile> inspect(ItemStack stack) {
        Identifier model = stack.get(DataComponents.ITEM_MODEL);
        if (model == null || !"hypixel_ravengard".equals(model.getNamespace())) return Optional.empty();

        // For example, "item/weapon/sword_1" splits into item, weapon and sword_1.
        String[] segments = model.getPath().split("/");
        if (segments.length < 3 || !"item".equals(segments[0])) return Optional.empty();

        GearIdentity identity = gearIdentity(segments);
        if (identity == null) return Optional.empty();

        Map<String, Double> stats = readStats(stack);
        double score = score(identity.kind(), stats);
        // Items with no detected rarity get -1, so any detected rarity ranks above them in ties.
        int rarity = RarityScanner.detect(stack).map(value -> value.sortPriority()).orElse(-1);
        // Trailing star glyphs are stripped from the hover name; if nothing remains, a placeholder
        // name is used.
        String itemName = TRAILING_STARS.matcher(stack.getHoverName().getString()).replaceFirst("").trim();
        if (itemName.isEmpty()) itemName = "Unknown item";
        return Optional.of(new GearProfile(identity.gearKey(), identity.kind(), itemName, stats, score, rarity,
                ItemClassRestrictions.detect(stack)));
    }

    /**
     * Builds the category/slot key that links a candidate to its reference, or returns null when
     * the path is not recognized.
     */
    private static GearIdentity gearIdentity(String[] segments) {
        String category = safeSegment(segments[1]);
        String type = safeSegment(segments[2]);
        if (category == null || type == null) return null;

        if ("weapon".equals(category) || "weapons".equals(category)) {
            // The weapon key keeps the whole type segment and strips only one trailing s, so
            // "swords" and "sword" match but "sword_1" and "sword_2" do not.
            return new GearIdentity("weapons/" + singular(type), GearKind.WEAPON);
        }
        if ("accessory".equals(category) || "accessories".equals(category)) {
            String accessory = accessorySlot(type);
            return accessory == null ? null : new GearIdentity("accessories/" + accessory, GearKind.ACCESSORY);
        }
        if ("armor".equals(category)) {
            // Armor checks each segment from the type onward, so item/armor/knight/helmets
            // resolves to armor/helmet.
            for (int index = 2; index < segments.length; index++) {
                String armor = armorSlot(safeSegment(segments[index]));
                if (armor != null) return new GearIdentity("armor/" + armor, GearKind.ARMOR);
            }
        }
        return null;
    }

    private static String accessorySlot(String value) {
        return switch (singular(value)) {
            case "neck", "necklace", "amulet" -> "neck";
            case "earring", "ear" -> "earring";
            case "belt", "waist" -> "belt";
            case "ring", "finger" -> "ring";
            default -> null;
        };
    }

    private static String armorSlot(String value) {
        if (value == null) return null;
        return switch (singular(value)) {
            case "helmet", "helm", "head" -> "helmet";
            case "chest", "chestplate", "shirt", "tunic" -> "chestplate";
            case "leg", "legging", "pant", "greave" -> "leggings";
            case "foot", "boot" -> "boots";
            default -> null;
        };
    }

    /**
     * Drops one trailing s from values longer than two characters; for example, "boots" becomes
     * "boot" and "leggings" becomes "legging".
     */
    private static String singular(String value) {
        if (value == null) return null;
        return value.endsWith("s") && value.length() > 2 ? value.substring(0, value.length() - 1) : value;
    }

    /**
     * Lowercases with the root locale and accepts only 1 to 32 characters from a-z, 0-9,
     * underscore and hyphen; anything else gives null, which ends identification.
     */
    private static String safeSegment(String value) {
        String normalized = value == null ? "" : value.toLowerCase(Locale.ROOT);
        return normalized.matches("[a-z0-9_-]{1,32}") ? normalized : null;
    }

    private static Map<String, Double> readStats(ItemStack stack) {
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore == null) return Map.of();

        Map<String, Double> stats = new HashMap<>();
        for (Component line : lore.lines()) {
            // Section-sign formatting codes are removed before matching, so color codes cannot
            // split numbers or labels.
            String plainText = line.getString().replaceAll("(?i)§.", "");
            // Any lore line that mentions "crown" is left out of the stats.
            if (plainText.toLowerCase(Locale.ROOT).contains("crown")) continue;
            Matcher matcher = STAT_VALUE.matcher(plainText);
            // A single line can hold several stats, and each match is read.
            while (matcher.find()) {
                try {
                    double value = Double.parseDouble(matcher.group(1).replace(',', '.'));
                    String label = normalizeStatLabel(matcher.group(2));
                    // When a label repeats, the largest value is kept.
                    if (!label.isEmpty() && Double.isFinite(value)) stats.merge(label, value, Math::max);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return Map.copyOf(stats);
    }

    /**
     * The checks run from most to least specific: "Crit Damage" maps to critical damage before the
     * plain damage check, and "Attack Speed" is caught before the generic speed rule.
     */
    private static String normalizeStatLabel(String rawLabel) {
        String label = rawLabel.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
        if (label.contains("attack speed")) return "attack speed";
        if (label.contains("critical damage") || label.contains("crit damage")) return "critical damage";
        if (label.contains("critical chance") || label.contains("crit chance")) return "critical chance";
        if (label.contains("ability power")) return "ability power";
        if (label.contains("intelligence")) return "intelligence";
        if (label.contains("defence") || label.contains("defense")) return "defense";
        if (label.contains("damage")) return "damage";
        if (label.contains("health")) return "health";
        if (label.equals("speed") || label.endsWith(" speed")) return "speed";
        // Any other label is kept only if it is letters and spaces; otherwise it becomes an empty
        // string, which readStats drops.
        return label.matches("[a-z][a-z ]{1,32}") ? label : "";
    }

    /**
     * A weapon scores damage times (1 + attack speed / 100), plus 5% of every other positive stat;
     * damage 100, attack speed 20 and health 40 give 120 + 2 = 122. Other kinds score the sum of
     * their positive stats, and negative stats never lower a score.
     */
    private static double score(GearKind kind, Map<String, Double> stats) {
        if (kind == GearKind.WEAPON) {
            double damage = Math.max(0, stats.getOrDefault("damage", 0D));
            double attackSpeed = Math.max(0, stats.getOrDefault("attack speed", 0D));
            double total = damage * (1 + attackSpeed / 100D);
            for (Map.Entry<String, Double> stat : stats.entrySet()) {
                if (!"damage".equals(stat.getKey()) && !"attack speed".equals(stat.getKey())) {
                    total += Math.max(0, stat.getValue()) * 0.05D;
                }
            }
            return round(total);
        }
        return round(stats.values().stream().filter(value -> value > 0D).mapToDouble(Double::doubleValue).sum());
    }

    /**
     * Returns 1, -1 or 0; rarity decides only when the scores differ by no more than EPSILON.
     */
    private static int compare(GearProfile candidate, GearProfile reference) {
        double difference = candidate.score() - reference.score();
        if (Math.abs(difference) > EPSILON) return difference > 0 ? 1 : -1;
        return Integer.compare(candidate.rarity(), reference.rarity());
    }

    /**
     * Chooses the stat shown in a suggestion. It takes the first priority stat that rises,
     * otherwise the candidate stat with the largest gain, otherwise the two scores.
     */
    private static StatChange primaryChange(GearProfile candidate, GearProfile reference) {
        List<String> priorities = candidate.kind() == GearKind.WEAPON
                ? List.of("damage", "attack speed", "defense")
                : List.of("defense", "damage", "attack speed", "health", "ability power",
                "critical damage", "critical chance", "speed");

        for (String stat : priorities) {
            double oldValue = reference.stats().getOrDefault(stat, 0D);
            double newValue = candidate.stats().getOrDefault(stat, 0D);
            if (newValue > oldValue + EPSILON) return new StatChange(displayStat(stat), oldValue, newValue);
        }

        String bestStat = candidate.stats().keySet().stream()
                .filter(stat -> candidate.stats().getOrDefault(stat, 0D) > reference.stats().getOrDefault(stat, 0D) + EPSILON)
                .max(Comparator.comparingDouble(stat -> candidate.stats().getOrDefault(stat, 0D) - reference.stats().getOrDefault(stat, 0D)))
                .orElse(null);
        if (bestStat != null) {
            return new StatChange(displayStat(bestStat), reference.stats().getOrDefault(bestStat, 0D),
                    candidate.stats().getOrDefault(bestStat, 0D));
        }
        return new StatChange("Score", reference.score(), candidate.score());
    }

    /**
     * Capitalizes each space-separated word, so "attack speed" becomes "Attack Speed". Labels
     * arrive trimmed and single-spaced, so no word is empty.
     */
    private static String displayStat(String stat) {
        StringBuilder result = new StringBuilder();
        for (String word : stat.split(" ")) {
            if (!result.isEmpty()) result.append(' ');
            result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return result.toString();
    }

    /**
     * Turns a gear key into a display name; every weapons/ key shows as "Weapon".
     */
    private static String slotLabel(String gearKey) {
        return switch (gearKey) {
            case "accessories/neck" -> "Neck";
            case "accessories/earring" -> "Earring";
            case "accessories/belt" -> "Belt";
            case "accessories/ring" -> "Ring";
            case "armor/helmet" -> "Helmet";
            case "armor/chestplate" -> "Chestplate";
            case "armor/leggings" -> "Leggings";
            case "armor/boots" -> "Boots";
            default -> gearKey.startsWith("weapons/") ? "Weapon" : "Gear";
        };
    }

    /**
     * Stack count is left out of the key, so stacks that differ only in count share one cached
     * profile.
     */
    private static String signature(ItemStack stack) {
        return stack.get(DataComponents.ITEM_MODEL) + "|" + stack.getHoverName().getString() + "|"
                + Integer.toHexString(stack.getComponents().hashCode());
    }

    /**
     * Combines the screen identity, the selected slot, each menu slot's index and stack, and then
     * every reference stack. Equipped gear changes the result even when it is not part of the
     * menu's slots.
     */
    private static int fingerprint(AbstractContainerScreen<?> screen, Inventory inventory) {
        int result = 31 * System.identityHashCode(screen) + inventory.getSelectedSlot();
        for (Slot slot : screen.getMenu().slots) {
            result = 31 * result + slot.index;
            result = 31 * result + stackFingerprint(slot.getItem());
        }
        result = 31 * result + stackFingerprint(inventory.getSelectedItem());
        for (int index = 9; index <= 12; index++) {
            result = 31 * result + stackFingerprint(inventory.getItem(index));
        }
        result = 31 * result + stackFingerprint(inventory.player.getItemBySlot(EquipmentSlot.HEAD));
        result = 31 * result + stackFingerprint(inventory.player.getItemBySlot(EquipmentSlot.CHEST));
        result = 31 * result + stackFingerprint(inventory.player.getItemBySlot(EquipmentSlot.LEGS));
        result = 31 * result + stackFingerprint(inventory.player.getItemBySlot(EquipmentSlot.FEET));
        return result;
    }

    private static int stackFingerprint(ItemStack stack) {
        // Empty or null stacks add 0; otherwise the count and the component hash are mixed in.
        return stack == null || stack.isEmpty() ? 0 : 31 * stack.getCount() + stack.getComponents().hashCode();
    }

    /**
     * Rounds to three decimals; for example, 122.00049 becomes 122.0.
     */
    private static double round(double value) {
        return Math.round(value * 1_000D) / 1_000D;
    }

    private enum GearKind { WEAPON, ACCESSORY, ARMOR }
    private record GearIdentity(String gearKey, GearKind kind) { }
    private record StatChange(String label, double oldValue, double newValue) { }
    private record GearProfile(String gearKey, GearKind kind, String itemName, Map<String, Double> stats,
                               double score, int rarity, Set<RavengardClass> allowedClasses) {
        /**
         * Placeholder for an empty reference slot: score 0, rarity -1, no stats and no allowed
         * classes.
         */
        static GearProfile empty(String gearKey, GearKind kind) {
            return new GearProfile(gearKey, kind, "Empty", Map.of(), 0D, -1, Set.of());
        }

        /**
         * Copies the profile under the key of the position it was read from.
         */
        GearProfile withGearKey(String replacement) {
            return new GearProfile(replacement, kind, itemName, stats, score, rarity, allowedClasses);
        }
    }

    public enum Comparison { BETTER, WORSE }

    /**
     * slotIndex is the menu slot index; improvement is the candidate score minus the reference
     * score.
     */
    public record Suggestion(ItemStack stack, int slotIndex, String itemName, String slotLabel, String statLabel,
                             double oldValue, double newValue, double improvement) {
    }

    /**
     * comparisons maps menu slot indices to results and holds only the slots that had a
     * comparison.
     */
    public record Snapshot(List<Suggestion> suggestions, Map<Integer, Comparison> comparisons) {
        /**
         * Returns null for a null slot or for a slot that was not compared.
         */
        public Comparison comparisonFor(Slot slot) {
            return slot == null ? null : comparisons.get(slot.index);
        }
    }
}
