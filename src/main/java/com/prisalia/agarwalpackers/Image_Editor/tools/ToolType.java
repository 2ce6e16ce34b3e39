package com.prisalia.agarwalpackers.Image_Editor.tools;

/**
 * Type of tools supported by the image editor
 */

public enum ToolType {
    BRUSH,  //paint
    TEXT,   //input text
    ERASER,
    FILTER, //filter
    EMOJI, //emoji
    STICKER,
    UNDO,   //undo
    REDO,   //redo
}
