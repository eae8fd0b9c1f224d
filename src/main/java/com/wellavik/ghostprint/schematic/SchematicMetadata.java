package com.wellavik.ghostprint.schematic;

import net.minecraft.core.BlockPos;

import org.jspecify.annotations.Nullable;

/** Header fields of a schematic plus its placement offset and an optional origin. */
public record SchematicMetadata(String name, String author, long date, BlockPos offset, @Nullable BlockPos origin) {
    /**
     * Placeholder header: no author, date 0, zero offset and no origin.
     */
    public static SchematicMetadata empty(String name) {
        return new SchematicMetadata(name, "", 0, BlockPos.ZERO, null);
    }
}
