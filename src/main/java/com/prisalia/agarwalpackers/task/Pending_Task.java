/*
 * Reuses Cancelld_Task's screen, with the pending type and title and with Pending_Task_Adapter for
 * its rows.
 */
package com.prisalia.agarwalpackers.task;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.prisalia.agarwalpackers.adapter.Pending_Task_Adapter;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;

/**
 * The agendas given to the supervisor and not yet started.
 */
public class Pending_Task extends Cancelld_Task {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so they already hold these values while it
        // runs.
        type = "pending";
        title = "Pending Task";
        super.onCreate(savedInstanceState);
    }

    @Override
    RecyclerView.Adapter adapter(ArrayList<User> list) {
        return new Pending_Task_Adapter(getApplicationContext(), list);
    }
}
