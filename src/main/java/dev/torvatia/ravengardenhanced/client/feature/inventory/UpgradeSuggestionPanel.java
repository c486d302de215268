/*
 * Draws a side panel of item upgrade suggestions next to a container screen and scrolls it with
 * the mouse wheel. Each frame, render checks the setting and places the panel beside the
 * container. It uses ContainerSidePanelLayout.attached when the ledger panel is visible, and
 * otherwise crops the panel to the anchor. It then takes a snapshot from ItemUpgradeAnalyzer and
 * paints the frame, up to three rows and a scrollbar inside a pushed GuiElementTransform. The
 * static fields carry the screen, bounds, transform and scroll range from the last render to
 * onMouseScrolled, so scrolling only reacts once a render has stored them for that same screen.
 * clear resets all of them whenever the panel is not shown.
 */
package dev.torvatia.ravengardenhanced.client.feature.inventory;

import dev.torvatia.ravengardenhanced.client.config.GuiElementTransform;
import dev.torvatia.ravengardenhanced.client.config.GuiElementType;
import dev.torvatia.ravengardenhanced.client.config.RavengardEnhancedSettings;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.util.Mth;

public final class UpgradeSuggestionPanel {
	private static final int HEADER_HEIGHT = 18;
	private static final int ROW_HEIGHT = 24;
	private static final int MAXIMUM_VISIBLE_ROWS = 3;
	/**
	 * Smallest panel that still shows the header and one row: 18 + 24 + 3 = 45, the minimum height
	 * below.
	 */
	private static final int MINIMUM_HEIGHT = HEADER_HEIGHT + ROW_HEIGHT + 3;
	private static final int SHADOW = 0x86000000;
	private static final int FRAME = 0xFF0B0D09;
	private static final int BRASS_DARK = 0xFF5C4828;
	private static final int BRASS = 0xFFA78243;
	private static final int BROWN_DARK = 0xFF1E160E;
	private static final int BROWN = 0xFF382719;
	private static final int BROWN_LIGHT = 0xFF594226;
	private static final int GREEN_DARK = 0xFF183226;
	private static final int GREEN = 0xFF3D7253;
	private static final int GREEN_LIGHT = 0xFF76C28D;
	private static final int RED = 0xFFE26E67;
	private static final int PARCHMENT = 0xFFE9DDBB;
	private static final int MUTED = 0xFFB6AA89;

	/**
	 * Screen seen by the last successful render; when a different screen is rendered, the scroll
	 * position starts again at the top.
	 */
	private static AbstractContainerScreen<?> activeScreen;
	private static ContainerSidePanelLayout.Bounds panelBounds;
	private static GuiElementTransform panelTransform;
	/**
	 * Index of the first visible suggestion, kept within 0..maximumScroll, which is the suggestion
	 * count minus the visible rows (0 when everything fits).
	 */
	private static int scrollOffset;
	private static int maximumScroll;

	private UpgradeSuggestionPanel() {
	}

	public static boolean isEnabled() {
		return RavengardEnhancedSettings.get().isContainerUpgradeSuggestionsEnabled();
	}

	public static void toggleEnabled() {
		RavengardEnhancedSettings.get().toggleContainerUpgradeSuggestions();
		// Drops the stored bounds and scroll state as soon as the toggle turns the panel off.
		if (!isEnabled()) clear();
	}

	public static void render(
			AbstractContainerScreen<?> screen,
			GuiGraphicsExtractor graphics,
			int screenLeft,
			int screenTop,
			int imageWidth,
			int imageHeight
	) {
		if (!isEnabled()) {
			clear();
			return;
		}

		ContainerSidePanelLayout.Bounds anchor = ContainerSidePanelLayout.beside(
				graphics,
				screenLeft,
				screenTop,
				imageWidth,
				imageHeight
		);
		if (anchor == null) {
			clear();
			return;
		}

		ItemUpgradeAnalyzer.Snapshot snapshot = ItemUpgradeAnalyzer.snapshot(screen);
		List<ItemUpgradeAnalyzer.Suggestion> suggestions = snapshot.suggestions();
		// At least one row is reserved even with no suggestions, to hold the "No upgrades found"
		// line; e.g. 5 suggestions request 3 rows, so the height is 18 + 72 + 3 = 93.
		int requestedRows = Math.max(1, Math.min(MAXIMUM_VISIBLE_ROWS, suggestions.size()));
		int desiredHeight = HEADER_HEIGHT + requestedRows * ROW_HEIGHT + 3;
		ContainerSidePanelLayout.Bounds bounds;
		if (InventoryLedgerPanel.isVisibleFor(screen)) {
			bounds = ContainerSidePanelLayout.attached(
					anchor,
					graphics.guiHeight(),
					desiredHeight,
					MINIMUM_HEIGHT
			);
		} else {
			// Without the ledger panel, the panel keeps the anchor's top and shrinks to the
			// desired height, never past the anchor's bottom; under 45 px of room yields null and
			// the panel is hidden.
			int bottom = Math.min(anchor.bottom(), anchor.top() + desiredHeight);
			bounds = bottom - anchor.top() >= MINIMUM_HEIGHT
					? new ContainerSidePanelLayout.Bounds(anchor.left(), anchor.top(), anchor.right(), bottom)
					: null;
		}
		if (bounds == null) {
			clear();
			return;
		}
		if (activeScreen != screen) {
			activeScreen = screen;
			scrollOffset = 0;
		}
		panelBounds = bounds;
		// Bounds stay in untransformed coordinates; the transform wraps all drawing via push/pop,
		// and onMouseScrolled maps the mouse back through it before hit-testing.
		panelTransform = GuiElementTransform.resolve(
				GuiElementType.CONTAINER_UPGRADES,
				graphics.guiWidth(),
				graphics.guiHeight(),
				bounds.left(),
				bounds.top(),
				bounds.width(),
				bounds.height()
		);

		// Rows are recounted from the final bounds because the layout may grant less than
		// requested; e.g. a height of 70 gives (70 - 18 - 3) / 24 = 2 rows, clamped to 1..3.
		int visibleRows = Math.max(1, Math.min(MAXIMUM_VISIBLE_ROWS, (bounds.height() - HEADER_HEIGHT - 3) / ROW_HEIGHT));
		maximumScroll = Math.max(0, suggestions.size() - visibleRows);
		// Re-clamped every frame because the suggestion list can shrink between frames.
		scrollOffset = Mth.clamp(scrollOffset, 0, maximumScroll);

		Font font = Minecraft.getInstance().font;
		panelTransform.push(graphics);
		renderFrame(graphics, font, bounds);

		int contentTop = bounds.top() + HEADER_HEIGHT;
		// The scissor clips row drawing to the panel's inner area below the header.
		graphics.enableScissor(bounds.left() + 4, contentTop, bounds.right() - 4, bounds.bottom() - 2);
		if (suggestions.isEmpty()) {
			String message = font.plainSubstrByWidth("No upgrades found", Math.max(1, bounds.width() - 14));
			graphics.text(
					font,
					message,
					(bounds.left() + bounds.right() - font.width(message)) / 2,
					contentTop + 4,
					MUTED,
					false
			);
		} else {
			// Draws suggestions scrollOffset through last - 1; the absolute index is passed on so
			// row shading alternates by list position, not screen position.
			int last = Math.min(suggestions.size(), scrollOffset + visibleRows);
			for (int index = scrollOffset; index < last; index++) {
				renderRow(
						graphics,
						font,
						bounds,
						contentTop + (index - scrollOffset) * ROW_HEIGHT,
						suggestions.get(index),
						index
				);
			}
		}
		graphics.disableScissor();
		renderScrollbar(graphics, bounds, visibleRows, suggestions.size());
		panelTransform.pop(graphics);
	}

	/**
	 * Returns true only when it consumed the event: the panel is enabled and was last rendered for
	 * this screen, there is something to scroll, and the mouse lies inside the panel in local
	 * coordinates. Each event moves exactly one row whatever its magnitude, and a positive amount
	 * moves toward the first suggestion.
	 */
	public static boolean onMouseScrolled(
			Screen screen,
			double mouseX,
			double mouseY,
			double verticalAmount
	) {
		if (!isEnabled()
				|| screen != activeScreen
				|| panelBounds == null
				|| maximumScroll == 0
				|| !panelBounds.contains(
				panelTransform == null ? mouseX : panelTransform.toLocalX(mouseX),
				panelTransform == null ? mouseY : panelTransform.toLocalY(mouseY)
		)
				|| verticalAmount == 0) {
			return false;
		}

		scrollOffset = Mth.clamp(
				scrollOffset - (int) Math.signum(verticalAmount),
				0,
				maximumScroll
		);
		return true;
	}

	private static void renderFrame(
			GuiGraphicsExtractor graphics,
			Font font,
			ContainerSidePanelLayout.Bounds bounds
	) {
		// Layers are painted back to front: a shadow offset 4 px down and right, then nested
		// insets for the frame, brass edge, dark and plain brown body, green header, its highlight
		// strip and a brass rule closing the header.
		graphics.fill(bounds.left() + 4, bounds.top() + 4, bounds.right() + 4, bounds.bottom() + 4, SHADOW);
		graphics.fill(bounds.left(), bounds.top(), bounds.right(), bounds.bottom(), FRAME);
		graphics.fill(bounds.left() + 1, bounds.top() + 1, bounds.right() - 1, bounds.bottom() - 1, BRASS_DARK);
		graphics.fill(bounds.left() + 2, bounds.top() + 2, bounds.right() - 2, bounds.bottom() - 2, BROWN_DARK);
		graphics.fill(bounds.left() + 4, bounds.top() + 4, bounds.right() - 4, bounds.bottom() - 3, BROWN);
		graphics.fill(
				bounds.left() + 4,
				bounds.top() + 4,
				bounds.right() - 4,
				bounds.top() + HEADER_HEIGHT,
				GREEN_DARK
		);
		graphics.fill(
				bounds.left() + 5,
				bounds.top() + 5,
				bounds.right() - 5,
				bounds.top() + 7,
				GREEN
		);
		graphics.fill(
				bounds.left() + 4,
				bounds.top() + HEADER_HEIGHT - 2,
				bounds.right() - 4,
				bounds.top() + HEADER_HEIGHT,
				BRASS
		);

		String title = font.plainSubstrByWidth("Available Upgrades", Math.max(1, bounds.width() - 14));
		graphics.text(
				font,
				title,
				(bounds.left() + bounds.right() - font.width(title)) / 2,
				bounds.top() + 7,
				PARCHMENT,
				false
		);
	}

	private static void renderRow(
			GuiGraphicsExtractor graphics,
			Font font,
			ContainerSidePanelLayout.Bounds bounds,
			int top,
			ItemUpgradeAnalyzer.Suggestion suggestion,
			int index
	) {
		// Row layout: item icon at left + 6, text starting 26 px in; the heading line sits at top
		// + 3 and the value line at top + 14.
		int left = bounds.left() + 4;
		int right = bounds.right() - 4;
		int bottom = top + ROW_HEIGHT;
		graphics.fill(left, top, right, bottom, FRAME);
		graphics.fill(left + 1, top + 1, right - 1, bottom - 1, index % 2 == 0 ? GREEN_DARK : BROWN_DARK);
		graphics.fill(left + 2, top + 2, left + 4, bottom - 2, GREEN);
		graphics.fill(left + 4, top + 2, right - 2, top + 3, BROWN_LIGHT);

		graphics.item(suggestion.stack(), left + 6, top + 4);
		graphics.itemDecorations(font, suggestion.stack(), left + 6, top + 4);

		int textLeft = left + 26;
		int textRight = right - 3;
		String heading = suggestion.slotLabel() + " • " + suggestion.itemName();
		heading = font.plainSubstrByWidth(heading, Math.max(1, textRight - textLeft));
		graphics.text(font, heading, textLeft, top + 3, PARCHMENT, false);

		String oldValue = formatValue(suggestion.oldValue());
		String newValue = formatValue(suggestion.newValue());
		int statWidth = Math.max(0, textRight - textLeft);
		// The stat label is first limited to a third of the text width, then trimmed again to
		// whatever is left after the values, and is skipped entirely when the values already reach
		// the right edge.
		String stat = font.plainSubstrByWidth(suggestion.statLabel(), Math.max(0, statWidth / 3));
		graphics.text(font, oldValue, textLeft, top + 14, RED, false);
		// The arrow starts 3 px after the old value and is 7 px wide; the new value begins 9 px
		// after the arrow's start.
		int arrowX = textLeft + font.width(oldValue) + 3;
		drawArrow(graphics, arrowX, top + 17);
		int newX = arrowX + 9;
		graphics.text(font, newValue, newX, top + 14, GREEN_LIGHT, false);
		int statX = newX + font.width(newValue) + 4;
		if (statX < textRight) {
			stat = font.plainSubstrByWidth(stat, textRight - statX);
			graphics.text(font, stat, statX, top + 14, MUTED, false);
		}
	}

	/**
	 * A 6 px shaft at row y, with the head made of three columns at x + 4 to x + 6 whose heights
	 * narrow from 5 to 3 to 1 px.
	 */
	private static void drawArrow(GuiGraphicsExtractor graphics, int x, int y) {
		graphics.fill(x, y, x + 6, y + 1, BRASS);
		graphics.fill(x + 4, y - 2, x + 5, y + 3, BRASS);
		graphics.fill(x + 5, y - 1, x + 6, y + 2, BRASS);
		graphics.fill(x + 6, y, x + 7, y + 1, BRASS);
	}

	private static void renderScrollbar(
			GuiGraphicsExtractor graphics,
			ContainerSidePanelLayout.Bounds bounds,
			int visibleRows,
			int itemCount
	) {
		// maximumScroll is nonzero past this check, so the division below cannot be by zero.
		if (itemCount <= visibleRows || maximumScroll == 0) return;
		int trackTop = bounds.top() + HEADER_HEIGHT + 2;
		int trackBottom = bounds.bottom() - 3;
		int trackHeight = trackBottom - trackTop;
		// Thumb height is proportional to the visible fraction with a 6 px minimum; e.g. a 70 px
		// track with 3 of 7 rows shown gives 30 px, and the thumb reaches the bottom when
		// scrollOffset equals maximumScroll.
		int thumbHeight = Math.max(6, trackHeight * visibleRows / itemCount);
		int thumbTop = trackTop + (trackHeight - thumbHeight) * scrollOffset / maximumScroll;
		graphics.fill(bounds.right() - 6, trackTop, bounds.right() - 4, trackBottom, FRAME);
		graphics.fill(bounds.right() - 6, thumbTop, bounds.right() - 4, thumbTop + thumbHeight, GREEN_LIGHT);
	}

	/**
	 * Values within 0.0001 of a whole number print without decimals (7.00003 becomes "7"); others
	 * get one decimal with Locale.ROOT, so the separator is always a dot (3.14 becomes "3.1").
	 */
	private static String formatValue(double value) {
		if (Math.abs(value - Math.rint(value)) < 0.0001) {
			return Long.toString(Math.round(value));
		}
		return String.format(Locale.ROOT, "%.1f", value);
	}

	private static void clear() {
		activeScreen = null;
		panelBounds = null;
		panelTransform = null;
		scrollOffset = 0;
		maximumScroll = 0;
	}
}
