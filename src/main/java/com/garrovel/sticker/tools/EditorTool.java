package com.garrovel.sticker.tools;

/**
 * The editor's tools, in the order of the tool strip.
 */
public enum EditorTool {
    STICKER,
    EMOJI,
    TEXT,
    BRUSH,
    ERASER,
    FILTER
}
