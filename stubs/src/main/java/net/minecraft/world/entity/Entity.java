// Stand-in for Minecraft's Entity: position, rotation, box and saved tag of an entity in a level.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    protected Level level;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public boolean horizontalCollision;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    /** Nothing in the stand-in reads an entity's id, so none is kept. */
    public void setId(int id) {
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** The horizontal way the entity looks. */
    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public boolean onGround() {
        return true;
    }

    /** The stand-in has no way to remove an entity, so none ever is. */
    public boolean isRemoved() {
        return false;
    }

    /** The type's width and height, standing on the position. */
    public AABB getBoundingBox() {
        double half = type.width() / 2;
        return new AABB(position.x - half, position.y, position.z - half, position.x + half, position.y + type.height(), position.z + half);
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getListOrEmpty("Pos");
        setPos(new Vec3(pos.getDoubleOr(0, 0), pos.getDoubleOr(1, 0), pos.getDoubleOr(2, 0)));
        ListTag rotation = tag.getListOrEmpty("Rotation");
        yRot = rotation.getFloatOr(0, 0);
        xRot = rotation.getFloatOr(1, 0);
        readAdditionalSaveData(tag);
    }

    /** The entity's tag: its id, position, rotation and its kind's own data. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", EntityType.getKey(type).toString());
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(position.x));
        pos.add(DoubleTag.valueOf(position.y));
        pos.add(DoubleTag.valueOf(position.z));
        tag.put("Pos", pos);
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        addAdditionalSaveData(tag);
        return tag;
    }

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override
    public String toString() {
        return EntityType.getKey(type) + " at " + position;
    }
}
