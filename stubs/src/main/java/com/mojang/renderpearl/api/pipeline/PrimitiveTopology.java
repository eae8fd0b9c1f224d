// Stand-in for Mojang's PrimitiveTopology: how vertices make primitives, here four to a quad.
package com.mojang.renderpearl.api.pipeline;

public enum PrimitiveTopology {
    QUADS
}
