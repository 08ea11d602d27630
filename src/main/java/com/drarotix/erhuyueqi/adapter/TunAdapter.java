/*
 * List adapter showing one text row per string of the array, with the position serving as both
 * index and item id.
 */
package com.drarotix.erhuyueqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarotix.erhuyueqi.R;

/**
 * One row per entry, in the array's order, so a row position indexes the caller's array.
 */
public class TunAdapter extends BaseAdapter {
    private String[] beans;
    private Context context;

    public TunAdapter(String[] beans, Context context) {
        this.beans = beans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return beans.length;
    }

    @Override
    public Object getItem(int i) {
        return beans[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A passed-in row is reused and a layout is inflated only when none is given; the text is
        // set in both cases, so a recycled row never keeps its old text.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tun, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.item_tun_txt)).setText(beans[i]);
        return view;
    }
}
