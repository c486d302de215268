/*
 * Defines three rarity tiers, each with an ARGB border colour and fill colour, and finds a tier in
 * a string by a leading label, an explicit RARITY or TIER key, or a style path. Every lookup
 * uppercases with Locale.ROOT, checks constants in declaration order and returns the first match.
 */
package dev.torvatia.ravengardenhanced.client.feature.rarity;

import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

public enum ItemRarity {
	COMMON("COMMON", 0xFFD0D0D0, 0x34D0D0D0),
	UNCOMMON("UNCOMMON", 0xFF168A35, 0x3A168A35),
	RARE("RARE", 0xFF3B82F6, 0x403B82F6);

	private final int borderColor;
	private final int fillColor;
	private final Pattern labelPattern;
	private final Pattern metadataPattern;

	ItemRarity(String token, int borderColor, int fillColor) {
		this.borderColor = borderColor;
		this.fillColor = fillColor;
		// The token may follow only non-capital characters and must end the text or be followed by
		// a non-capital. So "§7uncommon sword" gives UNCOMMON, while COMMON fails there because
		// "UN" precedes it.
		this.labelPattern = Pattern.compile("^[^A-Z]*" + token + "(?:$|[^A-Z])");
		// An optional quote after the key lets both "rarity: rare" and {"rarity":"rare"} match
		// RARE.
		this.metadataPattern = Pattern.compile(
			"(?:RARITY|TIER)[\\\"']?\\s*[:=]\\s*[\\\"']?" + token + "(?:$|[^A-Z])"
		);
	}

	public int borderColor() {
		return borderColor;
	}

	public int fillColor() {
		return fillColor;
	}

	/**
	 * Ordinal order makes COMMON 0 and RARE 2, so reordering the constants changes the priority.
	 */
	public int sortPriority() {
		return ordinal();
	}

	public static Optional<ItemRarity> fromText(String text) {
		String normalized = text.toUpperCase(Locale.ROOT);
		for (ItemRarity rarity : values()) {
			if (rarity.labelPattern.matcher(normalized).find()) {
				return Optional.of(rarity);
			}
		}
		return Optional.empty();
	}

	public static Optional<ItemRarity> fromExplicitMetadata(String value) {
		String normalized = value.toUpperCase(Locale.ROOT);
		for (ItemRarity rarity : values()) {
			if (rarity.metadataPattern.matcher(normalized).find()) {
				return Optional.of(rarity);
			}
		}
		return Optional.empty();
	}

	public static Optional<ItemRarity> fromTooltipStylePath(String path) {
		String normalized = path.toUpperCase(Locale.ROOT);
		for (ItemRarity rarity : values()) {
			// Either the whole path or its last slash-separated part must equal the name, as
			// "tooltip/rare" does for RARE.
			if (normalized.equals(rarity.name()) || normalized.endsWith("/" + rarity.name())) {
				return Optional.of(rarity);
			}
		}
		return Optional.empty();
	}
}
