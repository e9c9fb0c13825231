// Stand-in for the libmultispinner library: a Spinner whose click opens a multi-choice dialog of its items.
package com.guna.libmultispinner;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectionSpinner extends Spinner {
    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);

        void selectedStrings(List<String> strings);
    }

    private String[] items = new String[0];
    private boolean[] checked = new boolean[0];
    private OnMultipleItemsSelectedListener listener;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> list) {
        items = list.toArray(new String[0]);
        checked = new boolean[items.length];
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    /** Makes exactly these indices the selected items. */
    public void setSelection(List<Integer> indices) {
        java.util.Arrays.fill(checked, false);
        for (int index : indices) checked[index] = true;
    }

    @Override
    public boolean performClick() {
        final boolean[] pending = checked.clone();
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, pending, (d, which, isChecked) -> pending[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    checked = pending;
                    List<Integer> indices = new ArrayList<>();
                    List<String> strings = new ArrayList<>();
                    for (int i = 0; i < items.length; i++) {
                        if (checked[i]) {
                            indices.add(i);
                            strings.add(items[i]);
                        }
                    }
                    if (listener != null) {
                        listener.selectedIndices(indices);
                        listener.selectedStrings(strings);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }
}
