// Stand-in for Minecraft's LivingEntity: body rotation and the items held and worn, saved under "equipment".
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Saves and reads only equipment, unlike Minecraft's LivingEntity, which also keeps health,
 * effects and more.
 */
public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public float yBodyRot;
    public float yBodyRotO;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        CompoundTag saved = tag.getCompoundOrEmpty("equipment");
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            saved.getCompound(slot.getName()).ifPresent(stack -> setItemSlot(slot, ItemStack.parse(stack)));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        CompoundTag saved = new CompoundTag();
        equipment.forEach((slot, stack) -> {
            if (!stack.isEmpty()) {
                saved.put(slot.getName(), stack.save());
            }
        });
        if (!saved.isEmpty()) {
            tag.put("equipment", saved);
        }
    }
}
