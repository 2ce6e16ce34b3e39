/*
 * Gives a numeric keypad and masks the digits as they are typed. It is set in the constructor, so
 * every layout that inflates this view gets it.
 */
package com.prisalia.agarwalpackers.adapter;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The field for the supervisor's PIN.
 */
public class PinEntryEditText extends EditText {

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }
}
