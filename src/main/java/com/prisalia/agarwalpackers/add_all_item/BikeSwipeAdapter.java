package com.prisalia.agarwalpackers.add_all_item;

import android.content.Context;

import com.prisalia.agarwalpackers.CarBikeAngleActivity.BIkeAngle;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;

/**
 * Swipe pager over bike images: the car pager, opening the bike's angle photos.
 */
public class BikeSwipeAdapter extends CarSwipeAdapter {

    public BikeSwipeAdapter(Context context, ArrayList<User> images) {
        super(context, images);
        kind = "bike";
        angleScreen = BIkeAngle.class;
    }
}
