/*
 * A click listener made for each category row, holding its adapter and the row's item. On a tap it
 * reaches the ClassifyView that owns the adapter and reads that view's listener.
 */
package app.photo.ui;

import android.view.View;

import app.api.response.TalkResult;

/**
 * A tap on a category row reports that row's category to the chooser's listener, if one is set.
 */
class CategoryClickListener implements View.OnClickListener
{
    final ClassifyView.CategoryAdapter adapter;
    final TalkResult.TalkItem item;

    CategoryClickListener(ClassifyView.CategoryAdapter adapter, TalkResult.TalkItem item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view)
    {
        // The listener is read at each tap, so one set after the row was bound still receives the
        // category.
        ClassifyView.ClassifyListener listener = this.adapter.owner().listener;
        if (listener != null)
            listener.onCategoryClicked(this.item);
    }
}
