/*
 * Value holder for a drag-and-drop option: a value plus a mode that isDrag and isDrop compare with
 * "drag" and "drop". The two-argument constructor uses an empty mode, so neither test matches; the
 * owner-only constructor makes a fallback option with a null value and a null mode.
 */
package com.zenvinor.cca.awt.container.templatePage;

public class DragDropOption {
    private final SkillTryPage owner;
    boolean fallback;
    String mode;
    String value;

    public boolean isDrop() {
        return mode != null && mode.equals("drop");
    }

    public boolean isDrag() {
        return mode != null && mode.equals("drag");
    }

    public boolean isFallback() {
        return fallback;
    }

    public String getValue() {
        return value;
    }

    public DragDropOption(SkillTryPage owner, String value) {
        this(owner, value, "");
    }

    public DragDropOption(SkillTryPage owner, String value, String mode) {
        this.owner = owner;
        fallback = false;
        this.value = value;
        this.mode = mode;
    }

    public DragDropOption(SkillTryPage owner) {
        this.owner = owner;
        value = null;
        fallback = false;
        fallback = true;
    }
}
