/*
 * Called with the PhotoFilter tapped in FilterAdapter's list.
 */
package com.garrovel.sticker.filters;

import ja.burhanrashid52.photoeditor.PhotoFilter;

public interface FilterListener {
    void onColorChanged(PhotoFilter photoFilter);
}
