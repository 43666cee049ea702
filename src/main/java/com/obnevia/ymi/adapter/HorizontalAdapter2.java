/*
 * Turns an array of labels into RadioButtons from layout_item2 and marks the one at selectedIndex
 * with white text and the bg1 background, while the others get black text. Holders are bound by
 * ButterKnife alone and kept in the view tag for reuse. selectedIndex starts at 0, and setLabels
 * must come before the first count.
 */
package com.obnevia.ymi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnevia.ymi.R;

public class HorizontalAdapter2 extends BaseAdapter {

    private Context context;
    private String[] labels;
    private int selectedIndex;

    public HorizontalAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads labels.length directly, so setLabels must run before the list asks for its count.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item2, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind resets the checked state, colour and background in both branches, so a reused
        // button shows only its current position's state.
        if (selectedIndex == position) {
            holder.btSelect.setChecked(true);
            holder.btSelect.setTextColor(Color.WHITE);
            holder.btSelect.setBackground(context.getResources().getDrawable(R.drawable.shape_count_bg1));
        } else {
            holder.btSelect.setChecked(false);
            holder.btSelect.setTextColor(Color.BLACK);
            holder.btSelect.setBackground(context.getResources().getDrawable(R.drawable.shape_count_left));
        }
        holder.btSelect.setText(labels[position]);
        return convertView;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    /**
     * Stores the index without notifying, so the caller must refresh the list afterwards.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    static class ViewHolder {

        @BindView(R.id.bt_select) RadioButton btSelect;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
