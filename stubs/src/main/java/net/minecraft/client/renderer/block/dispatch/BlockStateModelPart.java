// Stand-in for Minecraft's BlockStateModelPart: one part of a block state's model, its quads by the face they sit on.
package net.minecraft.client.renderer.block.dispatch;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

public interface BlockStateModelPart {
    /** The quads on the face {@code direction}, or, for null, those on no face. */
    List<BakedQuad> getQuads(@Nullable Direction direction);

    /** The stand-in's model: the six faces of a box, untextured; each face is on its own direction. */
    static BlockStateModelPart box(AABB box, BakedQuad.MaterialInfo material) {
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        List<BakedQuad> faces = new ArrayList<>();
        for (Direction face : Direction.values()) {
            int axis = face.getAxis().ordinal();
            List<Vector3fc> corners = new ArrayList<>(4);
            for (int corner : new int[] {0, 1, 3, 2}) {
                // The face's axis is at its side of the box; the other two walk the face's corners in turn.
                double[] at = new double[3];
                at[axis] = face.getStepX() + face.getStepY() + face.getStepZ() > 0 ? max[axis] : min[axis];
                at[(axis + 1) % 3] = (corner & 1) != 0 ? max[(axis + 1) % 3] : min[(axis + 1) % 3];
                at[(axis + 2) % 3] = (corner & 2) != 0 ? max[(axis + 2) % 3] : min[(axis + 2) % 3];
                corners.add(new Vector3f((float) at[0], (float) at[1], (float) at[2]));
            }
            faces.add(new BakedQuad(corners, face, material));
        }
        return direction -> direction == null ? List.of() : List.of(faces.get(direction.ordinal()));
    }
}
