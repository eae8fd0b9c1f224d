// Stand-in for Minecraft's client (the game itself), for Ghostprint's stand-in host: its state, its worlds and its tick.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLevelEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static @Nullable Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui;
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public @Nullable MultiPlayerGameMode gameMode;
    public @Nullable HitResult hitResult;
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private @Nullable ClientPacketListener connection;
    private @Nullable IntegratedServer singleplayerServer;
    private @Nullable ServerData currentServer;
    private @Nullable String session;
    /** The worlds entered in this run, by session and dimension, so coming back finds their blocks. */
    private final Map<String, Level.Content> worlds = new HashMap<>();
    private boolean shiftDown;
    private boolean controlDown;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
        this.gui = new Gui(this);
    }

    public static Minecraft getInstance() {
        if (instance == null) {
            throw new IllegalStateException("The game hasn't started");
        }
        return instance;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public @Nullable IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public @Nullable ServerData getCurrentServer() {
        return currentServer;
    }

    public boolean hasShiftDown() {
        return shiftDown;
    }

    public boolean hasControlDown() {
        return controlDown;
    }

    /** The modifier keys held down, as the host's press command gives them. */
    public void setModifiers(boolean shift, boolean control) {
        shiftDown = shift;
        controlDown = control;
    }

    /**
     * Enters a singleplayer world (a {@code worldName}) or a server (an {@code address}) in a dimension. Another
     * world or server is left first; a new dimension of the same one is a level change only.
     */
    public void joinLevel(@Nullable String worldName, @Nullable String address, String dimension) {
        String target = worldName != null ? "singleplayer:" + worldName : "server:" + address;
        if (!target.equals(session)) {
            disconnect();
        }
        ResourceKey<Level> key = Level.dimensionKey(dimension);
        Level.Content content = worlds.computeIfAbsent(target + "|" + key.identifier(), k -> new Level.Content());
        ClientLevel newLevel = new ClientLevel(key, content);
        if (player == null) {
            session = target;
            connection = new ClientPacketListener();
            gameMode = new MultiPlayerGameMode();
            if (worldName != null) {
                singleplayerServer = new IntegratedServer(gameDirectory.toPath().resolve("saves").resolve(worldName));
            } else {
                currentServer = new ServerData(address);
            }
            player = new LocalPlayer(this, newLevel, connection, new GameProfile("Player"));
            player.setPos(new Vec3(0.5, 64, 0.5));
        }
        player.setLevel(newLevel);
        if (singleplayerServer != null) {
            singleplayerServer.addLevel(new ServerLevel(key, content));
        }
        level = newLevel;
        ClientLevelEvents.AFTER_CLIENT_LEVEL_CHANGE.invoker().afterLevelChange(this, newLevel);
    }

    /** Leaves the world or server, if in one. */
    public void disconnect() {
        if (level == null) {
            return;
        }
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        level = null;
        player = null;
        gameMode = null;
        hitResult = null;
        connection = null;
        singleplayerServer = null;
        currentServer = null;
        session = null;
    }

    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
    }

    /** One client tick: last tick's outlines dropped, the mods' start handlers, the screen, the player's keys and clicks, the end handlers, the server's tick. */
    public void tick() {
        Gizmos.clear();
        hitResult = player != null ? player.pick(player.blockInteractionRange(), 1.0F, false) : null;
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        gui.tick();
        if (player != null) {
            while (options.keyPickItem.consumeClick()) {
                pickBlock();
            }
            while (options.keyUse.consumeClick()) {
                startUseItem();
            }
            while (options.keyAttack.consumeClick()) {
                startAttack();
            }
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (singleplayerServer != null) {
            singleplayerServer.tick();
        }
    }

    /** A right click: on the block under the crosshair, main hand first, until one hand does something. */
    private void startUseItem() {
        if (!(hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = gameMode.useItemOn(player, hand, hit);
            if (result != InteractionResult.PASS) {
                return;
            }
        }
    }

    private void startAttack() {
        if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            gameMode.startDestroyBlock(player, hit.getBlockPos(), hit.getDirection());
        }
    }

    /** A middle click: the looked-at block's item is selected from the hotbar, or in creative put in hand. */
    private void pickBlock() {
        if (!(hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }
        Item item = level.getBlockState(hit.getBlockPos()).getBlock().asItem();
        for (int slot = 0; slot < 9 && item != Items.AIR; slot++) {
            if (player.getInventory().getItem(slot).is(item)) {
                player.getInventory().setSelectedSlot(slot);
                return;
            }
        }
        if (item != Items.AIR && player.isCreative()) {
            player.getInventory().setItem(player.getInventory().getSelectedSlot(), new ItemStack(item));
        }
    }
}
