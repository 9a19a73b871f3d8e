/*
 * Declares the callbacks a drop target receives while an item is dragged over it and dropped.
 * Every call gets the same arguments: the drag source, x and y, an x and y offset, and the dragged
 * item as a plain Object.
 */
package com.android.aimoxiu;

import android.graphics.Rect;

/**
 * A view that a dragged item can be dropped on.
 */
public interface DropTarget {
    /**
     * Returns whether the item may be dropped here, given the same arguments as the other
     * callbacks.
     */
    boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset,
            Object dragInfo, Rect recycle);
}
