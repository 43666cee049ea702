/*
 * Shows the first-level choices as buttons with at most one highlighted at a time. The selection
 * lives both in each FirstBean's flag and in selectedPosition. The constructor seeds
 * selectedPosition from the flags. A click updates both, then rebinds only the old and new rows so
 * onBindViewHolder restyles them. Every click is first reported to the listener, so setListener
 * must be called before the first click.
 */
package com.obnevia.ymi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obnevia.ymi.R;
import com.obnevia.ymi.bean.FirstBean;
import com.obnevia.ymi.holder.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一个列表的adapter：限制选中条数
 */

public class MapFirstRecyclerViewAdapter extends RecyclerView.Adapter {
    public List<FirstBean> items;
    public ArrayList<String> labels;
    private Context context;
    /**
     * -1 means no row is selected; if several beans arrive flagged, the constructor keeps the
     * index of the last one.
     */
    private int selectedPosition=-1;
    private MapFirstItemListener listener;

    public MapFirstRecyclerViewAdapter(List<FirstBean> items, ArrayList<String> labels,Context context) {

        this.labels=labels;
        this.items = items;
        this.context=context;
        for (int i=0;i<this.items.size();i++){
            if (this.items.get(i).isSelected()){
                 selectedPosition =i;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.layout_item1, null);
        RecyclerViewHolder holder = new RecyclerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, final int position) {
        RecyclerViewHolder holder = (RecyclerViewHolder) recyclerHolder;
        holder.btSelect.setText(items.get(position).getFirst());

        if (items.get(position).isSelected()) {
            holder.btSelect.setBackgroundResource(R.drawable.ditu_youxibeiban);
            holder.btSelect.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.btSelect.setBackgroundResource(R.drawable.item_normal);
            holder.btSelect.setTextColor(context.getResources().getColor(R.color.black));
        }
        // position is captured when the row is bound, so the click reports the index the row had
        // at bind time.
        holder.btSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener hears every click, including one on the row already selected, which
                // changes nothing below.
                listener.onItemSelected(position);

                if (selectedPosition<0){
                    selectedPosition=position;
                    items.get(selectedPosition).setSelected(true);
                    notifyItemChanged(selectedPosition);
                }else {
                    // Clearing the old flag before setting the new one keeps at most one bean
                    // selected; e.g. selected 2, click 5: bean 2 is cleared and redrawn, then bean
                    // 5 is set and redrawn.
                    if (selectedPosition!=position) {
                        items.get(selectedPosition).setSelected(false);
                        notifyItemChanged(selectedPosition);
                        selectedPosition = position;
                        items.get(selectedPosition).setSelected(true);
                        notifyItemChanged(selectedPosition);
                    }
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }
    public void setListener(MapFirstItemListener listener){
        this.listener=listener;
    }

//接口用于监听哪个item被点击
    public interface MapFirstItemListener{
         void onItemSelected(int position);
     }
}
