// Stand-in for Mojang's DSL: holds TypeReference, the name of a kind of data the fixer upgrades.
package com.mojang.datafixers;

public interface DSL {
    record TypeReference(String typeName) {}
}
