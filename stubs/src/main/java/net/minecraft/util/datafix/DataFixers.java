// Stand-in for Minecraft's DataFixers: gives the game's data fixer.
package net.minecraft.util.datafix;

import com.mojang.datafixers.DSL;
import com.mojang.datafixers.DataFixer;
import com.mojang.serialization.Dynamic;

public final class DataFixers {
    /** The stand-in game has only its own data version, so there is nothing to upgrade: data comes back unchanged. */
    private static final DataFixer FIXER = new DataFixer() {
        @Override
        public <T> Dynamic<T> update(DSL.TypeReference type, Dynamic<T> input, int version, int newVersion) {
            return input;
        }
    };

    private DataFixers() {}

    public static DataFixer getDataFixer() {
        return FIXER;
    }
}
