// Stand-in for Minecraft's References: the kinds of saved data the data fixer knows.
package net.minecraft.util.datafix.fixes;

import com.mojang.datafixers.DSL;

public final class References {
    public static final DSL.TypeReference BLOCK_STATE = new DSL.TypeReference("block_state");
    public static final DSL.TypeReference ENTITY = new DSL.TypeReference("entity");
    public static final DSL.TypeReference BLOCK_ENTITY = new DSL.TypeReference("block_entity");

    private References() {}
}
