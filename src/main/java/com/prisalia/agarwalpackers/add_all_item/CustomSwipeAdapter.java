package com.prisalia.agarwalpackers.add_all_item;

import android.content.Context;

import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;

/**
 * Swipe pager over unit images: the box pager, for a unit.
 */
public class CustomSwipeAdapter extends BoxSwipeAdapter {

    public CustomSwipeAdapter(Context context, ArrayList<User> images) {
        super(context, images);
        kind = "unit";
    }
}
