/*
 * Shows second-level labels as buttons with one highlighted at a time, and reports the clicked
 * label's text to the registered listener. Selection is tracked by selectedIndex, which starts at
 * row 0, and by each SecondBean's flag. A click clears the old row, marks the new one and rebinds
 * both. setListener must be called before the first click.
 */
package com.obnevia.ymi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obnevia.ymi.R;
import com.obnevia.ymi.bean.SecondBean;
import com.obnevia.ymi.holder.RecyclerViewHolder;

import java.util.List;

/**
 * 类功能：所有标签的布局
 */

public class MapSecondViewAdapter extends RecyclerView.Adapter {
    public List<SecondBean> items;
    private Context context;
    private int selectedIndex =0;
    private MapSecondItemListener listener;

    public MapSecondViewAdapter(List<SecondBean> items, Context context) {
        this.items = items;
       this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.layout_item_second, null);
        RecyclerViewHolder holder = new RecyclerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, final int position) {
        RecyclerViewHolder holder = (RecyclerViewHolder) recyclerHolder;
        holder.btSelectSecond.setText(items.get(position).getSecondContent());




        // Selected labels of exactly two characters get one highlight background and labels of any
        // other length get another; unselected labels share the plain style.
        if (items.get(position).isSelected()) {
            if(items.get(position).getSecondContent().length()!=2) {
                holder.btSelectSecond.setBackgroundResource(R.drawable.ditu_xiangshagbeiban);
            }else {
                holder.btSelectSecond.setBackgroundResource(R.drawable.ditu_youxibeiban);
            }
           holder.btSelectSecond.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.btSelectSecond.setBackgroundResource(R.drawable.item_normal);
            holder.btSelectSecond.setTextColor(context.getResources().getColor(R.color.black));
        }

        // The flag is cleared only after the row has been styled, so it affects the next bind of
        // that row, not this one.
        for (int i=0;i<items.size();i++){
            if (position != selectedIndex) items.get(position).setSelected(false);
        }

        holder.btSelectSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(items.get(position).getSecondContent());


                // If the list has shrunk below the stored index, e.g. index 4 with 3 items, it
                // becomes -1, so the first branch selects the clicked row without touching a
                // missing item.
                if (selectedIndex >items.size()-1){
                    selectedIndex=-1;
                }
                if (selectedIndex <0){
                    selectedIndex=position;
                    items.get(selectedIndex).setSelected(true);
                    notifyItemChanged(selectedIndex);

                }else  {
                        // Clicking the selected row again clears and then sets it, so it stays
                        // selected but is still rebound.
                        items.get(selectedIndex).setSelected(false);
                        notifyItemChanged(selectedIndex);
                        selectedIndex = position;
                        items.get(selectedIndex).setSelected(true);
                        notifyItemChanged(selectedIndex);
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(MapSecondItemListener listener){
        this.listener=listener;
    }
    //接口用于监听哪个item被点击
    public interface MapSecondItemListener{
        void onItemSelected(String item);
    }

}
