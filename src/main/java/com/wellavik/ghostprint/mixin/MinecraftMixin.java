package com.wellavik.ghostprint.mixin;

import com.wellavik.ghostprint.input.EasyPlace;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands each right-click to {@link EasyPlace} first; the game's own handling is cancelled when easy
 * place took the click.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin {
    @Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
    private void ghostprint$easyPlace(CallbackInfo ci) {
        if (EasyPlace.handleUse((Minecraft) (Object) this)) {
            ci.cancel();
        }
    }
}
