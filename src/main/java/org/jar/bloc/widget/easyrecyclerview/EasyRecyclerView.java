/*
 * A RecyclerView with only the one- and two-argument constructors, so it can be created in code or
 * inflated from a layout.
 */
package org.jar.bloc.widget.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import org.jar.support.v7.widget.RecyclerView;

/**
 * The list that layouts name for the category chooser; it is a RecyclerView.
 */
public class EasyRecyclerView extends RecyclerView {

    public EasyRecyclerView(Context context) {
        super(context);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
