/*
 * Reuses Cancelld_Task's screen with the running type and title. Its rows come from
 * Running_Task_Adapter, which lives in this package.
 */
package com.prisalia.agarwalpackers.task;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;

/**
 * The agendas the supervisor has started and not yet finished.
 */
public class Running_Task extends Cancelld_Task {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the superclass sees these values while it runs.
        type = "running";
        title = "Running Task";
        super.onCreate(savedInstanceState);
    }

    @Override
    RecyclerView.Adapter adapter(ArrayList<User> list) {
        return new Running_Task_Adapter(getApplicationContext(), list);
    }
}
