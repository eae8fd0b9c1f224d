// Stand-in for Minecraft's LocalPlayer: the player at the keyboard; chat and action-bar lines are printed.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;
    public final ClientPacketListener connection;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
    }

    public void sendSystemMessage(Component message) {
        // The game shows this line in the chat HUD and its history; this stub keeps nothing and
        // only writes it to standard output.
        System.out.println("[chat] " + message.getString());
    }

    public void sendOverlayMessage(Component message) {
        System.out.println("[action bar] " + message.getString());
    }

    /** The arm swing is drawn only; the stand-in draws no player. */
    public void swing(InteractionHand hand, SwingAnimation animation, boolean fromServer) {
    }

    @Override
    public boolean isSpectator() {
        return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.CREATIVE;
    }
}
