// Stand-in for Minecraft's EntityType: the stand-in game's entity kinds, made from their saved tags.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.GlowItemFrame;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Only four kinds go into BY_ID, and PLAYER is kept out of it, unlike Minecraft's entity registry,
 * which holds many more kinds, the player among them.
 */
public final class EntityType<T extends Entity> {
    /** Every entity type by id; BuiltInRegistries.ENTITY_TYPE reads it. */
    public static final Map<Identifier, EntityType<?>> BY_ID = new LinkedHashMap<>();

    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new, 0.5, 1.975);
    public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame", ItemFrame::new, 0.5, 0.5);
    public static final EntityType<GlowItemFrame> GLOW_ITEM_FRAME = register("glow_item_frame", GlowItemFrame::new, 0.5, 0.5);
    public static final EntityType<Painting> PAINTING = register("painting", Painting::new, 0.5, 0.5);
    /** Players join the level; they are never made from a tag. */
    public static final EntityType<Player> PLAYER = new EntityType<>(Identifier.withDefaultNamespace("player"), null, 0.6, 1.8);

    private final Identifier id;
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final double width;
    private final double height;

    private EntityType(Identifier id, BiFunction<EntityType<T>, Level, T> factory, double width, double height) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, BiFunction<EntityType<T>, Level, T> factory,
            double width, double height) {
        EntityType<T> type = new EntityType<>(Identifier.withDefaultNamespace(name), factory, width, height);
        BY_ID.put(type.id, type);
        return type;
    }

    public static Identifier getKey(EntityType<?> type) {
        return type.id;
    }

    public Identifier id() {
        return id;
    }

    public double width() {
        return width;
    }

    public double height() {
        return height;
    }

    public T create(Level level) {
        return factory.apply(this, level);
    }

    /** The entity its tag's "id" names, loaded from the tag (passengers aside: the stand-in's entities carry none). */
    public static @Nullable Entity loadEntityRecursive(CompoundTag tag, Level level, EntitySpawnRequest request,
            Function<Entity, Entity> onLoaded) {
        Identifier id = Identifier.tryParse(tag.getStringOr("id", ""));
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getValue(id);
        if (type == null || type == PLAYER) {
            return null;
        }
        Entity entity = type.create(level);
        entity.load(tag);
        return onLoaded.apply(entity);
    }
}
