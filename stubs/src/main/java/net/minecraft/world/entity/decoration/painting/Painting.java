// Stand-in for Minecraft's Painting: a horizontal facing (saved as "facing", 2D) and a variant ("variant").
package net.minecraft.world.entity.decoration.painting;

import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.level.Level;

public class Painting extends HangingEntity {
    private static final Identifier VARIANTS = Identifier.withDefaultNamespace("painting_variant");

    private Holder<PaintingVariant> variant = variant("kebab");

    public Painting(EntityType<? extends Painting> type, Level level) {
        super(type, level);
    }

    private static Holder<PaintingVariant> variant(String id) {
        Identifier parsed = Identifier.tryParse(id);
        return new Holder<>(ResourceKey.create(VARIANTS, parsed != null ? parsed : Identifier.withDefaultNamespace("kebab")));
    }

    public Holder<PaintingVariant> getVariant() {
        return variant;
    }

    /**
     * Fixed at one block each way, unlike Minecraft, where a painting's width and height come from
     * its variant, up to four blocks.
     */
    @Override
    protected double halfWidth() {
        return 0.5;
    }

    @Override
    protected Direction readFacing(CompoundTag tag) {
        return Direction.from2DDataValue(tag.getByteOr("facing", (byte) 0));
    }

    @Override
    protected void writeFacing(CompoundTag tag, Direction facing) {
        tag.putByte("facing", (byte) facing.get2DDataValue());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        variant = variant(tag.getStringOr("variant", "minecraft:kebab"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("variant", variant.unwrapKey().orElseThrow().identifier().toString());
    }
}
