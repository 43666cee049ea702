/*
 * Turns an array of labels into a row of RadioButtons and highlights the one at selectedIndex.
 * Each getView reuses a holder stored in the view tag and rewrites the checked state, text colour,
 * background and text. selectedIndex starts at 0, so the first label is highlighted until
 * setSelectedIndex changes it. setLabels must run before the list asks for its count.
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

public class HorizontalAdapter1 extends BaseAdapter {

    private Context context;
    private String[] labels;
    private int selectedIndex;

    public HorizontalAdapter1(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads labels.length directly, so labels must be set before the adapter is attached.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item1, null);
            holder = new ViewHolder(convertView);
            com.lidroid.xutils.ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the checked state, colour and background, so a recycled button never
        // keeps another position's highlight.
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
     * Only records the index; the caller must refresh the list for the highlight to move.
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
