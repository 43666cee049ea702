/*
 * Shows system notifications in a RecyclerView as cards with title, date and content, plus an
 * optional footer row for paged loading. Data enters dataList only through addData or appendData;
 * the constructor does not store its items and footerView arguments. While loadingMore is true,
 * getItemCount adds one slot after the data. getItemViewType makes that slot a loading footer, or
 * a no-more footer once noMore is also true. Card clicks pass their position to the
 * OnNotifyItemClickListener set on the adapter.
 */
package com.obnevia.ymi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnevia.ymi.R;
import com.obnevia.ymi.model.NotifyItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SystemNotifyListAdapter extends RecyclerView.Adapter {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER_LOADING = 1;
    public static final int TYPE_FOOTER_OVER = 2;
    private static final String TAG = SystemNotifyListAdapter.class.getSimpleName();
    /**
     * addData sets this to the list size; appendData and clearData leave it unchanged.
     */
    int totalCount;
    /**
     * The item most recently bound to a card, overwritten on each card bind.
     */
    NotifyItem currentItem;
    private Context context;
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * While true, getItemCount reports one more row than dataList holds. Setting it does not
     * notify the RecyclerView.
     */
    private boolean loadingMore = false;
    /**
     * Chooses which footer fills the extra slot, and so has no effect while loadingMore is false.
     */
    private boolean noMore = false;
    private List<NotifyItem> items;
    private final RecyclerView recyclerView;
    private OnNotifyItemClickListener onRecyclerViewListener;
    /**
     * The only list the adapter reads for items; it starts empty.
     */
    protected List<NotifyItem> dataList = new ArrayList<NotifyItem>();
     View emptyView;

    public SystemNotifyListAdapter(Context context, List<NotifyItem> items, View emptyView, View footerView, RecyclerView recyclerView) {
        this.context = context;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
    }



    public void setOnRecyclerViewListener(OnNotifyItemClickListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public List<NotifyItem> getDataList() {
        return dataList;
    }

    /**
     * Appends without notifying the RecyclerView, so the caller must call a notify method
     * afterwards. A null argument throws NullPointerException.
     */
    public void addData(List<NotifyItem> items) {
        this.dataList.addAll(items);
        this.totalCount = this.dataList.size();

    }

    /**
     * Appends non-empty input and reports the inserted range from the old size; for example, 10
     * existing items plus 5 new ones insert positions 10 to 14. notifyDataSetChanged then runs in
     * every case, including a null or empty argument.
     */
    public void appendData(List<NotifyItem> TData) {
        int sPosition = this.dataList.size();
        if (TData != null && TData.size() > 0) {
            if (this.dataList == null) {
                this.dataList = new ArrayList<NotifyItem>();
            }
            this.dataList.addAll(TData);
            notifyItemRangeInserted(sPosition, TData.size());
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        if (this.dataList != null) {
            this.dataList.clear();
            notifyDataSetChanged();
        }
    }

    public OnNotifyItemClickListener getOnRecyclerViewListener() {
        return onRecyclerViewListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        // Each type is inflated with no parent and given MATCH_PARENT width explicitly. A view
        // type other than the three constants matches no case and returns null.
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.system_notifiy_adapter, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder = new NotifyViewHolder(view);
                break;
            case TYPE_FOOTER_LOADING:
                view = LayoutInflater.from(context).inflate(R.layout.loading_status_footer, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder = new LoadingFooterViewHolder(view);
                break;

            case TYPE_FOOTER_OVER:
                view = LayoutInflater.from(context).inflate(R.layout.loading_over_footer, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder = new NoMoreFooterViewHolder(view);
        }
        return holder;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public boolean isNoMore() {
        return noMore;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    @Override
    public int getItemCount() {
        // Example: 20 items with loadingMore true gives 21, and position 20 is the footer slot.
        return isLoadingMore() ? dataList.size() + 1 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the footer slot after the data (there while loadingMore) gets a footer type: loading
        // while noMore is false, over once it is true. Every item is an item.
        return position == dataList.size() && !isNoMore() ? TYPE_FOOTER_LOADING : (position == dataList.size() && isNoMore() ? TYPE_FOOTER_OVER : TYPE_ITEM);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The loading footer gets its text and an indeterminate spinner. The no-more footer sits
        // at position dataList.size(), so it skips both branches and keeps what its layout shows.
        if (holder instanceof LoadingFooterViewHolder) {
            ((LoadingFooterViewHolder) holder).loadText.setText("加载中...");
            ((LoadingFooterViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (position != dataList.size()) {
            if (holder instanceof NotifyViewHolder) {
                final NotifyViewHolder notifyHolder = (NotifyViewHolder) holder;
                currentItem = dataList.get(position);
                notifyHolder.titleText.setText(currentItem.getTitle());
                notifyHolder.dateText.setText(formatTime(currentItem.getTime()));
                notifyHolder.contentText.setText(currentItem.getContent());

                // The listener keeps the position this card had when bound and reports that index
                // until the card is bound again. A null listener makes the click do nothing.
                notifyHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        OnNotifyItemClickListener listener = getOnRecyclerViewListener();
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                });

            }
        }
    }

    /**
     * Same conversion as ServerBuyAdapter.formatTime: a seconds string becomes milliseconds, is
     * formatted in the default time zone, and null gives "".
     */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long lt = new Long(Long.valueOf(time) * 1000);
        res = simpleDateFormat.format(lt);
        return res;
    }

    /**
     * Holds the card, title, date and content views, found by id once when the holder is created.
     */
    class NotifyViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView dateText;
        TextView contentText;
        ViewGroup cardView;
        ViewGroup submitView;


        public NotifyViewHolder(View itemView) {
            super(itemView);
            cardView = (ViewGroup) itemView.findViewById(R.id.item_card);
            submitView = (ViewGroup) itemView.findViewById(R.id.item_submit);
            titleText = (TextView) itemView.findViewById(R.id.txt_title);
            dateText = (TextView) itemView.findViewById(R.id.txt_date);
            contentText = (TextView) itemView.findViewById(R.id.txt_content);

        }
    }

    class LoadingFooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView loadText;


        public LoadingFooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            loadText = (TextView) itemView.findViewById(R.id.txt_load);

        }
    }

    class NoMoreFooterViewHolder extends RecyclerView.ViewHolder {
        TextView noMoreText;


        public NoMoreFooterViewHolder(View itemView) {
            super(itemView);
            noMoreText = (TextView) itemView.findViewById(R.id.txt_nomore);

        }
    }

    /**
     * Receives the adapter position of a clicked card.
     */
    public interface OnNotifyItemClickListener {
        public void onItemClick(final int position);

    }


}
