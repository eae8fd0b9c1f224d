package com.wellavik.ghostprint.input;

import com.wellavik.ghostprint.Ghostprint;
import com.wellavik.ghostprint.GhostprintClient;
import com.wellavik.ghostprint.config.GhostprintConfig;
import com.wellavik.ghostprint.mixin.BlockItemInvoker;
import com.wellavik.ghostprint.placement.Placement;
import com.wellavik.ghostprint.placement.PlacementManager;

import java.lang.reflect.Method;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Lets the player build the ghost: right-clicking a ghost block places the block that belongs
 * there. Only active while the ghost is shown.
 */
public final class EasyPlace {
    /** Yaws and pitches tried, besides the player's own rotation, when aiming the placement context. */
    private static final float[] YAWS = {0f, 90f, 180f, -90f};

    /**
     * Pitch 0 is level, 90 straight down and -90 straight up. With YAWS this gives 12 fixed
     * rotations, tried after the player's own.
     */
    private static final float[] PITCHES = {0f, 90f, -90f};
    /**
     * Sub-block hit heights for side faces: the vertical hit position decides the placement half
     * of blocks such as trapdoors and stairs.
     */
    private static final double[] SIDE_HEIGHTS = {0.5, 0.75, 0.25};

    private EasyPlace() {
    }

    /** A click geometry found by simulating placement, with how closely it matched. */
    private record Solution(BlockHitResult hit, float yaw, float pitch, int score) {
    }

    /**
     * Flips the flag and saves at once, so the setting survives a restart.
     */
    public static void toggle() {
        GhostprintConfig config = GhostprintConfig.get();
        config.easyPlace = !config.easyPlace;
        GhostprintConfig.save();
        Ghostprint.actionBar("Easy place: " + (config.easyPlace ? "ON" : "OFF"));
    }

    /** Called once per right-click; returns false to let vanilla handle the click normally. */
    public static boolean handleUse(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;
        MultiPlayerGameMode gameMode = minecraft.gameMode;
        PlacementManager manager = GhostprintClient.placements();
        Placement placement = manager.placement();

        // Any missing client piece or a hidden ghost leaves the click to vanilla untouched.
        if (!GhostprintConfig.get().easyPlace
                || player == null
                || level == null
                || gameMode == null
                || player.isSpectator()
                || placement == null
                || !manager.isVisible()) {
            return false;
        }

        GhostTarget target = GhostTarget.find(player, level, manager);
        // A target that expects air is a block to remove, not place, so it falls through to the
        // crosshair path.
        if (target != null && !target.expected().isAir()) {
            placeGhost(minecraft, player, level, gameMode, target.pos(), target.expected());
            return true;
        }

        return restrictPlacement(minecraft, player, level, gameMode, manager, placement);
    }

    /**
     * No ghost block behind the crosshair (or the nearest one wants air) — limit building to
     * the ghost: clicking a ghost spot places the right block, using interactive blocks is
     * blocked, and placing held blocks anywhere else is refused with a message.
     */
    private static boolean restrictPlacement(
            Minecraft minecraft,
            LocalPlayer player,
            ClientLevel level,
            MultiPlayerGameMode gameMode,
            PlacementManager manager,
            Placement placement) {
        // Misses and entity hits go to vanilla.
        if (!(minecraft.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            return false;
        }

        BlockState clicked = level.getBlockState(hit.getBlockPos());
        // Like vanilla: a replaceable clicked block is placed into, otherwise the block lands in
        // the cell across the clicked face. Clicking the top of a block at (0, 64, 0) targets (0,
        // 65, 0).
        BlockPos pos = clicked.canBeReplaced() ? hit.getBlockPos() : hit.getBlockPos().relative(hit.getDirection());
        int index = placement.indexOf(pos);
        // Layers count from the origin's Y. A spot on a hidden layer is not a ghost spot.
        int layer = pos.getY() - placement.origin().getY();
        boolean ghostSpot = index >= 0
                && layer >= manager.minVisibleLayer()
                && layer <= manager.maxVisibleLayer()
                && Placement.showsGhost(placement.status(index))
                && !placement.view().getByIndex(index).isAir();

        if (ghostSpot) {
            placeGhost(minecraft, player, level, gameMode, pos, placement.view().getByIndex(index));
            return true;
        }

        boolean holdingBlock = player.getMainHandItem().getItem() instanceof BlockItem
                || player.getOffhandItem().getItem() instanceof BlockItem;
        // Checked before the held item, so interactive blocks are blocked even with an empty hand.
        if (isInteractive(clicked)) {
            // Blocks with their own right-click behaviour are not used while easy place is on.
            Ghostprint.actionBar("Easy place: using blocks is off while easy place is on (N)");
            return true;
        } else if (!holdingBlock) {
            return false;
        } else {
            // Only a MATCH is reported as already done.
            Ghostprint.actionBar(index >= 0
                            && !placement.view().getByIndex(index).isAir()
                            && placement.status(index) == Placement.MATCH
                    ? "Easy place: that block is already done"
                    : "Easy place: blocks can only be placed on the ghost");
            return true;
        }
    }

    /**
     * Right-click the expected block into existence: swap it to the main hand, then fire the
     * click at a geometry found by simulating placement — see {@link #solve}.
     */
    private static void placeGhost(
            Minecraft minecraft, LocalPlayer player, ClientLevel level, MultiPlayerGameMode gameMode, BlockPos pos, BlockState expected) {
        // Only the lower half of doubles and the foot half of beds make sense to click.
        if (expected.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                && expected.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER) {
            // Example: an upper door half at (0, 65, 0) becomes a lower-half click at (0, 64, 0).
            pos = pos.below();
            expected = expected.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER);
        } else if (expected.hasProperty(BlockStateProperties.BED_PART)
                && expected.getValue(BlockStateProperties.BED_PART) == BedPart.HEAD) {
            // The foot lies opposite the facing: a north-facing bed with its head at z = 0 has its
            // foot at z = 1.
            pos = pos.relative(expected.getValue(BlockStateProperties.HORIZONTAL_FACING).getOpposite());
            expected = expected.setValue(BlockStateProperties.BED_PART, BedPart.FOOT);
        }

        BlockState actual = level.getBlockState(pos);
        // Identity comparison works because block states are shared canonical instances.
        if (actual == expected) {
            // Already built.
            return;
        }
        // Allows one block of margin beyond the normal interaction range.
        if (!player.isWithinBlockInteractionRange(pos, 1.0)) {
            Ghostprint.actionBar("Too far away to place " + expected.getBlock().getName().getString());
            return;
        }
        // selectItem reports its own failure on the action bar.
        if (!GhostPicker.selectItem(minecraft, player, expected)) {
            return;
        }

        // Re-read after selection, since selectItem may have swapped the main hand.
        ItemStack held = player.getMainHandItem();
        if (!(held.getItem() instanceof BlockItem blockItem)) {
            return;
        }

        // The state to match is built against the world's real neighbours at pos, not the
        // schematic's.
        Solution solution = solve(player, blockItem, held, pos, Placement.withRealNeighbours(expected, level, pos));
        if (solution == null) {
            Ghostprint.actionBar("Can't place " + expected.getBlock().getName().getString() + " there"
                    + (actual.canBeReplaced() ? "" : " (" + actual.getBlock().getName().getString() + " is in the way)"));
            return;
        }

        place(player, gameMode, solution);
    }

    /** Does the class consume right-clicks, i.e. override one of vanilla's interaction methods? */
    private static final ClassValue<Boolean> INTERACTIVE = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            // Walk up the block classes, stopping at BlockBehaviour, which holds the defaults.
            for (Class<?> c = type; c != null && c != BlockBehaviour.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.getName().equals("useWithoutItem") || method.getName().equals("useItemOn")) {
                        return true;
                    }
                }
            }
            return false;
        }
    };

    /** Crosshair blocks that carry their own right-click. */
    private static boolean isInteractive(BlockState state) {
        return INTERACTIVE.get(state.getBlock().getClass());
    }

    /**
     * Fires {@code solution} as a real click. If the solution needs a different rotation, the
     * player is turned for the click and turned back afterwards, with the rotation sent to the
     * server both times. Like vanilla, the client swings the arm on a predicted success.
     */
    private static void place(LocalPlayer player, MultiPlayerGameMode gameMode, Solution solution) {
        // The rotation is restored in finally, so a throwing click never leaves the player turned.
        float realYaw = player.getYRot();
        float realPitch = player.getXRot();
        boolean turn = solution.yaw() != realYaw || solution.pitch() != realPitch;
        if (turn) {
            player.setYRot(solution.yaw());
            player.setXRot(solution.pitch());
            // Sent before the click, so the server evaluates the placement with the same rotation
            // the simulation used.
            player.connection.send(new ServerboundMovePlayerPacket.Rot(
                    solution.yaw(), solution.pitch(), player.onGround(), player.horizontalCollision));
        }
        try {
            // Read before the click, because the click may use up the held stack.
            SwingAnimation swingAnimation = player.getMainHandItem().getInteractAnimation();
            InteractionResult result = gameMode.useItemOn(player, InteractionHand.MAIN_HAND, solution.hit());
            if (result instanceof InteractionResult.Success success
                    && success.swingSource() == InteractionResult.SwingSource.PREDICTED) {
                player.swing(InteractionHand.MAIN_HAND, swingAnimation, false);
            }
        } finally {
            if (turn) {
                player.setYRot(realYaw);
                player.setXRot(realPitch);
                player.connection.send(new ServerboundMovePlayerPacket.Rot(
                        realYaw, realPitch, player.onGround(), player.horizontalCollision));
            }
        }
    }

    /**
     * Finds a click that lands {@code expected} by simulating placement. For the player's own
     * rotation and each of the fixed rotations, every face (and, on side faces, every hit
     * height) is tried: the context is built like vanilla's and the item's own placement
     * simulation ({@code BlockItem#getPlacementState}) decides the resulting state. Candidates
     * are ranked by {@link #score}; an exact match wins outright and ends the search.
     *
     * @return the click, or null if the item can't land there from any geometry
     */
    private static @Nullable Solution solve(
            LocalPlayer player, BlockItem item, ItemStack stack, BlockPos pos, BlockState expected) {
        // The placement context reads the player's rotation, so the player is turned for each
        // candidate. finally restores the real rotation on every exit, including the early return.
        float realYaw = player.getYRot();
        float realPitch = player.getXRot();
        Solution best = null;
        try {
            // 1 + 4 × 3 = 13 rotations, the player's own first. With 2 vertical faces × 1 height
            // plus 4 sides × 3 heights, that is at most 13 × 14 = 182 simulations.
            float[][] rotations = new float[1 + YAWS.length * PITCHES.length][];
            rotations[0] = new float[] {realYaw, realPitch};
            int i = 1;
            for (float pitch : PITCHES) {
                for (float yaw : YAWS) {
                    rotations[i++] = new float[] {yaw, pitch};
                }
            }
            for (float[] rotation : rotations) {
                player.setYRot(rotation[0]);
                player.setXRot(rotation[1]);
                for (Direction face : Direction.values()) {
                    // Top and bottom faces have no hit height to vary.
                    for (double height : face.getAxis() == Direction.Axis.Y ? new double[] {0.5} : SIDE_HEIGHTS) {
                        BlockHitResult hit = hitOnFace(pos, face, height);
                        int score = score(player, item, stack, hit, pos, expected);
                        // Strictly greater keeps the earliest candidate on ties, so the player's
                        // own rotation and the middle height win them. Negative scores are never
                        // kept.
                        if (score >= 0 && (best == null || score > best.score())) {
                            best = new Solution(hit, rotation[0], rotation[1], score);
                            if (score == Integer.MAX_VALUE) {
                                return best; // exact: no candidate can beat it
                            }
                        }
                    }
                }
            }
            return best;
        } finally {
            player.setYRot(realYaw);
            player.setXRot(realPitch);
        }
    }

    /** A hit on the centre of {@code face} of {@code pos}; side hits get the given sub-block height. */
    private static BlockHitResult hitOnFace(BlockPos pos, Direction face, double height) {
        // Example: face EAST of (10, 64, 5) at height 0.75 gives (11, 64.75, 5.5). Face UP gives y
        // = 65.
        Vec3 point = new Vec3(
                pos.getX() + 0.5 + face.getStepX() * 0.5,
                pos.getY() + (face.getAxis() == Direction.Axis.Y ? 0.5 + face.getStepY() * 0.5 : height),
                pos.getZ() + 0.5 + face.getStepZ() * 0.5);
        return new BlockHitResult(point, face, pos, false);
    }

    /**
     * -1 if the click would not place the expected block at {@code pos}, MAX_VALUE for an exact
     * match, otherwise a weighted count of the properties the simulated state gets right
     * (placement properties weigh more).
     */
    private static int score(LocalPlayer player, BlockItem item, ItemStack stack, BlockHitResult hit, BlockPos pos, BlockState expected) {
        // canPlace rejects cells the context can't place into.
        BlockPlaceContext context = new BlockPlaceContext(player, InteractionHand.MAIN_HAND, stack, hit);
        if (!context.canPlace()) {
            return -1;
        }
        // The item may move the clicked position or refuse, and the block must land exactly at
        // pos.
        context = item.updatePlacementContext(context);
        if (context == null || !context.getClickedPos().equals(pos)) {
            return -1;
        }
        // The invoker reaches the item's protected placement simulation.
        BlockState state = ((BlockItemInvoker) item).ghostprint$getPlacementState(context);
        if (state == null || state.getBlock() != expected.getBlock()) {
            return -1;
        }
        if (state == expected) {
            return Integer.MAX_VALUE;
        }
        int score = 0;
        // One matching placement property (100) outweighs up to 99 others. Matching facing plus
        // waterlogged scores 101.
        for (Property<?> property : expected.getProperties()) {
            if (state.hasProperty(property) && state.getValue(property).equals(expected.getValue(property))) {
                score += PLACEMENT_PROPERTIES.contains(property.getName()) ? PLACEMENT_PROPERTY_WEIGHT : 1;
            }
        }
        return score;
    }

    /** Properties a placement context can influence. */
    private static final Set<String> PLACEMENT_PROPERTIES =
            Set.of("facing", "half", "axis", "type", "face", "hinge", "rotation", "attachment", "orientation", "part", "vertical_direction");
    private static final int PLACEMENT_PROPERTY_WEIGHT = 100;
}
