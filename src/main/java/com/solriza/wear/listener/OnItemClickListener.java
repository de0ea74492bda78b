/*
 * Callback contract for reporting which item position was clicked.
 */
package com.solriza.wear.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
