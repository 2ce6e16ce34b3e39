package com.prisalia.agarwalpackers.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The tick shown in the success dialogs.
 */
public class SmoothCheckBox extends CheckBox {

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
