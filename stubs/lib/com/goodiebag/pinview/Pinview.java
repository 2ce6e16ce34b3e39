// Stand-in for com.goodiebag:pinview (not served by the registry): a plain text field for the
// code, with the two members the app calls.
package com.goodiebag.pinview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class Pinview extends EditText {

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setValue(String value) {
        setText(value);
    }

    public String getValue() {
        return getText().toString();
    }
}
