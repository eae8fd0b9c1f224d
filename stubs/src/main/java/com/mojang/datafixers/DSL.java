// Stand-in for Mojang's DSL: holds TypeReference, a kind of data the fixer upgrades.
package com.mojang.datafixers;

public interface DSL {
    record TypeReference() {}
}
