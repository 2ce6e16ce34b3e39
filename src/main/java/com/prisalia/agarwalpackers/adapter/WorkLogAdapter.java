/*
 * ArrayAdapter that ignores its own internal storage and reads rows from the list passed in.
 * getCount, getItem and getView all index that list and show each User's name and dockno. Fonts
 * are applied only when a row is first inflated, since recycled rows already carry them.
 */
package com.prisalia.agarwalpackers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prisalia.agarwalpackers.R;

import java.util.ArrayList;

/**
 * The agenda's work log: each entry's status and when it was set. A null list shows no rows.
 */
public class WorkLogAdapter extends ArrayAdapter<User> {

    private final int resource;
    private final ArrayList<User> list;

    public WorkLogAdapter(Context context, int resource, ArrayList<User> list) {
        // No items are handed to super, so calling the adapter's add or clear does not change the
        // rows shown. Changes must be made to list and followed by notifyDataSetChanged.
        super(context, resource);
        this.resource = resource;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public User getItem(int position) {
        // Unlike getCount, this does not allow for a null list. With null the count is 0, so no
        // valid position is ever asked for.
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            // A recycled convertView skips this branch, so the font walk runs once per row view,
            // not on every bind.
            new ReplaceFont(getContext().getAssets(), "fonts/Lato_Regular.ttf").replaceFonts((ViewGroup) convertView);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
        ((TextView) convertView.findViewById(R.id.details)).setText(list.get(position).getDockno());
        return convertView;
    }
}
