/*
 * Base for list adapters over a held data list. Count, item lookup and row id all come from the
 * list or position, and subclasses supply the row views.
 */
package com.solriza.wear.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a data list; subclasses build the rows in getView.
 */
public abstract class WiiBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> dataList;

    public WiiBaseAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem still expects a non-null list.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it changes when items shift.
        return position;
    }
}
