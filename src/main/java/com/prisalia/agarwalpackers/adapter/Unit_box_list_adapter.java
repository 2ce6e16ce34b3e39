package com.prisalia.agarwalpackers.adapter;

import android.content.Context;

import com.prisalia.agarwalpackers.add_all_item.Camera_Edit;
import com.prisalia.agarwalpackers.all_items.Unit_Items;

import java.util.ArrayList;

/**
 * Lists unit items: the box list, for units, edited in Camera_Edit.
 */
public class Unit_box_list_adapter extends Box_list_adapter {

    public Unit_box_list_adapter(Context context, ArrayList<User> moviesList) {
        super(context, moviesList, "unit", Camera_Edit.class, Unit_Items.class);
    }
}
