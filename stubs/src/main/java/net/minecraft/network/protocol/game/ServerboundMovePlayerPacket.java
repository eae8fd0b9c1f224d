// Stand-in for Minecraft's ServerboundMovePlayerPacket: the client tells the server where the player looks.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public interface ServerboundMovePlayerPacket extends Packet {
    record Rot(float yRot, float xRot, boolean onGround, boolean horizontalCollision) implements ServerboundMovePlayerPacket {
    }
}
