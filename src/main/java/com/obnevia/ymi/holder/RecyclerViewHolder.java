/*
 * Holds the two buttons with ids bt_select and bt_select_second from a RecyclerView row, looking
 * each up once when the holder is built.
 */
package com.obnevia.ymi.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.obnevia.ymi.R;

public class RecyclerViewHolder extends RecyclerView.ViewHolder{

    public Button btSelect,btSelectSecond;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        btSelect=(Button)itemView.findViewById(R.id.bt_select);
        btSelectSecond=(Button)itemView.findViewById(R.id.bt_select_second);
    }
}
