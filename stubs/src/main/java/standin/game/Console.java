// Stand-in game driver (not a Minecraft class): runs the stand-in client from typed console lines.
package standin.game;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Reads console lines from stdin, one command per line, and prints only what the game prints. */
public final class Console {
    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
    private static Minecraft minecraft;
    private static GuiGraphicsExtractor lastFrame;
    private static double mouseX;
    private static double mouseY;

    private Console() {
    }

    public static void boot(String playerName, Path gameDir) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        FabricLoader.getInstance().setGameDir(gameDir);
        minecraft = new Minecraft(new User(playerName));
    }

    public static void run() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.strip();
                if (line.equals("quit")) {
                    break;
                }
                if (!line.isEmpty() && !line.startsWith("#")) {
                    try {
                        command(line);
                    } catch (RuntimeException | IOException e) {
                        System.out.println("[console] error: " + line + ": " + e);
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(minecraft);
        System.out.flush();
    }

    private static void command(String line) throws IOException {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.split("\\s+");
        switch (words[0]) {
            case "connect" -> connect(rest);
            case "disconnect" -> disconnect();
            case "give" -> player().getInventory().setItem(Integer.parseInt(args[0]), item(rest.split("\\s+", 2)[1]));
            case "put" -> chest().getContainer().setItem(Integer.parseInt(args[0]), item(rest.split("\\s+", 2)[1]));
            case "select" -> player().getInventory().setSelectedSlot(Integer.parseInt(rest));
            case "player" -> otherPlayer(rest);
            case "chat" -> {
                Component message = styled(unescape(rest));
                // Only GAME listeners run. On a real Fabric client, ALLOW_GAME listeners may first
                // drop the message and MODIFY_GAME listeners may change it.
                ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(message, false);
                minecraft.gui.hud.getChat().addClientSystemMessage(message);
            }
            case "say" -> {
                // Plain chat meets no ALLOW_CHAT listeners here. Fabric asks those before sending
                // chat, as it asks ALLOW_COMMAND before sending a command.
                if (!rest.startsWith("/") || ClientSendMessageEvents.ALLOW_COMMAND.invoker().allowSendCommandMessage(rest.substring(1))) {
                    System.out.println("[send] " + rest);
                }
            }
            case "open" -> open(line, args);
            case "close" -> {
                if (minecraft.gui.screen() != null) {
                    minecraft.gui.screen().onClose();
                }
                if (minecraft.player != null) {
                    minecraft.player.containerMenu = minecraft.player.inventoryMenu;
                }
            }
            case "look" -> look(args);
            case "key" -> key(line, args);
            case "scroll" -> scroll(Double.parseDouble(rest));
            case "mouse", "click", "drag", "release" -> mouse(words[0], Double.parseDouble(args[0]), Double.parseDouble(args[1]));
            case "tick" -> {
                for (int i = Integer.parseInt(rest); i > 0; i--) {
                    minecraft.tick();
                }
            }
            case "wait" -> {
                for (long i = (Long.parseLong(rest) + 49) / 50; i > 0; i--) {
                    sleep();
                    minecraft.tick();
                }
            }
            case "frame" -> frame();
            case "shot" -> {
                if (lastFrame == null) {
                    throw new IllegalStateException("no frame drawn yet");
                }
                ImageIO.write(lastFrame.image(), "png", Path.of(rest).toFile());
            }
            default -> System.out.println("[console] unknown: " + line);
        }
    }

    private static void connect(String host) {
        minecraft.setConnection(new ClientPacketListener(), new ServerData(host));
        minecraft.level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(minecraft.getUser().getName());
        player.setPos(new Vec3(0.5, 64, 0.5));
        minecraft.player = player;
        minecraft.level.players().add(player);
        minecraft.hitResult = null;
        minecraft.gameRenderer.mainCamera().setup(player);
        System.out.println("[game] connected to " + host);
    }

    private static void disconnect() {
        minecraft.gui.setScreen(null);
        minecraft.setConnection(null, null);
        minecraft.level = null;
        minecraft.player = null;
        minecraft.hitResult = null;
        System.out.println("[game] disconnected");
    }

    /** NAME DISPLAY BELOW X Y Z; a later line for the same name replaces that player. */
    private static void otherPlayer(String rest) {
        List<String> words = tokens(rest);
        // The local player's own name sets its nameplate instead of adding a second player.
        boolean local = player().getName().getString().equalsIgnoreCase(words.get(0));
        AbstractClientPlayer player = local ? player() : new RemotePlayer(words.get(0));
        player.displayName = words.get(1).equals("-") ? null : styled(unescape(words.get(1)));
        player.belowName = words.get(2).equals("-") ? null : styled(unescape(words.get(2)));
        player.setPos(new Vec3(Double.parseDouble(words.get(3)), Double.parseDouble(words.get(4)), Double.parseDouble(words.get(5))));
        List<AbstractClientPlayer> players = level().players();
        if (!local) {
            players.removeIf(other -> other instanceof RemotePlayer && other.getName().getString().equals(words.get(0)));
            players.add(player);
        }
    }

    private static void open(String line, String[] args) {
        LocalPlayer player = player();
        if (args[0].equals("inventory")) {
            minecraft.gui.setScreen(new InventoryScreen(player));
        } else if (args[0].equals("chest") && args.length > 1) {
            int rows = Integer.parseInt(args[1]);
            ChestMenu menu = new ChestMenu(player.getInventory(), new SimpleContainer(rows * 9), rows);
            player.containerMenu = menu;
            minecraft.gui.setScreen(new ContainerScreen(menu, player.getInventory(), Component.literal("Chest")));
        } else {
            System.out.println("[console] unknown: " + line);
        }
    }

    private static void look(String[] args) {
        BlockPos pos = new BlockPos(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
        Vec3 centre = Vec3.atCenterOf(pos);
        player().lookAt(centre);
        minecraft.gameRenderer.mainCamera().setup(player());
        // As in the game, a block beyond the 4.5-block reach is no hit: the ray ends in a miss
        // that names the block holding its end point.
        Vec3 eye = player().getEyePosition();
        Vec3 end = eye.add(player().getLookAngle().scale(4.5));
        // Reach is measured to the block's centre, while the game clips the ray against the
        // block's shape. So a block whose near face is within 4.5 but whose centre is not is a hit
        // in the game and a miss here.
        minecraft.hitResult = eye.distanceTo(centre) <= 4.5
                ? new BlockHitResult(centre, pos)
                : BlockHitResult.miss(end, new BlockPos((int) Math.floor(end.x), (int) Math.floor(end.y), (int) Math.floor(end.z)));
    }

    /** Keys go to the key mappings while no screen is open; Escape closes an open screen. */
    private static void key(String line, String[] args) {
        String name = args[0];
        int key = switch (name) {
            case "escape" -> InputConstants.KEY_ESCAPE;
            case "tab" -> InputConstants.KEY_TAB;
            case "delete" -> InputConstants.KEY_DELETE;
            default -> name.matches("[a-z0-9]") ? Character.toUpperCase(name.charAt(0)) : -1;
        };
        String action = args.length > 1 ? args[1] : "";
        if (key < 0 || !action.matches("down|up|press")) {
            System.out.println("[console] unknown: " + line);
            return;
        }
        if (!action.equals("up")) {
            Screen screen = minecraft.gui.screen();
            if (screen == null) {
                KeyMapping.set(key, true);
            } else if (key == InputConstants.KEY_ESCAPE) {
                screen.onClose();
            }
        }
        if (!action.equals("down")) {
            KeyMapping.set(key, false);
        }
    }

    /** Through the mouse handler's own scroll method, as the window callback would. */
    private static void scroll(double amount) {
        try {
            Method onScroll = MouseHandler.class.getDeclaredMethod("onScroll", long.class, double.class, double.class);
            onScroll.setAccessible(true);
            onScroll.invoke(minecraft.mouseHandler, 0L, 0.0, amount);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void mouse(String action, double x, double y) {
        double dragX = x - mouseX;
        double dragY = y - mouseY;
        mouseX = x;
        mouseY = y;
        minecraft.mouseHandler.setPosition(x, y);
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            return;
        }
        MouseButtonEvent event = new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0));
        switch (action) {
            case "mouse" -> screen.mouseMoved(x, y);
            case "click" -> screen.mouseClicked(event, false);
            case "drag" -> screen.mouseDragged(event, dragX, dragY);
            default -> screen.mouseReleased(event);
        }
    }

    /** World events (when in a level), then the HUD and chat or the open screen; prints the texts drawn. */
    private static void frame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        if (minecraft.level != null) {
            LevelExtractionEvents.END_EXTRACTION.invoker().endExtraction(new LevelExtractionContext());
            LevelRenderState state = new LevelRenderState();
            state.cameraRenderState.pos = minecraft.gameRenderer.mainCamera().position();
            LevelRenderEvents.AFTER_TRANSLUCENT_TERRAIN.invoker().afterTranslucentTerrain(new LevelRenderContext(new PoseStack(), state));
        }
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            HudElementRegistry.renderAll(graphics);
            minecraft.gui.hud.getChat().extractRenderState(graphics);
        } else {
            screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0);
        }
        graphics.texts().forEach(text -> System.out.println("[frame] " + text));
        lastFrame = graphics;
    }

    private static ItemStack item(String json) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        ItemStack stack = new ItemStack(Items.get(Identifier.parse(object.get("item").getAsString())),
                object.has("count") ? object.get("count").getAsInt() : 1);
        if (object.has("name")) {
            stack.set(DataComponents.CUSTOM_NAME, styled(object.get("name").getAsString()));
        }
        if (object.has("model")) {
            stack.set(DataComponents.ITEM_MODEL, Identifier.parse(object.get("model").getAsString()));
        }
        if (object.has("lore")) {
            List<Component> lines = new ArrayList<>();
            object.getAsJsonArray("lore").forEach(line -> lines.add(styled(line.getAsString())));
            stack.set(DataComponents.LORE, new ItemLore(List.copyOf(lines)));
        }
        if (object.has("tooltip_style")) {
            stack.set(DataComponents.TOOLTIP_STYLE, Identifier.parse(object.get("tooltip_style").getAsString()));
        }
        if (object.has("custom_data")) {
            JsonElement data = object.get("custom_data");
            stack.set(DataComponents.CUSTOM_DATA, new CustomData(data.isJsonPrimitive() ? data.getAsString() : data.toString()));
        }
        return stack;
    }

    /** § codes become styled siblings: a colour code starts a fresh style, a format code adds to it. */
    static MutableComponent styled(String text) {
        MutableComponent root = Component.empty();
        Style style = Style.EMPTY;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            ChatFormatting format = text.charAt(i) == '§' && i + 1 < text.length() ? ChatFormatting.getByCode(text.charAt(i + 1)) : null;
            if (format == null) {
                run.append(text.charAt(i));
                continue;
            }
            if (run.length() > 0) {
                root.append(Component.literal(run.toString()).withStyle(style));
                run.setLength(0);
            }
            style = format.isColor() ? Style.EMPTY.applyFormat(format) : style.applyFormat(format);
            i++;
        }
        if (run.length() > 0) {
            root.append(Component.literal(run.toString()).withStyle(style));
        }
        return root;
    }

    private static String unescape(String text) {
        Matcher matcher = UNICODE_ESCAPE.matcher(text);
        return matcher.replaceAll(match -> Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(match.group(1), 16))));
    }

    /** Words split on spaces; double quotes group a word that holds spaces. */
    private static List<String> tokens(String text) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : text.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                word = word == null ? new StringBuilder() : word;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
            } else {
                word = (word == null ? new StringBuilder() : word).append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    private static LocalPlayer player() {
        if (minecraft.player == null) {
            throw new IllegalStateException("not connected");
        }
        return minecraft.player;
    }

    private static ClientLevel level() {
        player();
        return minecraft.level;
    }

    private static ChestMenu chest() {
        if (!(minecraft.gui.screen() instanceof ContainerScreen screen)) {
            throw new IllegalStateException("no chest open");
        }
        return screen.getMenu();
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
