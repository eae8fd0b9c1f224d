// Stand-in for Fabric API's Mesh: a model's quads in Fabric's renderer format, visited one by one.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import java.util.function.Consumer;

public interface Mesh {
    void forEach(Consumer<? super QuadView> action);
}
