// Stand-in for Fabric Loader's launch: a java agent that applies the mods' mixins with the Mixin library.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent implements ClassFileTransformer {
    /** Classes never given to Mixin: the JDK's, the libraries' and the loader's own. */
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/objectweb/asm/",
        "org/spongepowered/", "com/google/", "org/slf4j/", "it/unimi/dsi/", "org/joml/", "org/jspecify/",
        "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/", "net/fabricmc/loader/"};

    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(Side.CLIENT); // else the configs' "client" lists are skipped
        FabricLoaderImpl.readMods().forEach(mod -> mod.mixins().forEach(Mixins::addConfiguration));
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.DEFAULT);
        MixinServiceStandin service = (MixinServiceStandin) MixinService.getService();
        instrumentation.addTransformer(new MixinAgent(service.createTransformer()));
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
            byte[] bytes) {
        if (loader != ClassLoader.getSystemClassLoader() || name == null || redefined != null) {
            return null;
        }
        for (String prefix : SKIPPED) {
            if (name.startsWith(prefix)) {
                return null;
            }
        }
        String className = name.replace('/', '.');
        try {
            return transformer.transformClassBytes(className, className, bytes);
        } catch (Throwable t) {
            // The JVM would drop the error and load the class unchanged: stop instead, as the real loader does.
            LoggerFactory.getLogger("FabricLoader/Mixin").error("Couldn't apply the mixins to {}", className, t);
            System.exit(1);
            return null;
        }
    }
}
