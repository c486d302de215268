/*
 * Turns an inventory stack into a gear profile. It reads the stack's model path to get a gear key,
 * parses the numeric stats in its lore, folds them into a single score, and takes a cleaned
 * display name and the rarity priority. The controller calls signature first and uses it as a
 * cache key. It then passes the same signature to inspect, which stores it as the profile's
 * fingerprint. Stacks that are not recognised as gear give an empty result rather than an error.
 */
package dev.torvatia.ravengardenhanced.client.feature.party.upgrade;

import dev.torvatia.ravengardenhanced.client.feature.classification.ItemClassRestrictions;
import dev.torvatia.ravengardenhanced.client.feature.rarity.ItemRarity;
import dev.torvatia.ravengardenhanced.client.feature.rarity.RarityScanner;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

final class GearScorer {
    /**
     * Matches a signed integer or decimal, an optional percent sign, and then a label of three to
     * forty-one letters or spaces. For example, "+12.5% Attack Speed" gives 12.5 and "Attack
     * Speed".
     */
    private static final Pattern STAT = Pattern.compile("([+-]?[0-9]+(?:\\.[0-9]+)?)\\s*%?\\s*([A-Za-z][A-Za-z ]{2,40})", Pattern.CASE_INSENSITIVE);
    /**
     * Strips any run of star glyphs at the end of the hover name, together with the whitespace
     * around it.
     */
    private static final Pattern TRAILING_STARS = Pattern.compile("\\s*[★☆✦✧✪⭐]+\\s*$");

    private GearScorer() {
    }

    /**
     * Joins the model, tooltip style, hover name and the hex hash of all components, so stacks
     * that look alike but differ in any component get different keys. An empty stack gives an
     * empty string.
     */
    static String signature(ItemStack stack) {
        if (stack.isEmpty()) {
            return "";
        }
        Identifier model = stack.get(DataComponents.ITEM_MODEL);
        Identifier style = stack.get(DataComponents.TOOLTIP_STYLE);
        return model + "|" + style + "|" + stack.getHoverName().getString()
                + "|" + Integer.toHexString(stack.getComponents().hashCode());
    }

    static Optional<GearProfile> inspect(ItemStack stack, String signature) {
        if (stack.isEmpty()) {
            return Optional.empty();
        }
        Optional<ItemRarity> rarity = RarityScanner.detect(stack);
        Identifier model = stack.get(DataComponents.ITEM_MODEL);
        // Only stacks with a detectable rarity and a model in the hypixel_ravengard namespace are
        // treated as gear.
        if (rarity.isEmpty() || model == null || !"hypixel_ravengard".equals(model.getNamespace())) {
            return Optional.empty();
        }
        String[] path = model.getPath().split("/");
        // The model path must have the form item/<category>/<something>, with at least three
        // segments.
        if (path.length < 3 || !"item".equals(path[0])) {
            return Optional.empty();
        }
        String gearKey = gearKey(path);
        if (gearKey == null) {
            return Optional.empty();
        }

        Map<String, Double> stats = readStats(stack);
        double damage = stats.getOrDefault("damage", 0.0);
        double attackSpeed = stats.getOrDefault("attack speed", 0.0);
        double defense = stats.getOrDefault("defense", 0.0);
        // Damage times attack speed is used first, with attack speed taken as 1 when absent.
        // Defense comes next, and the sum of all positive stats is the last fallback. For example,
        // damage 12 with attack speed 1.5 gives 18.0.
        double score = damage > 0.0
                ? damage * (attackSpeed > 0.0 ? attackSpeed : 1.0)
                : defense > 0.0 ? defense : stats.values().stream().filter(value -> value > 0.0).mapToDouble(Double::doubleValue).sum();
        // Rounds to three decimal places, so 18.00049 becomes 18.0.
        score = Math.round(score * 1000d) / 1000d;

        // A name left blank after stripping becomes "Unknown gear", and names longer than 64
        // characters are cut to 64.
        String itemName = TRAILING_STARS.matcher(stack.getHoverName().getString()).replaceFirst("").trim();
        if (itemName.isEmpty()) {
            itemName = "Unknown gear";
        } else if (itemName.length() > 64) {
            itemName = itemName.substring(0, 64);
        }
        return Optional.of(new GearProfile(
                signature,
                gearKey,
                itemName,
                score,
                rarity.get().sortPriority(),
                ItemClassRestrictions.ids(stack)
        ));
    }

    /**
     * Weapons and accessories key on their category and the third path segment, so
     * item/weapons/sword/x gives weapons/sword. Armor instead scans the later segments for a slot
     * word, so item/armor/iron/boots gives armor/boots. Any other category, or a segment that
     * fails the checks, gives null.
     */
    private static String gearKey(String[] path) {
        String category = safeSegment(path[1]);
        if (!"weapons".equals(category) && !"accessories".equals(category)) {
            if (!"armor".equals(category)) {
                return null;
            }
            // Search the remaining path segments for a known armor slot.
            for (int index = 2; index < path.length; index++) {
                String segment = safeSegment(path[index]);
                String slot = switch (segment == null ? "" : segment) {
                    case "head", "helmet", "helmets" -> "helmet";
                    case "chest", "chestplate", "chestplates", "shirt", "tunic" -> "chestplate";
                    case "legs", "leggings", "pants", "greaves" -> "leggings";
                    case "feet", "boots" -> "boots";
                    default -> null;
                };
                if (slot != null) {
                    return "armor/" + slot;
                }
            }
            return null;
        }
        String type = safeSegment(path[2]);
        return type == null ? null : category + "/" + type;
    }

    /**
     * Lowercases the segment and accepts it only if it is 1 to 32 characters from a-z, 0-9,
     * underscore or hyphen. Anything else gives null.
     */
    private static String safeSegment(String value) {
        String normalized = value == null ? "" : value.toLowerCase(Locale.ROOT);
        return normalized.matches("[a-z0-9_-]{1,32}") ? normalized : null;
    }

    private static Map<String, Double> readStats(ItemStack stack) {
        Map<String, Double> stats = new HashMap<>();
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore == null) {
            return stats;
        }
        for (Component line : lore.lines()) {
            String text = line.getString();
            // Lore lines mentioning "crown" are skipped entirely, so their numbers never reach the
            // stats.
            if (text.toLowerCase(Locale.ROOT).contains("crown")) {
                continue;
            }
            Matcher matcher = STAT.matcher(text);
            while (matcher.find()) {
                try {
                    double value = Double.parseDouble(matcher.group(1));
                    String label = normalizeLabel(matcher.group(2));
                    if (!label.isEmpty() && Double.isFinite(value)) {
                        // When the same label appears more than once, the largest value is kept.
                        stats.merge(label, value, Math::max);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return stats;
    }

    private static String normalizeLabel(String label) {
        String normalized = label.trim().toLowerCase(Locale.ROOT);
        // Attack speed is checked before damage, so a label containing both words counts as attack
        // speed. A label such as "Attack Damage" still maps to damage.
        if (normalized.contains("attack speed")) {
            return "attack speed";
        }
        if (normalized.contains("damage")) {
            return "damage";
        }
        if (normalized.contains("defense")) {
            return "defense";
        }
        // Labels outside the three recognised ones are kept, with inner whitespace collapsed. They
        // only matter to the fallback sum of positive stats.
        return normalized.replaceAll("\\s+", " ");
    }
}
