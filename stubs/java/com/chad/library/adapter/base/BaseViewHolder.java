// Stand-in for com.chad.library.adapter.base.BaseViewHolder (BaseRecyclerViewAdapterHelper, 2.x
// API): a small working replacement on the support RecyclerView, written from the app's calls.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView holder that keeps its row view as convertView. Adapters subclass it to hold the
 * row's child views; getLayoutPosition comes from RecyclerView.ViewHolder and counts header rows.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public View convertView;

    public BaseViewHolder(View view) {
        super(view);
        convertView = view;
    }

    public View getConvertView() {
        return convertView;
    }
}
