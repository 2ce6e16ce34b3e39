/*
 * Callback interface that passes a chosen PhotoFilter to its implementer.
 */
package com.prisalia.agarwalpackers.Image_Editor.filters;

import ja.burhanrashid52.photoeditor.PhotoFilter;

public interface FilterListener {
    void onFilterSelected(PhotoFilter photoFilter);
}
