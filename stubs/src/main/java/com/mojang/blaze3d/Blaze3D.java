// Stand-in for Mojang's Blaze3D: opening a folder only prints which one.
package com.mojang.blaze3d;

import java.nio.file.Path;

public final class Blaze3D {
    private Blaze3D() {
    }

    public static void openPath(Path path) {
        System.out.println("Opening folder " + path);
    }
}
