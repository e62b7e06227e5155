/*
 * RecyclerView asks getItemOffsets for each row as it lays it out, and the bottom offset set there
 * becomes empty space under that row.
 */
package com.brinotor.moveservice.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves verticalSpaceHeight pixels below every row of a RecyclerView.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int verticalSpaceHeight;

    public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set, so the last row gets the gap too and none appears above the
        // first; with 16, each row has 16 px under it.
        outRect.bottom = verticalSpaceHeight;
    }
}
