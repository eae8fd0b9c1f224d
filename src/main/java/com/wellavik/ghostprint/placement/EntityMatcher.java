package com.wellavik.ghostprint.placement;

import com.wellavik.ghostprint.Ghostprint;
import com.wellavik.ghostprint.schematic.SchematicEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntitySpawnRequest;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** The match rules shared by the ghost renderer and auto-placement. */
public final class EntityMatcher {

    private EntityMatcher() {}

    /** A live entity built from the schematic NBT, or null when it can't be created. */
    public static @Nullable Entity create(SchematicEntity entity, Level level, BlockPos origin) {
        // Any runtime failure while building from the NBT is logged and turned into null, so one
        // bad entity doesn't stop the others.
        try {
            return EntityType.loadEntityRecursive(
                    entity.toWorldTag(origin),
                    level,
                    new EntitySpawnRequest(EntitySpawnReason.LOAD, true),
                    e -> e);
        } catch (RuntimeException e) {
            Ghostprint.LOGGER.warn("Could not create {} from schematic", entity.id(), e);
            return null;
        }
    }

    /** True when {@code level} already holds an entity matching {@code wanted}. */
    public static boolean existsIn(Level level, Entity wanted) {
        // The box grows by 0.5 on every side. That is wider than both tolerances, so any entity
        // that can pass matches() is found.
        AABB search = wanted.getBoundingBox().inflate(SEARCH_MARGIN);
        // The wanted entity is skipped in case it is in the level itself, and removed entities
        // never count.
        return !level.getEntities(wanted.getType(), search,
                        real -> real != wanted && !real.isRemoved() && matches(wanted, real))
                .isEmpty();
    }

    /**
     * True when {@code real} is what the schematic wants here. Hanging entities have to
     * sit on the same block and face, paintings must share the variant and item frames
     * the item; other entities must be close in position. Living entities also compare
     * worn gear.
     */
    public static boolean matches(Entity wanted, Entity real) {
        if (wanted.getType() != real.getType()) return false;
        // Hanging entities are compared by block position and facing, not by their exact
        // coordinates.
        if (wanted instanceof HangingEntity hanging && real instanceof HangingEntity realHanging) {
            if (!hanging.getPos().equals(realHanging.getPos())
                    || hanging.getDirection() != realHanging.getDirection()) return false;
            if (hanging instanceof Painting wantedArt && realHanging instanceof Painting realArt) {
                // Variants are compared by registry key.
                return wantedArt.getVariant().unwrapKey().equals(realArt.getVariant().unwrapKey());
            }
            if (hanging instanceof ItemFrame wantedFrame && realHanging instanceof ItemFrame realFrame) {
                return sameItem(wantedFrame.getItem(), realFrame.getItem());
            }
            // Any other hanging type matches on block and facing alone.
            return true;
        }
        Vec3 offset = real.position().subtract(wanted.position());
        // The squared distances are compared to avoid a square root: 0.3 blocks gives a limit of
        // 0.09.
        if (offset.horizontalDistanceSqr() > HORIZONTAL_TOLERANCE * HORIZONTAL_TOLERANCE) return false;
        if (Math.abs(offset.y) > VERTICAL_TOLERANCE) return false;
        if (wanted instanceof LivingEntity wantedLiving && real instanceof LivingEntity realLiving) {
            // Every slot must agree, and an empty slot matches only another empty slot.
            for (EquipmentSlot slot : EquipmentSlot.VALUES) {
                if (!sameItem(wantedLiving.getItemBySlot(slot), realLiving.getItemBySlot(slot))) return false;
            }
        }
        return true;
    }

    private static boolean sameItem(ItemStack wanted, ItemStack real) {
        // Only the item type is compared, not the count.
        return wanted.isEmpty() ? real.isEmpty() : ItemStack.isSameItem(wanted, real);
    }

    private static final double HORIZONTAL_TOLERANCE = 0.3;

    private static final double VERTICAL_TOLERANCE = 0.5;

    /** How far the search box around the wanted entity is grown. */
    private static final double SEARCH_MARGIN = 0.5;
}
