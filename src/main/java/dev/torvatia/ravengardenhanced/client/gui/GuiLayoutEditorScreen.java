/*
 * Shows a full-screen editor where the user drags and resizes mock previews of HUD panels.
 * Placements are loaded from the settings into a working map, changed by mouse input, and written
 * back to the settings on release, on scroll and on close. Each placement holds a scale and an x/y
 * fraction of the free space inside the viewport margins; updatePlacement turns pixels into
 * fractions and bounds turns them back. A left click picks a panel through hitTest and starts a
 * MOVE or a RESIZE. Drags then call updatePlacement until the release resets the interaction to
 * NONE.
 */
package dev.torvatia.ravengardenhanced.client.gui;

import dev.torvatia.ravengardenhanced.client.config.GuiElementType;
import dev.torvatia.ravengardenhanced.client.config.GuiPlacement;
import dev.torvatia.ravengardenhanced.client.config.RavengardEnhancedSettings;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class GuiLayoutEditorScreen extends Screen {
	/**
	 * Gap in pixels kept between every preview and the screen edge, used when clamping in
	 * updatePlacement and when mapping fractions in bounds.
	 */
	private static final int VIEWPORT_MARGIN = 4;
	/**
	 * Side of the square in a panel's bottom-right corner that starts a resize; the same size is
	 * drawn by renderPreview.
	 */
	private static final int HANDLE_SIZE = 8;
	private static final int TEXT = 0xFFEFE5C8;
	private static final int MUTED = 0xFFB7A98B;
	private static final int FRAME = 0xFF130A08;
	private static final int BRASS_DARK = 0xFF66502C;
	private static final int BRASS = 0xFFC29B51;
	private static final int WOOD_DARK = 0xFF25130F;
	private static final int WOOD = 0xFF3B2118;
	private static final int RED_DARK = 0xFF441713;
	private static final int RED = 0xFF87362C;
	private static final int GREEN_DARK = 0xFF25402B;
	private static final int GREEN = 0xFF4D7A52;
	private static final int TEAL_DARK = 0xFF17352F;
	private static final int TEAL = 0xFF3B786B;
	private static final int GOLD = 0xFFE2B94F;
	private static final int SELECTED = 0xFF69C4FF;
	private static final int HOVERED = 0xFF318DD0;

	private final Screen parent;
	/**
	 * Working copy with one entry per GuiElementType, filled by reloadPlacements; bounds,
	 * rendering and saving read it with no null check, so every type must keep an entry.
	 */
	private final Map<GuiElementType, GuiPlacement> placements = new EnumMap<>(GuiElementType.class);
	/**
	 * Null when nothing is picked; saveSelected writes only this element's placement.
	 */
	private GuiElementType selected;
	private Interaction interaction = Interaction.NONE;
	/**
	 * Pointer offset from the panel's top-left at the moment of the press, so a move keeps the
	 * grabbed point under the cursor.
	 */
	private double dragOffsetX;
	private double dragOffsetY;

	public GuiLayoutEditorScreen(Screen parent) {
		super(Component.literal("Ravengard Enhanced GUI Layout"));
		this.parent = parent;
		// Loaded in the constructor so the map is full before init or any render runs.
		reloadPlacements();
	}

	@Override
	protected void init() {
		// Bottom row of buttons sits 27 px above the bottom edge, but never above y 5 on very
		// small windows.
		int buttonY = Math.max(5, this.height - 27);
		this.addRenderableWidget(new RavengardButton(
				Math.max(5, this.width - 172),
				buttonY,
				78,
				20,
				Component.literal("Reset all"),
				this::resetAll
		));
		// With width 400, Reset spans 228 to 306 and Done spans 312 to 390, leaving a 6 px gap.
		this.addRenderableWidget(new RavengardButton(
				Math.max(88, this.width - 88),
				buttonY,
				78,
				20,
				Component.literal("Done"),
				this::onClose
		));
	}

	@Override
	public void onClose() {
		// Writes the selected element's placement before returning to the parent screen.
		saveSelected();
		this.minecraft.gui.setScreen(parent);
	}

	@Override
	public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
		renderInstructionBar(graphics);
		// Unselected previews go first so the selected one, its outline and its handle paint on
		// top.
		for (GuiElementType type : GuiElementType.values()) {
			if (type != selected) {
				renderPreview(graphics, type, mouseX, mouseY);
			}
		}
		if (selected != null) {
			renderPreview(graphics, selected, mouseX, mouseY);
		}
		// Widgets are drawn last, above the previews.
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
		// Buttons get the first chance at a click, so pressing Reset or Done over a preview does
		// not grab the preview.
		if (super.mouseClicked(event, doubleClick)) {
			return true;
		}
		if (event.button() != 0) {
			return false;
		}
		GuiElementType hit = hitTest(event.x(), event.y());
		if (hit == null) {
			// A click on empty space clears the selection and reports the event as unhandled.
			selected = null;
			return false;
		}
		selected = hit;
		Bounds bounds = bounds(hit);
		// A press inside the hit panel's bottom-right handle starts a resize; anywhere else starts
		// a move.
		if (isResizeHandle(bounds, event.x(), event.y())) {
			interaction = Interaction.RESIZE;
		} else {
			interaction = Interaction.MOVE;
			// Example: panel left at 100, click at x 130 gives an offset of 30, so dragging to x
			// 200 requests a left of 170.
			dragOffsetX = event.x() - bounds.left();
			dragOffsetY = event.y() - bounds.top();
		}
		return true;
	}

	@Override
	public boolean mouseDragged(final MouseButtonEvent event, final double dragX, final double dragY) {
		// Drags with no active interaction fall through to the default handling.
		if (selected == null || interaction == Interaction.NONE) {
			return super.mouseDragged(event, dragX, dragY);
		}
		Bounds before = bounds(selected);
		if (interaction == Interaction.MOVE) {
			updatePlacement(selected, event.x() - dragOffsetX, event.y() - dragOffsetY, placements.get(selected).scale());
		} else {
			// Resize keeps the top-left fixed and derives scale as pointer distance over the
			// unscaled preview size; for a preview 158 wide at left 100, a pointer at x 258 gives
			// 1.0.
			float widthScale = (float) ((event.x() - before.left()) / selected.previewWidth());
			float heightScale = (float) ((event.y() - before.top()) / selected.previewHeight());
			// The larger axis wins, so the panel grows until it reaches the pointer in both
			// directions.
			float requestedScale = Math.max(widthScale, heightScale);
			// updatePlacement may still shift the top-left back inside the margins when the new
			// size no longer fits.
			updatePlacement(selected, before.left(), before.top(), requestedScale);
		}
		return true;
	}

	@Override
	public boolean mouseReleased(final MouseButtonEvent event) {
		// Only a left-button release that ends an interaction saves; dragging itself never writes
		// to the settings.
		if (event.button() == 0 && interaction != Interaction.NONE) {
			interaction = Interaction.NONE;
			saveSelected();
			return true;
		}
		return super.mouseReleased(event);
	}

	@Override
	public boolean mouseScrolled(final double mouseX, final double mouseY, final double horizontalAmount, final double verticalAmount) {
		GuiElementType hit = hitTest(mouseX, mouseY);
		// Scrolling over empty space, or scrolling only horizontally, passes through.
		if (hit == null || verticalAmount == 0.0) {
			return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
		}
		selected = hit;
		Bounds before = bounds(hit);
		// Each scroll event steps by 0.05 whatever its amount, for example 1.00 to 1.05;
		// updatePlacement applies the type's limits.
		float nextScale = placements.get(hit).scale() + (verticalAmount > 0.0 ? 0.05F : -0.05F);
		updatePlacement(hit, before.left(), before.top(), nextScale);
		saveSelected();
		return true;
	}

	@Override
	public boolean isInGameUi() {
		return true;
	}

	private void renderInstructionBar(final GuiGraphicsExtractor graphics) {
		// Bar width is capped at 372 and at the screen width minus the 5 px margins on each side.
		int titleWidth = Math.min(this.width - 10, 372);
		graphics.fill(5, 5, 5 + titleWidth, 27, 0xD9120D0A);
		graphics.fill(6, 6, 4 + titleWidth, 26, 0xDB2A1B14);
		graphics.fill(6, 25, 4 + titleWidth, 26, BRASS);
		graphics.text(this.font, "HUD editor", 12, 9, TEXT, false);
		String help = "Drag to move  •  drag corner or scroll to resize";
		// The help text starts at x 78 and is cut to fit the bar, but is never given less than 30
		// px.
		graphics.text(this.font, this.font.plainSubstrByWidth(help, Math.max(30, titleWidth - 82)), 78, 9, MUTED, false);

		if (selected != null) {
			// Scale shown as a rounded percentage, so 1.05 appears as 105%.
			String status = selected.label() + "  " + Math.round(placements.get(selected).scale() * 100.0F) + "%";
			int statusWidth = this.font.width(status) + 16;
			// Status box is right-aligned with its left edge never below 5, so on narrow screens
			// it covers part of the bar.
			int left = Math.max(5, this.width - statusWidth - 5);
			graphics.fill(left, 5, this.width - 5, 27, 0xD9120D0A);
			graphics.text(this.font, status, left + 8, 11, SELECTED, false);
		}
	}

	private void renderPreview(final GuiGraphicsExtractor graphics, final GuiElementType type, final int mouseX, final int mouseY) {
		GuiPlacement placement = placements.get(type);
		Bounds bounds = bounds(type);
		// Translating and scaling the pose lets each preview method draw at unscaled local
		// coordinates from 0,0; popping restores screen coordinates for the outline and handle.
		graphics.pose().pushMatrix();
		graphics.pose().translate(bounds.left(), bounds.top());
		graphics.pose().scale(placement.scale());
		// The switch has no default, so a type not listed here draws nothing but still gets its
		// outline and handle.
		switch (type) {
			case PARTY_HUD -> renderPartyPreview(graphics, this.font);
			case NEARBY_PLAYERS -> renderNearbyPreview(graphics, this.font);
			case PARTY_UPGRADES -> renderPartyUpgradesPreview(graphics, this.font);
			case LOOT_VALUE -> renderLootValuePreview(graphics, this.font);
			case CONTAINER_UPGRADES -> renderContainerUpgradesPreview(graphics, this.font);
			case CATALOG -> renderCatalogPreview(graphics, this.font);
		}
		graphics.pose().popMatrix();

		boolean hovered = bounds.contains(mouseX, mouseY);
		if (type == selected || hovered) {
			int color = type == selected ? SELECTED : HOVERED;
			// The outline sits one pixel outside the bounds so it does not cover the panel
			// content.
			outline(graphics, bounds.left() - 1, bounds.top() - 1, bounds.right() + 1, bounds.bottom() + 1, color);
		}
		if (type == selected) {
			// Resize handle in the bottom-right corner
			int handleLeft = bounds.right() - HANDLE_SIZE;
			int handleTop = bounds.bottom() - HANDLE_SIZE;
			graphics.fill(handleLeft, handleTop, bounds.right(), bounds.bottom(), FRAME);
			graphics.fill(handleLeft + 2, handleTop + 2, bounds.right() - 1, bounds.bottom() - 1, SELECTED);
		}
	}

	private static void renderPartyPreview(final GuiGraphicsExtractor graphics, final Font font) {
		panel(graphics, 0, 0, 158, 112, RED_DARK, RED, "Party", font);
		String[][] players = {
				{"Player1 *", "Lv 20", "160/160"},
				{"Player2", "Lv 16", "124/160"},
				{"Player3", "Lv 12", "Dead"}
		};
		for (int index = 0; index < players.length; index++) {
			// Rows start below the header at 22, are 27 px tall and 28 px apart.
			int top = 22 + index * 28;
			// The first row is highlighted; the rest alternate between the two wood shades.
			graphics.fill(5, top, 153, top + 27, index == 0 ? RED_DARK : (index % 2 == 0 ? WOOD_DARK : WOOD));
			graphics.fill(6, top + 1, 8, top + 26, index == 0 ? 0xFFB85A48 : RED);
			graphics.text(font, players[index][0], 12, top + 5, index == 0 ? TEXT : MUTED, false);
			// Level text is right-aligned to x 149 by subtracting its width.
			graphics.text(font, players[index][1], 149 - font.width(players[index][1]), top + 5, BRASS, false);
			graphics.text(font, players[index][2], 12, top + 16, index == 2 ? 0xFFFF665C : 0xFF7DDA79, false);
		}
	}

	private static void renderNearbyPreview(final GuiGraphicsExtractor graphics, final Font font) {
		panel(graphics, 0, 0, 136, 250, GREEN_DARK, GREEN, "Nearby Players", font);
		String[] names = {"Player1", "Player2", "Player3", "Player4", "Player5", "Player6", "Player7", "Player8", "Player9", "Player10", "Player11", "Player12", "Player13", "Player14"};
		for (int index = 0; index < names.length; index++) {
			int top = 24 + index * 15;
			graphics.fill(5, top, 131, top + 14, index == 0 ? GREEN_DARK : (index % 2 == 0 ? WOOD_DARK : WOOD));
			graphics.fill(6, top + 1, 8, top + 13, GREEN);
			graphics.text(font, names[index], 12, top + 3, index == 0 ? TEXT : MUTED, false);
			// Levels count down from 20; with 14 names the last is 7, and Math.max keeps any value
			// at least 1.
			String level = String.valueOf(Math.max(1, 20 - index));
			graphics.text(font, level, 127 - font.width(level), top + 3, 0xFF8BB478, false);
		}
	}

	private static void renderPartyUpgradesPreview(final GuiGraphicsExtractor graphics, final Font font) {
		panel(graphics, 0, 0, 270, 182, TEAL_DARK, TEAL, "Available Upgrades", font);
		upgradeCard(graphics, font, 6, 28, 258, "Player2", "Rare Iron Dagger", "+4 Damage");
		upgradeCard(graphics, font, 6, 86, 258, "Player3", "Uncommon Plate Boots", "+7 Defense");
	}

	private static void renderLootValuePreview(final GuiGraphicsExtractor graphics, final Font font) {
		panel(graphics, 0, 0, 180, 210, 0xFF3D2818, 0xFF9B6A26, "Loot Value", font);
		String[][] items = {
				{"Iron Halberd", "28"},
				{"Padded Tunic", "16"},
				{"Health Potion", "9"},
				{"Rusty Dagger", "5"}
		};
		for (int index = 0; index < items.length; index++) {
			int top = 29 + index * 29;
			graphics.fill(6, top, 174, top + 25, index % 2 == 0 ? 0xFF55483E : 0xFF463A31);
			graphics.fill(8, top + 3, 26, top + 21, 0xFF252525);
			graphics.text(font, items[index][0], 31, top + 4, TEXT, false);
			graphics.text(font, "Crowns " + items[index][1], 31, top + 14, GOLD, false);
		}
		graphics.fill(5, 176, 175, 178, 0xFF9B6A26);
		// The total is fixed text, matching the sum 28 + 16 + 9 + 5 = 58.
		graphics.centeredText(font, "Total: 58 crowns", 90, 187, GOLD);
	}

	private static void renderContainerUpgradesPreview(final GuiGraphicsExtractor graphics, final Font font) {
		panel(graphics, 0, 0, 180, 92, TEAL_DARK, TEAL, "Available Upgrades", font);
		graphics.fill(6, 28, 174, 82, 0xFF2A211A);
		graphics.fill(9, 34, 33, 58, 0xFF252525);
		graphics.text(font, "Rare Chestplate", 39, 35, TEXT, false);
		graphics.text(font, "+13 Defense", 39, 48, 0xFF7DDA79, false);
		graphics.text(font, "Better than equipped", 39, 63, MUTED, false);
	}

	private static void renderCatalogPreview(final GuiGraphicsExtractor graphics, final Font font) {
		graphics.fill(0, 0, 190, 330, 0xF0101010);
		outline(graphics, 0, 0, 190, 330, 0xFF777777);
		graphics.centeredText(font, "Item Directory", 95, 7, 0xFFFFFFFF);

		graphics.fill(6, 21, 157, 38, 0xFF181818);
		outline(graphics, 6, 21, 157, 38, 0xFF555555);
		graphics.text(font, "Search items...", 11, 26, 0xFF8E8E8E, false);
		graphics.fill(163, 21, 183, 38, 0xFF253542);
		graphics.centeredText(font, "⚙", 173, 26, 0xFFFFFFFF);

		int y = 44;
		// Each group returns the next free y, and 4 px is added between groups.
		y = catalogGroup(graphics, font, "Weapons", y, new int[]{0xFF9E9E9E, 0xFF236DB4, 0xFF237A35, 0xFF236DB4, 0xFF9E9E9E, 0xFF236DB4, 0xFF237A35, 0xFF9E9E9E});
		y = catalogGroup(graphics, font, "Armor", y + 4, new int[]{0xFF237A35, 0xFF236DB4, 0xFF9E9E9E, 0xFF237A35, 0xFF236DB4, 0xFF9E9E9E});
		catalogGroup(graphics, font, "Consumables", y + 4, new int[]{0xFF9E9E9E, 0xFF237A35, 0xFF236DB4, 0xFF9E9E9E});
		graphics.fill(58, 312, 132, 326, 0xFF222222);
		graphics.centeredText(font, "Page 1 / 3", 95, 315, MUTED);
	}

	private static int catalogGroup(final GuiGraphicsExtractor graphics, final Font font, final String name, final int top, final int[] accents) {
		graphics.text(font, name, 7, top, 0xFFA0A0A0, false);
		graphics.fill(5, top + 12, 185, top + 13, 0xFF4C677A);
		int itemTop = top + 17;
		for (int index = 0; index < accents.length; index++) {
			// Tiles wrap at 9 per row with a 20 px pitch, so tile 10 starts row two at column 0.
			int column = index % 9;
			int row = index / 9;
			int left = 5 + column * 20;
			int y = itemTop + row * 20;
			graphics.fill(left, y, left + 18, y + 18, 0xFF1C1C1C);
			graphics.fill(left + 2, y + 2, left + 16, y + 16, accents[index]);
			graphics.fill(left + 4, y + 4, left + 14, y + 14, 0xFF34302B);
		}
		// Height uses ceiling division on rows: 8 tiles give (8+8)/9 = 1 row, so 20 px; 10 tiles
		// give 2 rows, so 40 px.
		return itemTop + ((accents.length + 8) / 9 * 20);
	}

	private static void upgradeCard(final GuiGraphicsExtractor graphics, final Font font, final int left, final int top, final int width, final String player, final String item, final String benefit) {
		graphics.fill(left, top, left + width, top + 52, 0xFF251B16);
		graphics.fill(left + 2, top + 2, left + 5, top + 50, TEAL);
		graphics.fill(left + 10, top + 9, left + 42, top + 41, 0xFF333333);
		graphics.text(font, item, left + 49, top + 7, TEXT, false);
		graphics.text(font, "For " + player, left + 49, top + 20, MUTED, false);
		graphics.text(font, benefit, left + 49, top + 34, 0xFF75D5A6, false);
	}

	static void panel(final GuiGraphicsExtractor graphics, final int left, final int top, final int right, final int bottom, final int headerDark, final int headerLight, final String title, final Font font) {
		// Layers from back to front: a shadow offset by 4,5, a dark frame, a brass border, a wood
		// body, a header band with a highlight strip and a brass underline, then the centred
		// title.
		graphics.fill(left + 4, top + 5, right + 4, bottom + 5, 0x89000000);
		graphics.fill(left, top, right, bottom, FRAME);
		graphics.fill(left + 1, top + 1, right - 1, bottom - 1, BRASS_DARK);
		graphics.fill(left + 3, top + 3, right - 3, bottom - 3, WOOD_DARK);
		graphics.fill(left + 4, top + 4, right - 4, top + 20, headerDark);
		graphics.fill(left + 5, top + 5, right - 5, top + 7, headerLight);
		graphics.fill(left + 4, top + 19, right - 4, top + 20, BRASS);
		graphics.centeredText(font, title, (left + right) / 2, top + 8, TEXT);
	}

	private void updatePlacement(final GuiElementType type, final double requestedLeft, final double requestedTop, final float requestedScale) {
		// Scale is clamped to the type's limits first so the size used for position clamping is
		// the final one.
		float scale = Math.max(type.minimumScale(), Math.min(type.maximumScale(), requestedScale));
		int scaledWidth = scaledWidth(type, scale);
		int scaledHeight = scaledHeight(type, scale);
		// If the panel is wider than the space inside the margins, Math.max wins and the left edge
		// stays at the margin.
		double left = Math.max(VIEWPORT_MARGIN, Math.min(this.width - scaledWidth - VIEWPORT_MARGIN, requestedLeft));
		double top = Math.max(VIEWPORT_MARGIN, Math.min(this.height - scaledHeight - VIEWPORT_MARGIN, requestedTop));
		// Store the position as a fraction of the free space inside the margins
		float x = (float) ((left - VIEWPORT_MARGIN) / Math.max(1.0, this.width - scaledWidth - VIEWPORT_MARGIN * 2.0));
		// Example: width 400 and scaled width 158 leave 400 - 158 - 8 = 234 free; a left of 121
		// gives x = 117 / 234 = 0.5. The floor of 1.0 avoids dividing by zero when the panel fills
		// the space.
		float y = (float) ((top - VIEWPORT_MARGIN) / Math.max(1.0, this.height - scaledHeight - VIEWPORT_MARGIN * 2.0));
		placements.put(type, GuiPlacement.normalized(type, x, y, scale, true));
	}

	private GuiElementType hitTest(final double mouseX, final double mouseY) {
		// The selected panel wins overlaps, which matches its being drawn on top.
		if (selected != null && bounds(selected).contains(mouseX, mouseY)) {
			return selected;
		}
		GuiElementType[] values = GuiElementType.values();
		// Types are scanned in reverse because later ones are drawn later and lie above earlier
		// ones.
		for (int index = values.length - 1; index >= 0; index--) {
			if (bounds(values[index]).contains(mouseX, mouseY)) {
				return values[index];
			}
		}
		return null;
	}

	private Bounds bounds(final GuiElementType type) {
		GuiPlacement placement = placements.get(type);
		int panelWidth = scaledWidth(type, placement.scale());
		int panelHeight = scaledHeight(type, placement.scale());
		// Math.max keeps the free span at zero or more, so a panel larger than the screen sits at
		// the margin.
		int maximumLeft = Math.max(VIEWPORT_MARGIN, this.width - panelWidth - VIEWPORT_MARGIN);
		int maximumTop = Math.max(VIEWPORT_MARGIN, this.height - panelHeight - VIEWPORT_MARGIN);
		// Inverse of updatePlacement: with x 0.5 and a free span of 234, left is 4 + 117 = 121.
		int left = VIEWPORT_MARGIN + Math.round(placement.x() * Math.max(0, maximumLeft - VIEWPORT_MARGIN));
		int top = VIEWPORT_MARGIN + Math.round(placement.y() * Math.max(0, maximumTop - VIEWPORT_MARGIN));
		return new Bounds(left, top, left + panelWidth, top + panelHeight);
	}

	private static int scaledWidth(final GuiElementType type, final float scale) {
		// At least 1 px, so a tiny scale never produces empty bounds.
		return Math.max(1, Math.round(type.previewWidth() * scale));
	}

	private static int scaledHeight(final GuiElementType type, final float scale) {
		return Math.max(1, Math.round(type.previewHeight() * scale));
	}

	private static boolean isResizeHandle(final Bounds bounds, final double x, final double y) {
		// Only the lower-right edges are checked, because the caller passes a point already inside
		// these bounds.
		return x >= bounds.right() - HANDLE_SIZE && y >= bounds.bottom() - HANDLE_SIZE;
	}

	private void saveSelected() {
		if (selected == null) {
			return;
		}
		GuiPlacement placement = placements.get(selected);
		RavengardEnhancedSettings.get().setGuiPlacement(
				selected,
				placement.x(),
				placement.y(),
				placement.scale(),
				placement.customized()
		);
	}

	private void resetAll() {
		// Settings are reset first and then reloaded, so the working map matches what is stored;
		// selection and interaction are cleared so no stale drag continues.
		RavengardEnhancedSettings.get().resetGuiPlacements();
		reloadPlacements();
		selected = null;
		interaction = Interaction.NONE;
	}

	private void reloadPlacements() {
		// Cleared, then refilled with one entry per type straight from the settings.
		placements.clear();
		for (GuiElementType type : GuiElementType.values()) {
			placements.put(type, RavengardEnhancedSettings.get().guiPlacement(type));
		}
	}

	private static void outline(final GuiGraphicsExtractor graphics, final int left, final int top, final int right, final int bottom, final int color) {
		// Four 1 px strips drawn inside the rectangle's edges.
		graphics.fill(left, top, right, top + 1, color);
		graphics.fill(left, bottom - 1, right, bottom, color);
		graphics.fill(left, top, left + 1, bottom, color);
		graphics.fill(right - 1, top, right, bottom, color);
	}

	private enum Interaction {
		NONE,
		MOVE,
		RESIZE
	}

	private record Bounds(int left, int top, int right, int bottom) {
		boolean contains(final double x, final double y) {
			// Half-open test: the right and bottom edges are excluded, matching fill's exclusive
			// end coordinates.
			return x >= left && x < right && y >= top && y < bottom;
		}
	}
}
