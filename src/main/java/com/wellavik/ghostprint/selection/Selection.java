package com.wellavik.ghostprint.selection;

import java.util.function.IntBinaryOperator;

import net.minecraft.core.BlockPos;

import org.jspecify.annotations.Nullable;

/**
 * The two corners of the area to save. Each is null until set, and they are set one at a time. Both
 * corners are inclusive.
 */
public final class Selection {
  private @Nullable BlockPos pos1;
  private @Nullable BlockPos pos2;
  /** Bumped on every change, so PlacementStore can tell with one compare whether to save. */
  private int changes;

  public @Nullable BlockPos pos1() {
    return pos1;
  }

  public @Nullable BlockPos pos2() {
    return pos2;
  }

  public void setPos1(BlockPos pos) {
    pos1 = pos.immutable();
    changes++;
  }

  public void setPos2(BlockPos pos) {
    pos2 = pos.immutable();
    changes++;
  }

  public boolean isComplete() {
    return pos1 != null && pos2 != null;
  }

  /** The lowest corner per axis. With one corner set, that corner stands for both. */
  public BlockPos min() {
    return corner(Math::min);
  }

  /** The highest corner per axis. */
  public BlockPos max() {
    return corner(Math::max);
  }

  private BlockPos corner(IntBinaryOperator pick) {
    BlockPos a = pos1 != null ? pos1 : pos2;
    BlockPos b = pos2 != null ? pos2 : pos1;
    return new BlockPos(pick.applyAsInt(a.getX(), b.getX()), pick.applyAsInt(a.getY(), b.getY()),
      pick.applyAsInt(a.getZ(), b.getZ()));
  }

  /** The size as "WxHxL": corners (0,0,0) and (9,4,2) give "10x5x3". */
  public String describeSize() {
    BlockPos size = max().subtract(min()).offset(1, 1, 1);
    return size.getX() + "x" + size.getY() + "x" + size.getZ();
  }

  public void clear() {
    pos1 = null;
    pos2 = null;
    changes++;
  }

  public int changes() {
    return changes;
  }
}
