// Stand-in for Minecraft's ServerboundMovePlayerPacket: the client tells the server where the player looks.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public interface ServerboundMovePlayerPacket extends Packet {
    record Rot() implements ServerboundMovePlayerPacket {
        /** The stand-in's packets go nowhere, so the look isn't kept. */
        public Rot(float yRot, float xRot, boolean onGround, boolean horizontalCollision) {
            this();
        }
    }
}
