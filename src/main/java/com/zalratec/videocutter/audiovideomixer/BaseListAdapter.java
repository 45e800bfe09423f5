/*
 * Base for list adapters that keep their rows in an ArrayList; subclasses supply getView, and
 * every update notifies any attached views.
 */
package com.zalratec.videocutter.audiovideomixer;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<T>();

    public BaseListAdapter() {
    }

    /**
     * Sets the items of the list (will clear previous items).
     */
    public void setItems(List<T> newItems) {
        updateItems(newItems, true, false);
    }

    /**
     * Clears first when asked, then appends the new items, or prepends them when shouldKeepNewest
     * is set; a null newItems adds nothing. Example: [a,b] with [c], no clear and keep newest
     * gives [c,a,b]. A null flag throws NullPointerException on unboxing.
     */
    public void updateItems(List<T> newItems, Boolean shouldClearFirst, Boolean shouldKeepNewest) {
        if (shouldClearFirst)
            items.clear();

        if (newItems != null) {
            if (shouldKeepNewest)
                items.addAll(0, newItems);
            else
                items.addAll(newItems);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        // Out-of-range positions give null rather than throwing.
        if (index < 0 || index >= getCount())
            return null;

        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public boolean isEmpty() {
        return (getCount() == 0);
    }

}
