// Stand-in for Minecraft's References: the kinds of saved data the data fixer knows.
package net.minecraft.util.datafix.fixes;

import com.mojang.datafixers.DSL;

public final class References {
    public static final DSL.TypeReference BLOCK_STATE = new DSL.TypeReference();
    public static final DSL.TypeReference ENTITY = new DSL.TypeReference();

    private References() {}
}
