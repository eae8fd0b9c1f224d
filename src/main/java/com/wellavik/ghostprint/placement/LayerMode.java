package com.wellavik.ghostprint.placement;

/** How much of the placement the ghost currently shows, relative to the configured Y. */
public enum LayerMode {
    ALL("All layers"),
    ABOVE("At and above Y"),
    BELOW("At and below Y"),
    SINGLE("Only layer Y");

    private final String label;

    LayerMode(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    /**
     * Cycles in declaration order and wraps from SINGLE back to ALL, so reordering the constants
     * changes the cycle.
     */
    public LayerMode next() {
        LayerMode[] values = values();
        return values[(ordinal() + 1) % values.length];
    }
}
