// Stand-in for com.cooltechworks:shimmer-recyclerview (not served by the registry): while the
// shimmer shows, the list is empty and an adapter set meanwhile is kept until it hides.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ShimmerRecyclerView extends RecyclerView {

    private Adapter actualAdapter;
    private boolean shimmering;

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showShimmerAdapter() {
        shimmering = true;
        actualAdapter = getAdapter();
        super.setAdapter(null);
    }

    public void hideShimmerAdapter() {
        shimmering = false;
        super.setAdapter(actualAdapter);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        actualAdapter = adapter;
        if (!shimmering) {
            super.setAdapter(adapter);
        }
    }
}
