package com.valtaren.spongycity.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;

/**
 * The adapter item interface.
 */

public interface AdapterItem<T> {

    /**
     * @return The layout resource ID of the item view.
     */
    @LayoutRes
    int getLayoutResId();

    /**
     * Binds the child views of the item view to fields.
     *
     * @param view The item view.
     */
    void bindViews(View view);

    /**
     * Sets up the bound views.
     */
    void setViews();

    /**
     * Fills the views with the data of one list item.
     *
     * @param objModel The data for this item in the list
     * @param position The position of this item
     */
    void handleData(T objModel, int position);
}
