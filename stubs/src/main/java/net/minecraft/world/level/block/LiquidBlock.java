// Stand-in for Minecraft's LiquidBlock (water, lava): no shape, no item, a source at level 0.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) {
        super(properties.replaceable().shape(net.minecraft.world.phys.shapes.Shapes.empty()), BlockStateProperties.LEVEL);
        this.fluid = fluid;
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        // Keeps only source or not; the game also derives amount and falling from LEVEL.
        return new FluidState(fluid, state.getValue(BlockStateProperties.LEVEL) == 0);
    }
}
