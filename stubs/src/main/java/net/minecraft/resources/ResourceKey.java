// Stand-in for Minecraft's ResourceKey: a registry name plus an id, for Ghostprint's stand-in host.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier registry, Identifier identifier) {
    public static <T> ResourceKey<T> create(Identifier registry, Identifier id) {
        return new ResourceKey<>(registry, id);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + identifier + "]";
    }
}
