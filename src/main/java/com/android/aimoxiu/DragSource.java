package com.android.aimoxiu;

/**
 * Where a dragged item comes from.
 */
public interface DragSource {
}
