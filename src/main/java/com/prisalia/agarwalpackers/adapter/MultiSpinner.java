/*
 * Replaces a spinner's single choice with a checkbox dialog. setAdapter stores the items and a
 * parallel boolean array, and performClick opens a dialog bound to that array. onClick records
 * each tick. Closing the dialog by OK or by cancelling runs onCancel, which redraws the summary
 * and reports the array to the listener. The spinner itself always holds one row, the chosen items
 * joined with ", ". setAdapter must run first: until then a click does nothing and setSelected
 * copies into an empty array.
 */
package com.prisalia.agarwalpackers.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that lets several of its items be chosen at once. It shows the chosen items joined by
 * commas, and tells its listener when the choice dialog closes.
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {

    private ArrayAdapter<String> adapter;
    /**
     * Index i says whether adapter item i is ticked. It starts empty, so a setSelected call before
     * setAdapter copies nothing.
     */
    private boolean[] selected = new boolean[0];
    private MultiSpinnerListener listener;

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads rather than overrides Spinner.setAdapter. It resets every flag to selectAll, so
     * earlier choices are lost.
     */
    public void setAdapter(ArrayAdapter<String> adapter, boolean selectAll, MultiSpinnerListener listener) {
        this.adapter = adapter;
        this.listener = listener;
        selected = new boolean[adapter.getCount()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = selectAll;
        }
        refresh();
    }

    public void setSelected(boolean[] selected) {
        // Copies only the overlap of the two lengths. For example, a 5-flag input into a 3-item
        // spinner sets the first 3 flags and ignores the rest.
        System.arraycopy(selected, 0, this.selected, 0, Math.min(selected.length, this.selected.length));
        refresh();
    }

    @Override
    public boolean performClick() {
        if (adapter == null) {
            return false;
        }
        String[] items = new String[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItem(i);
        }
        // The dialog works on the same selected array, so each tick takes effect at once;
        // cancelling does not undo ticks.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selected, this)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK cancels the dialog so that the same onCancel path runs as for the
                        // back key or a tap outside.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(this)
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selected[which] = isChecked;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        refresh();
        // The listener is set only through setAdapter. It receives the live array, not a copy.
        listener.onItemsSelected(selected);
    }

    /**
     * Rebuilds a single-entry adapter holding the joined text. For example, flags [true, false,
     * true] over A, B, C show "A, C"; with nothing ticked the row is empty.
     */
    private void refresh() {
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                chosen.add(adapter.getItem(i));
            }
        }
        super.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item,
                new String[]{TextUtils.join(", ", chosen)}));
    }

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }
}
