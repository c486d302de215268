/*
 * Turns a dungeon party member's below-name text, or text and a color name received from the
 * relay, into a Health record. The record holds a colored display component plus plain text and a
 * color name to relay. Both paths strip section-sign formatting codes and control characters and
 * cap the text at 32 chars. parse derives the color from the RGB values in the component tree,
 * while fromRelay accepts only the names "green" and "orange" and maps everything else to gray.
 */
package dev.torvatia.ravengardenhanced.client.feature.party;

import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;

final class DungeonHealthParser {
	/**
	 * Matches a section sign followed by one color or style code character.
	 */
	private static final Pattern FORMATTING = Pattern.compile("§[0-9A-FK-ORa-fk-or]");

	private DungeonHealthParser() {
	}

	static Health parse(Component belowName) {
		if (belowName == null) return Health.empty();
		String text = sanitize(belowName.getString());
		if (text.isBlank()) return Health.empty();
		String color = colorName(belowName);
		return new Health(Component.literal(text).withStyle(chatColor(color)), text, color);
	}

	static Health fromRelay(String text, String color) {
		String clean = sanitize(text);
		if (clean.isBlank()) return Health.empty();
		// Any other name, including null, becomes gray, so relayed input can only select one of
		// three colors.
		String safeColor = switch (color == null ? "" : color) {
			case "green", "orange" -> color;
			default -> "gray";
		};
		return new Health(Component.literal(clean).withStyle(chatColor(safeColor)), clean, safeColor);
	}

	private static String sanitize(String value) {
		if (value == null) return "";
		// Formatting codes are removed before control characters, then the result is trimmed.
		String clean = FORMATTING.matcher(value).replaceAll("").replaceAll("[\\p{Cntrl}]", "").trim();
		if (clean.length() <= 32) return clean;
		int end = 32;
		// The text is cut at 32 chars, stepping back one when char 31 is a high surrogate so a
		// surrogate pair is never split; the result may then be 31 chars long.
		if (Character.isHighSurrogate(clean.charAt(end - 1))) end--;
		return clean.substring(0, end);
	}

	private static String colorName(Component component) {
		ColorScore score = new ColorScore();
		visit(component, score);
		// Green wins over orange when both occur anywhere in the component tree.
		if (score.green) return "green";
		if (score.orange) return "orange";
		return "gray";
	}

	private static void visit(Component component, ColorScore score) {
		TextColor color = component.getStyle().getColor();
		if (color != null) {
			int rgb = color.getValue();
			int red = (rgb >> 16) & 0xFF;
			int green = (rgb >> 8) & 0xFF;
			int blue = rgb & 0xFF;
			// Green needs the green channel above red by more than 18 and above blue by more than
			// 12 (0x55FF55 qualifies). Orange needs red above 145, green above 65 and green at
			// least 9 below red (0xFFAA00 qualifies). 0xFFFF55 meets neither and stays gray.
			score.green |= green > red + 18 && green > blue + 12;
			score.orange |= red > 145 && green > 65 && green < red - 8;
		}
		for (Component sibling : component.getSiblings()) visit(sibling, score);
	}

	private static ChatFormatting chatColor(String color) {
		return switch (color) {
			case "green" -> ChatFormatting.GREEN;
			case "orange" -> ChatFormatting.GOLD;
			default -> ChatFormatting.GRAY;
		};
	}

	private static final class ColorScore {
		private boolean green;
		private boolean orange;
	}

	/**
	 * The empty value has a null display, empty relay text and gray color.
	 */
	record Health(Component display, String relayText, String relayColor) {
		static Health empty() {
			return new Health(null, "", "gray");
		}
	}
}
