/*
 * Maps a wheel index to the number minValue + index, so index 0 is the minimum and the last index
 * is the maximum. getItemText gives the bare formatted number, and getItemView adds the label
 * after it. Row views are centred TextViews, reused when the wheel hands back a TextView and
 * styled again each time. The data never changes, so observer registration does nothing.
 */
package com.obnevia.ymi.adapter.dateadapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel of the numbers min..max, each written with the format (none: plainly) and the label after it, in the
 * colour resource and size (sp) the caller sets.
 */
public class NumericWheelAdapter implements WheelViewAdapter, WheelTextAdapter {

    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label = "";
    private int textColorRes;
    private int textSize = 18;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** A colour resource id. */
    public void setTextColor(int textColorRes) {
        this.textColorRes = textColorRes;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public String getItemText(int index) {
        // Example: with min 1990, index 5 gives 1995. With format "%02d", value 7 gives "07".
        int value = minValue + index;
        return format == null ? Integer.toString(value) : String.format(format, value);
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: 1..12 gives 12 rows. A max below the min gives zero or a
        // negative count.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // Measures only the two ends of the range; for example 1..100 gives max(1, 3) = 3.
        return Math.max(getItemText(0).length(), getItemText(getItemsCount() - 1).length());
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        // The label is added only to the shown rows, never to getItemText.
        view.setText(getItemText(index) + label);
        return view;
    }

    @Override
    public View getEmptyItemView(View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        view.setText("");
        return view;
    }

    private TextView textView(View convertView) {
        // Reuses the wheel's recycled view only if it is a TextView, and sets every style again
        // because the view may carry an earlier row's styling.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Converts 8 dp of vertical padding to pixels; at density 3 this is 24 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        // 0 means no colour was set, so the TextView keeps its default colour.
        if (textColorRes != 0) {
            view.setTextColor(context.getResources().getColor(textColorRes));
        }
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
