// Stand-in for Minecraft's Fluid: a fluid type.
package net.minecraft.world.level.material;

public final class Fluid {
    private final String name;

    Fluid(String name) {
        this.name = name;
    }

    public FluidState defaultFluidState() {
        return new FluidState(this, true);
    }

    @Override
    public String toString() {
        return name;
    }
}
