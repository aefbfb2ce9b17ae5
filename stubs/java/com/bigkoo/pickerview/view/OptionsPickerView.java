// Stand-in for the options picker view of the Android-PickerView library
// (com.bigkoo.pickerview.view.OptionsPickerView): a platform dialog with one NumberPicker column per option
// level that reports the chosen positions to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {

    private final OptionsPickerBuilder options;
    private List<?> options1Items = new ArrayList<>();
    private List<? extends List<?>> options2Items;
    private NumberPicker column1;
    private NumberPicker column2;
    private AlertDialog dialog;

    public OptionsPickerView(OptionsPickerBuilder options) {
        this.options = options;
    }

    /** Sets the first column and, for each of its entries, the entries of the second column. */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        this.options1Items = options1Items == null ? new ArrayList<>() : options1Items;
        this.options2Items = options2Items;
    }

    /** Shows the picker. */
    public void show() {
        // Shows a platform AlertDialog with NumberPicker columns, where the library slides its own
        // wheel views up from the bottom of the window; the second column is rebuilt from
        // options2Items each time the first column turns.
        LinearLayout columns = new LinearLayout(options.context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        column1 = newColumn();
        column2 = newColumn();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        columns.addView(column1, lp);
        if (options2Items != null) {
            columns.addView(column2, new LinearLayout.LayoutParams(lp));
        }
        fill(column1, options1Items);
        fillSecondColumn(0);
        column1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecondColumn(newVal);
            }
        });

        dialog = new AlertDialog.Builder(options.context)
                .setView(columns)
                .setPositiveButton(options.submitText, null)
                .setNegativeButton(options.cancelText, null)
                .create();
        dialog.show();
        Button submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (options.submitColor != null) submit.setTextColor(options.submitColor);
        if (options.cancelColor != null) cancel.setTextColor(options.cancelColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int first = options1Items.isEmpty() ? 0 : column1.getValue();
                int second = options2Items == null || secondItems(first).isEmpty() ? 0 : column2.getValue();
                dialog.dismiss();
                if (options.listener != null) {
                    options.listener.onOptionsSelect(first, second, 0, v);
                }
            }
        });
    }

    private NumberPicker newColumn() {
        NumberPicker picker = new NumberPicker(options.context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                options.context.getResources().getDisplayMetrics());
        picker.setTextSize(px);
        // the platform wheel draws every row in one colour: the middle row's colour, else the others'
        Integer color = options.textColorCenter != null ? options.textColorCenter : options.textColorOut;
        if (color != null) picker.setTextColor(color);
        int pad = (int) (px * Math.max(0f, options.lineSpacingMultiplier - 1f));
        picker.setPadding(0, pad, 0, pad);
        return picker;
    }

    private List<?> secondItems(int first) {
        if (options2Items == null || first < 0 || first >= options2Items.size() || options2Items.get(first) == null) {
            return new ArrayList<>();
        }
        return options2Items.get(first);
    }

    private void fillSecondColumn(int first) {
        fill(column2, secondItems(first));
    }

    private static void fill(NumberPicker picker, List<?> items) {
        String[] labels = new String[Math.max(1, items.size())];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) {
            // Each label is the item's toString(), whereas the library shows getPickerViewText()
            // for items that implement its IPickerViewData.
            labels[i] = String.valueOf(items.get(i));
        }
        // the displayed values must never be shorter than the range, so clear them before shrinking it
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(0);
    }
}
