/*
 * Fills a list widget with address search results from an AMap POI list; each row shows a POI's
 * title and snippet, and the check icon appears only on the row whose index equals
 * selectedPosition. The owner supplies the list with setPoiItems and the chosen row with
 * setSelectedPosition. Neither setter refreshes the widget, so rows change only after
 * notifyDataSetChanged is called. A row view is inflated once, its ButterKnife-bound holder is
 * kept as the view's tag, and both are reused for later positions.
 */
package com.obnevia.ymi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.services.core.PoiItem;
import com.obnevia.ymi.R;

import java.util.List;

public class SearchAddressAdapter extends BaseAdapter {
    private Context context;
    private List<PoiItem> poiItems;
    /**
     * Defaults to 0, so the first row shows the check icon until another index is set; an index
     * outside the list marks no row.
     */
    private int selectedPosition;



    public SearchAddressAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the widget asks for no rows until
        // setPoiItems supplies one.
        return poiItems == null ? 0 : poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
            holder = new ViewHolder(convertView);
            ButterKnife.bind(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (selectedPosition == position) {
            holder.ivChoose.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so unselected rows line up with
            // the selected one.
            holder.ivChoose.setVisibility(View.INVISIBLE);
        }
        holder.tvLocation1.setText(poiItems.get(position).getTitle());
        holder.tvLocation2.setText(poiItems.get(position).getSnippet());
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_choose)
        ImageView ivChoose;
        @BindView(R.id.tv_location1)
        TextView tvLocation1;
        @BindView(R.id.tv_location2)
        TextView tvLocation2;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setPoiItems(List<PoiItem> poiItems) {
        this.poiItems = poiItems;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    public List<PoiItem> getPoiItems() {
        return poiItems;
    }
}
