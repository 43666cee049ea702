/*
 * Shows skill categories as CheckBox rows, one of which is selected. getView reuses the row's
 * ViewHolder and checks only the row whose position equals selectedIndex. That row gets white text
 * and the others the color_black_ff666666 colour, and each row shows its category name from
 * techList. setSelectedIndex and setTechList only store their values, so the caller must notify
 * the adapter to redraw.
 */
package com.obnevia.ymi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnevia.ymi.R;
import com.obnevia.ymi.bean.TechCategorybean.TechArrBean;

import java.util.List;

public class TechCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<TechArrBean> techList;
    private List<String> tags;
    /**
     * Starts at 0, so the first row shows as checked until setSelectedIndex is called. A negative
     * or out-of-range value leaves every row unchecked.
     */
    private int selectedIndex;
    private int position;
    private boolean checkable;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public TechCategoryAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty.
        return techList == null ? 0 : techList.size();
    }

    @Override
    public Object getItem(int position) {
        return techList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category, null);
            viewHolder = new ViewHolder(convertView);
            com.lidroid.xutils.ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the checked state and the colour, because a recycled row may still
        // carry the previous row's selection.
        if (position == selectedIndex) {
            viewHolder.typeText.setChecked(true);
            viewHolder.typeText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.typeText.setChecked(false);
            viewHolder.typeText.setTextColor(context.getResources().getColor(R.color.color_black_ff666666));
        }
        viewHolder.typeText.setText(techList.get(position).getTechnames());
        return convertView;
    }


    public void setTechList(List<TechArrBean> techList) {
        this.techList = techList;
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
    }

    static class ViewHolder {

        @BindView(R.id.type_text)
        CheckBox typeText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
