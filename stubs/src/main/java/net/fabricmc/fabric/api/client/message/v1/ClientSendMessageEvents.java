// Stand-in for the Fabric API class of this name: only what the mod calls.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ClientSendMessageEvents {
    /** A command (without its slash) is sent only if every listener allows it. */
    public static final Event<AllowCommand> ALLOW_COMMAND = new Event<>(AllowCommand.class, listeners -> command -> {
        for (AllowCommand listener : listeners) {
            if (!listener.allowSendCommandMessage(command)) {
                return false;
            }
        }
        return true;
    });

    private ClientSendMessageEvents() { }

    @FunctionalInterface
    public interface AllowCommand {
        boolean allowSendCommandMessage(String command);
    }
}
