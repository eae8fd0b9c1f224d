// Stand-in for Minecraft's Player: inventory, hands, eyes, reach and ray cast of a player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    /**
     * Fixed, unlike Minecraft, where eye height drops when crouching or swimming.
     */
    private static final double EYE_HEIGHT = 1.62;

    private final Inventory inventory = new Inventory();
    private final GameProfile gameProfile;
    public final InventoryMenu inventoryMenu = new InventoryMenu(0);

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelectedItem();
    }

    public ItemStack getOffhandItem() {
        return inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public abstract boolean isSpectator();

    public abstract boolean isCreative();

    public boolean hasInfiniteMaterials() {
        return isCreative();
    }

    public Vec3 getEyePosition() {
        return position().add(0, EYE_HEIGHT, 0);
    }

    /** The unit vector the player looks along: yaw 0 is south, pitch 90 straight down. */
    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored here; Minecraft blends last tick's rotation into this one by it.
        double yaw = Math.toRadians(getYRot());
        double pitch = Math.toRadians(getXRot());
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** The block the player looks at within {@code range}, or a miss; fluids are looked through. */
    public HitResult pick(double range, float partialTick, boolean includeFluids) {
        // includeFluids and partialTick go unused, unlike Minecraft, which can stop at fluids and
        // interpolates the eye position.
        Vec3 from = getEyePosition();
        return level().clip(from, from.add(getViewVector(partialTick).scale(range)));
    }

    public double blockInteractionRange() {
        return isCreative() ? 5.0 : 4.5;
    }

    /** Whether the block's cube is within reach of the eyes, plus {@code margin}. */
    public boolean isWithinBlockInteractionRange(BlockPos pos, double margin) {
        AABB box = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
        Vec3 eye = getEyePosition();
        Vec3 nearest = new Vec3(Math.max(box.minX, Math.min(eye.x, box.maxX)), Math.max(box.minY, Math.min(eye.y, box.maxY)),
                Math.max(box.minZ, Math.min(eye.z, box.maxZ)));
        double reach = blockInteractionRange() + margin;
        return eye.distanceToSqr(nearest) < reach * reach;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
