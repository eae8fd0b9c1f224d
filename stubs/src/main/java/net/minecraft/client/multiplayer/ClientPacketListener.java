// Stand-in for Minecraft's ClientPacketListener: the client's connection; the stand-in's server shares its world, so packets go nowhere.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.Packet;

public class ClientPacketListener {
    public void send(Packet packet) {
    }
}
