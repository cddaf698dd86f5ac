package com.ralravel;

/**
 * Settings concerning the editor.
 */
public final class EditorSettings {

    /**
     * The columnwidth used in formatting.
     */
    public int columnWidth = 65;

    /**
     * The size used for indenting in formatting.
     */
    public int indentSize = 3;

    /**
     * 1 when indenting with tabs, else 0.
     */
    public int wrapLines = Settings.indentWithTabs ? 1 : 0;

    /**
     * Nothing to do.
     */
    public EditorSettings() {
    }

}
