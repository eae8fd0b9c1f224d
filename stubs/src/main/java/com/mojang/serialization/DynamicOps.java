// Stand-in for Mojang's DynamicOps: marks a data format (such as NBT tags) that a Dynamic's value is in.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
