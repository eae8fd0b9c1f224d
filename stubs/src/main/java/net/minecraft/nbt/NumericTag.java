// Stand-in for Minecraft's numeric NBT tags' shared base: any of them can be read as any number type.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();
}
