// Stand-in for Minecraft's ProblemReporter: where problems met while loading data go (the stand-in meets none).
package net.minecraft.util;

import org.slf4j.Logger;

public interface ProblemReporter {
    interface PathElement {
        String get();
    }

    final class ScopedCollector implements ProblemReporter, AutoCloseable {
        public ScopedCollector(PathElement path, Logger logger) {
        }

        @Override
        public void close() {
        }
    }
}
