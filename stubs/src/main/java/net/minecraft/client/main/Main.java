// Stand-in host for Ghostprint: starts the game and Fabric Loader, then takes the player's input as commands on stdin.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntitySpawnRequest;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.Vec3;

public final class Main {
    private static Minecraft minecraft;
    private static boolean running = true;

    private Main() {
    }

    /** java ... net.minecraft.client.main.Main [GAME_DIR]; commands on stdin, one a line ("help" lists them). */
    public static void main(String[] args) throws Exception {
        // Unlike the game's own Main, which takes options such as --gameDir and opens a window,
        // this takes an optional first argument as the game directory ("run" if there is none). It
        // then reads commands from stdin until "quit" runs or input ends.
        start(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (running && (line = in.readLine()) != null) {
            System.out.println("> " + line);
            HostCommands.run(line);
        }
        if (running) {
            HostCommands.run("quit");
        }
    }

    /** The game's start: Fabric Loader reads the mods, the game is made, each mod's client entrypoint runs. */
    public static Minecraft start(Path gameDir) {
        // In a real Fabric launch, Fabric Loader starts before the game's main method runs. Here
        // the host loads the mods itself, then makes the game, then calls each "client"
        // entrypoint.
        FabricLoaderImpl.INSTANCE.load(gameDir);
        minecraft = new Minecraft(gameDir.toFile());
        registerCommands();
        ScreenCommands.register();
        RenderCommands.register();
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        return minecraft;
    }

    private static void registerCommands() {
        HostCommands.register("help", "", args -> HostCommands.COMMANDS.forEach((name, command) ->
                System.out.println("  " + name + " " + command.usage())));
        HostCommands.register("setblock", "X Y Z STATE [item=ID[*COUNT] ...]", args -> {
            BlockPos pos = pos(args, 0);
            level().setBlock(pos, parseState(args[3]), 3);
            if (args.length > 4) {
                fillContainer(pos, Arrays.copyOfRange(args, 4, args.length));
            }
        });
        HostCommands.register("fill", "X1 Y1 Z1 X2 Y2 Z2 STATE", args -> {
            BlockPos a = pos(args, 0);
            BlockPos b = pos(args, 3);
            BlockState state = parseState(args[6]);
            for (int x = Math.min(a.getX(), b.getX()); x <= Math.max(a.getX(), b.getX()); x++) {
                for (int y = Math.min(a.getY(), b.getY()); y <= Math.max(a.getY(), b.getY()); y++) {
                    for (int z = Math.min(a.getZ(), b.getZ()); z <= Math.max(a.getZ(), b.getZ()); z++) {
                        level().setBlock(new BlockPos(x, y, z), state, 3);
                    }
                }
            }
        });
        HostCommands.register("summon", "ID X Y Z [facing=DIR] [yaw=DEG] [item=ID] [variant=ID] [head|chest|legs|feet|mainhand|offhand=ID]",
                Main::summon);
        HostCommands.register("unload", "CX CZ", args -> level().unloadChunk(HostCommands.intArg(args[0]), HostCommands.intArg(args[1])));
        HostCommands.register("block", "X Y Z", args -> {
            BlockPos pos = pos(args, 0);
            BlockEntity blockEntity = level().getBlockEntity(pos);
            System.out.println(level().getBlockState(pos) + (blockEntity != null ? " " + blockEntity.saveWithoutMetadata(level().registryAccess()) : ""));
        });
        HostCommands.register("entities", "", args -> level().getEntities((Entity) null,
                new net.minecraft.world.phys.AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7), e -> true)
                .forEach(e -> System.out.println(e.save())));

        HostCommands.register("tp", "X Y Z [YAW PITCH]", args -> {
            player().setPos(new Vec3(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2])));
            if (args.length > 4) {
                player().setYRot(Float.parseFloat(args[3]));
                player().setXRot(Float.parseFloat(args[4]));
            }
        });
        HostCommands.register("look", "X Y Z", args -> {
            Vec3 delta = Vec3.atCenterOf(pos(args, 0)).subtract(player().getEyePosition());
            player().setYRot((float) Math.toDegrees(Math.atan2(-delta.x, delta.z)));
            player().setXRot((float) Math.toDegrees(Math.atan2(-delta.y, Math.sqrt(delta.horizontalDistanceSqr()))));
        });
        HostCommands.register("gamemode", "creative|survival|adventure|spectator", args -> {
            // In the real game, a mode change goes through the server's /gamemode command. Here
            // only the client's local mode is set.
            player();
            minecraft.gameMode.setLocalMode(GameType.valueOf(args[0].toUpperCase(java.util.Locale.ROOT)));
        });
        HostCommands.register("give", "ITEM [COUNT]", args -> {
            Item item = BuiltInRegistries.ITEM.getValue(id(args[0]));
            player().getInventory().add(new ItemStack(item, args.length > 1 ? HostCommands.intArg(args[1]) : 1));
        });
        HostCommands.register("slot", "N (0-8)", args -> player().getInventory().setSelectedSlot(HostCommands.intArg(args[0])));
        HostCommands.register("inventory", "", args -> {
            for (int slot = 0; slot < 41; slot++) {
                ItemStack stack = player().getInventory().getItem(slot);
                if (!stack.isEmpty()) {
                    System.out.println("  " + slot + (slot == player().getInventory().getSelectedSlot() ? "*" : "") + ": " + stack);
                }
            }
        });
        HostCommands.register("world", "NAME [DIMENSION]", args -> minecraft.joinLevel(args[0], null, args.length > 1 ? args[1] : "overworld"));
        HostCommands.register("server", "ADDRESS [DIMENSION]", args -> minecraft.joinLevel(null, args[0], args.length > 1 ? args[1] : "overworld"));
        HostCommands.register("disconnect", "", args -> minecraft.disconnect());
        HostCommands.register("quit", "", args -> {
            minecraft.stop();
            running = false;
        });

        HostCommands.register("attack", "", args -> click(minecraft.options.keyAttack.getKey()));
        HostCommands.register("use", "", args -> click(minecraft.options.keyUse.getKey()));
        HostCommands.register("pick", "", args -> click(minecraft.options.keyPickItem.getKey()));
        HostCommands.register("press", "[shift+][ctrl+]KEY", args -> {
            String key = args[0];
            boolean shift = key.toLowerCase(java.util.Locale.ROOT).contains("shift+");
            boolean control = key.toLowerCase(java.util.Locale.ROOT).contains("ctrl+");
            InputConstants.Key pressed = InputConstants.byName(key.substring(key.lastIndexOf('+') + 1));
            if (pressed == InputConstants.UNKNOWN) {
                throw new IllegalArgumentException("unknown key " + key);
            }
            minecraft.setModifiers(shift, control);
            try {
                click(pressed);
            } finally {
                minecraft.setModifiers(false, false);
            }
        });
        HostCommands.register("bind", "MAPPING KEY", args -> {
            KeyMapping mapping = KeyMapping.ALL.stream()
                    .filter(m -> m.getName().equals(args[0]) || m.getName().endsWith("." + args[0])).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("unknown mapping " + args[0]));
            mapping.setKey(InputConstants.byName(args[1]));
            System.out.println(mapping.getName() + " bound to " + mapping.getKey().getDisplayName());
        });
        HostCommands.register("tick", "[N]", args -> {
            for (int i = args.length > 0 ? HostCommands.intArg(args[0]) : 1; i > 0; i--) {
                minecraft.tick();
            }
        });
    }

    /** A key or button press: with a screen open it goes to the screen (Escape closes it), else it counts and a tick runs. */
    private static void click(InputConstants.Key key) {
        if (minecraft.gui.screen() != null) {
            if (key.equals(InputConstants.byName("Escape"))) {
                minecraft.gui.screen().onClose();
            }
            return;
        }
        // The real game runs ticks on a timer, twenty a second. Here a tick runs only after a
        // click or a "tick" command, so nothing happens between commands.
        KeyMapping.click(key);
        minecraft.tick();
    }

    private static ClientLevel level() {
        if (minecraft.level == null) {
            throw new IllegalStateException("not in a world (use: world NAME)");
        }
        return minecraft.level;
    }

    private static LocalPlayer player() {
        level();
        return minecraft.player;
    }

    private static BlockPos pos(String[] args, int from) {
        return new BlockPos(HostCommands.intArg(args[from]), HostCommands.intArg(args[from + 1]), HostCommands.intArg(args[from + 2]));
    }

    private static Identifier id(String text) {
        Identifier id = Identifier.tryParse(text);
        if (id == null) {
            throw new IllegalArgumentException("bad id " + text);
        }
        return id;
    }

    /** A state written as minecraft:oak_log[axis=x]; unknown blocks, properties and values are refused. */
    static BlockState parseState(String text) {
        int bracket = text.indexOf('[');
        Identifier id = id(bracket < 0 ? text : text.substring(0, bracket));
        Block block = BuiltInRegistries.BLOCK.getOptional(id).orElseThrow(() -> new IllegalArgumentException("unknown block " + id));
        BlockState state = block.defaultBlockState();
        if (bracket >= 0) {
            for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
                String[] kv = pair.split("=", 2);
                Property<?> property = state.getProperties().stream().filter(p -> p.getName().equals(kv[0])).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException(id + " has no property " + kv[0]));
                state = withValue(state, property, kv[1]);
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return state.setValue(property, property.getValue(value)
                .orElseThrow(() -> new IllegalArgumentException(property.getName() + " can't be " + value)));
    }

    /** Puts items in the block entity at pos, slot by slot, as {Items: [{Slot, id, count}]}. */
    private static void fillContainer(BlockPos pos, String[] items) {
        BlockEntity blockEntity = level().getBlockEntity(pos);
        if (blockEntity == null) {
            throw new IllegalArgumentException("no block entity at " + pos.toShortString());
        }
        ListTag list = new ListTag();
        for (int slot = 0; slot < items.length; slot++) {
            String[] item = items[slot].substring(items[slot].indexOf('=') + 1).split("\\*");
            CompoundTag stack = new ItemStack(BuiltInRegistries.ITEM.getValue(id(item[0])),
                    item.length > 1 ? HostCommands.intArg(item[1]) : 1).save();
            stack.putByte("Slot", (byte) slot);
            list.add(stack);
        }
        CompoundTag data = new CompoundTag();
        data.put("Items", list);
        blockEntity.loadWithComponents(TagValueInput.create(null, level().registryAccess(), data));
    }

    /** Makes the entity from a tag as its saved form has it; a hanging one hangs in the cell X Y Z. */
    private static void summon(String[] args) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id(args[0]).toString());
        Vec3 at = new Vec3(Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]));
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(at.x));
        pos.add(DoubleTag.valueOf(at.y));
        pos.add(DoubleTag.valueOf(at.z));
        tag.put("Pos", pos);
        BlockPos cell = BlockPos.containing(at);
        tag.putIntArray("block_pos", new int[] {cell.getX(), cell.getY(), cell.getZ()});
        CompoundTag equipment = new CompoundTag();
        for (String option : Arrays.copyOfRange(args, 4, args.length)) {
            String[] kv = option.split("=", 2);
            switch (kv[0]) {
                case "facing" -> {
                    net.minecraft.core.Direction facing = net.minecraft.core.Direction.valueOf(kv[1].toUpperCase(java.util.Locale.ROOT));
                    tag.putByte("Facing", (byte) facing.get3DDataValue());
                    tag.putByte("facing", (byte) facing.get2DDataValue());
                }
                case "yaw" -> {
                    ListTag rotation = new ListTag();
                    rotation.add(FloatTag.valueOf(Float.parseFloat(kv[1])));
                    rotation.add(FloatTag.valueOf(0));
                    tag.put("Rotation", rotation);
                }
                case "item" -> tag.put("Item", new ItemStack(BuiltInRegistries.ITEM.getValue(id(kv[1]))).save());
                case "variant" -> tag.putString("variant", id(kv[1]).toString());
                default -> {
                    EquipmentSlot slot = EquipmentSlot.valueOf(kv[0].toUpperCase(java.util.Locale.ROOT));
                    equipment.put(slot.getName(), new ItemStack(BuiltInRegistries.ITEM.getValue(id(kv[1]))).save());
                }
            }
        }
        if (!equipment.isEmpty()) {
            tag.put("equipment", equipment);
        }
        // In the real game, a command spawns the entity on the server, which sends it to clients.
        // Here the entity is loaded from the tag and added straight to the client level.
        Entity entity = EntityType.loadEntityRecursive(tag, level(), new EntitySpawnRequest(EntitySpawnReason.COMMAND, true), e -> e);
        if (entity == null) {
            throw new IllegalArgumentException("unknown entity " + args[0]);
        }
        level().addFreshEntity(entity);
    }
}
