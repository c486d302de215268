/*
 * Shows a one-time welcome in chat, two lines pointing to /re, when the player is in a world on a
 * host under hypixel.net. Each call to tick looks at the current connection and checks the server
 * at most once per connection, since it records the connection it handled in a static field. That
 * field is cleared whenever the player leaves the world, so the next connection is checked again.
 * Once the settings report the welcome as shown, no further message is added.
 */
package dev.torvatia.ravengardenhanced.client.feature.session;

import dev.torvatia.ravengardenhanced.client.config.RavengardEnhancedSettings;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;

public final class HypixelWelcomeController {
    /**
     * Compared by identity, so any new connection object, such as after a reconnect, counts as
     * unhandled.
     */
    private static ClientPacketListener announcedConnection;

    private HypixelWelcomeController() {
    }

    public static void tick(Minecraft minecraftClient) {
        ClientPacketListener connection = minecraftClient.getConnection();
        if (connection == null || minecraftClient.player == null) {
            // Clearing here lets a later join, even to the same server, be checked again.
            announcedConnection = null;
            return;
        }
        if (connection == announcedConnection) {
            return;
        }
        // A non-Hypixel server is not recorded, so this host check repeats on every call while
        // connected there.
        if (!isHypixel(minecraftClient.getCurrentServer())) {
            return;
        }
        // Recorded before the settings check, so the settings are read at most once per connection
        // whether or not the message is shown.
        announcedConnection = connection;

        RavengardEnhancedSettings settings = RavengardEnhancedSettings.get();
        if (settings.hasShownHypixelWelcome()) {
            return;
        }

        minecraftClient.gui.hud.getChat().addClientSystemMessage(Component
                .literal("Thank you for installing ")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal("Ravengard Enhanced!").withStyle(ChatFormatting.AQUA)));
        minecraftClient.gui.hud.getChat().addClientSystemMessage(Component
                .literal("To configure the mod, use ")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal("/re").withStyle(ChatFormatting.GOLD))
                .append(Component.literal(".").withStyle(ChatFormatting.GRAY)));
        // The flag is set only after both lines are added.
        settings.markHypixelWelcomeShown();
    }

    private static boolean isHypixel(ServerData server) {
        if (server == null || server.ip == null) {
            return false;
        }

        // Strip the port and any trailing dots before matching the domain.
        String host = server.ip.trim().toLowerCase(Locale.ROOT);
        // For example, " MC.Hypixel.net:25565 " becomes "mc.hypixel.net" after trimming,
        // lowercasing and cutting at the first colon.
        int portSeparator = host.indexOf(':');
        if (portSeparator >= 0) {
            host = host.substring(0, portSeparator);
        }
        while (host.endsWith(".")) {
            host = host.substring(0, host.length() - 1);
        }

        // The leading dot in the suffix makes "mc.hypixel.net" match but "nothypixel.net" fail.
        return host.equals("hypixel.net") || host.endsWith(".hypixel.net");
    }
}
