/*
 * A RecyclerView adapter whose getItemCount returns 0, so no rows are requested.
 * onCreateViewHolder inflates paidlistadapter and returns null.
 */
package com.obnevia.ymi.maphelper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obnevia.ymi.R;

public class NearRecyclerViewAdapter extends RecyclerView.Adapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.paidlistadapter,null);
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
