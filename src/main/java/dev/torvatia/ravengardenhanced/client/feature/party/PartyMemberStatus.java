/*
 * One row of data for PartyHud: name, level, class (may be null), dungeon health (may be null or
 * blank), and flags that choose death text, leader star, row highlight and range fallback.
 */
package dev.torvatia.ravengardenhanced.client.feature.party;

import dev.torvatia.ravengardenhanced.client.feature.classification.RavengardClass;

import net.minecraft.network.chat.Component;

public record PartyMemberStatus(
        String name,
        int level,
        RavengardClass playerClass,
        Component dungeonHealth,
        boolean dead,
        boolean leader,
        boolean local,
        boolean visible
) {
}
