package com.prisalia.agarwalpackers.add_all_item;

import android.support.v7.widget.RecyclerView;

import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;

/**
 * The bike's accessories, kept by Bike_Adapter in the local bikeList table.
 */
public class Bike_Inventry_Form extends Car_Inventry_Form {

    @Override
    String vehicleType() {
        return "bike";
    }

    @Override
    RecyclerView.Adapter adapter(ArrayList<User> list) {
        return new Bike_Adapter(this, list);
    }

    @Override
    Class<?> formScreen() {
        return BikeCameraEdit.class;
    }
}
