// Stand-in for Mojang's authlib GameProfile: the player's name.
package com.mojang.authlib;

public record GameProfile(String name) {
}
