package com.obnevia.ymi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnevia.ymi.R;
import com.obnevia.ymi.model.OrderMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class OrderNotifyListAdapter extends RecyclerView.Adapter {
    private static final String TAG = OrderNotifyListAdapter.class.getSimpleName();
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_NO_MORE = 2;
    int count;
    View emptyView;
    private Context context;
    protected List<OrderMessage> items = new ArrayList<>();
    private List<OrderMessage> pendingItems;
    private boolean loading = false;
    private boolean noMore = false;
    private OnNotifyItemListener listener;
    private final RecyclerView recyclerView;
    private List<Integer> selectedPositions = new ArrayList<>();

    /**
     * The list and footerView arguments are not kept; items start empty and are filled by
     * setItems, addItems or appendItems.
     */
    public OrderNotifyListAdapter(Context context, List<OrderMessage> list,
                                  View emptyView, View footerView, RecyclerView recyclerView) {
        this.context = context;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
    }

    public void setOnRecyclerViewListener(OnNotifyItemListener listener) {
        this.listener = listener;
    }


    public List<OrderMessage> getItems() {
        return items;
    }

    /**
     * Replaces the list by reference and does not notify the view.
     */
    public void setItems(List<OrderMessage> list) {
        this.items = list;
    }

    /**
     * Appends without notifying the view and updates count; a null list throws.
     */
    public void addItems(List<OrderMessage> list) {
        this.items.addAll(list);
        count = items.size();
    }


    public void appendItems(List<OrderMessage> list) {


        final int orignalSize = this.items.size();

        // add to items directly
        if (list != null && list.size() > 0) {
            // items can only be null here after setItems(null).
            if (items == null) {
                items = new ArrayList<>();
            }
            items.addAll(list);
            notifyItemRangeInserted(orignalSize, list.size());
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public OnNotifyItemListener getListener() {
        return this.listener;
    }

    class NotifyViewHolder extends RecyclerView.ViewHolder {
        ViewGroup itemCard;
        ImageView headImage, statusImage;
        TextView timeText, contentText;

        public NotifyViewHolder(View view) {
            super(view);
            itemCard = (ViewGroup) view.findViewById(R.id.item_card);
            headImage = (ImageView) view.findViewById(R.id.img_head);
            timeText = (TextView) view.findViewById(R.id.txt_time);
            statusImage = (ImageView) view.findViewById(R.id.img_status);
            contentText = (TextView) view.findViewById(R.id.txt_content);
        }

    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView loadingText;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            loadingText = (TextView) view.findViewById(R.id.txt_load);
        }
    }

    class NoMoreViewHolder extends RecyclerView.ViewHolder {
        TextView noMoreText;

        public NoMoreViewHolder(View itemView) {
            super(itemView);
            noMoreText = (TextView) itemView.findViewById(R.id.txt_nomore);
        }
    }

    public interface OnNotifyItemListener {
        public void onItemClick(int position);

        public void onItemLongClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // An unknown view type leaves the holder null.
        switch (viewType) {
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.order_notifiy_adapter, null);
                // The row is inflated without a parent, so full-width, wrap-content layout params
                // are set here.
                itemView.setLayoutParams(new LinearLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                holder = new NotifyViewHolder(itemView);
                break;
            case TYPE_LOADING:
                View loadingView = LayoutInflater.from(context)
                        .inflate(R.layout.loading_status_footer, null);
                loadingView.setLayoutParams(new LinearLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                holder = new LoadingViewHolder(loadingView);
                break;
            case TYPE_NO_MORE:
                View noMoreView = LayoutInflater.from(context)
                        .inflate(R.layout.loading_over_footer, null);
                noMoreView.setLayoutParams(new LinearLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                holder = new NoMoreViewHolder(noMoreView);
                break;
        }

        return holder;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isNoMore() {
        return noMore;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    /**
     * 设置 getItemCount()
     * 是否显示loading 刷新
     */
    @Override
    public int getItemCount() {
        // One extra footer row exists only while loading; for example 5 items while loading gives
        // 6 rows, with the footer at position 5.
        return isLoading() ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer row after the items (there while loading) gets a footer type, TYPE_NO_MORE
        // when noMore is set and TYPE_LOADING otherwise, and every item is TYPE_ITEM.
        return position == items.size() && !isNoMore() ?
                TYPE_LOADING : (position == items.size() && isNoMore() ?
                TYPE_NO_MORE : TYPE_ITEM);
    }

    OrderMessage currentItem;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).loadingText.setText("加载中...");
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);

        } else if (position == items.size()) {
            // Position items.size() is the footer slot; a no-more footer has no data to bind.
            return;
        } else if (holder instanceof NotifyViewHolder) {
            final NotifyViewHolder notifyHolder = (NotifyViewHolder) holder;

            // currentItem is overwritten on every bind; the click listeners below use the captured
            // position, not this field.
            currentItem = items.get(position);

            notifyHolder.timeText.setText(formatTime(currentItem.getTime()));
            Glide.with(context).load(currentItem.getHeadimg()).into(notifyHolder.headImage);
            notifyHolder.contentText.setText(currentItem.getContent());

            // Status "0" shows the unread dot, and any other status, null included, hides it.
            // INVISIBLE keeps the dot's space so rows stay aligned.
            if(TextUtils.equals(currentItem.getStatus(),"0")){
                notifyHolder.statusImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.em_unread_dot).into(notifyHolder.statusImage);
            }else notifyHolder.statusImage.setVisibility(View.INVISIBLE);

            notifyHolder.itemCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnNotifyItemListener listener = getListener();
                    if (listener != null) {
                        // Only the dot on screen is hidden; the item's status is not changed here,
                        // so a rebind shows the dot again unless the listener updates the data.
                        listener.onItemClick(position);
                        notifyHolder.statusImage.setVisibility(View.INVISIBLE);
                    }
                }
            });

            notifyHolder.itemCard.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    OnNotifyItemListener listener = getListener();
                    if (listener != null) {
                        listener.onItemLongClick(position);
                    }
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });

        }
    }

    /**
     * time is seconds since the epoch as a decimal string, for example "60" becomes 60000 ms. It
     * is formatted in the device's default time zone. Null gives "", and non-numeric text throws
     * NumberFormatException.
     */
    public static String formatTime(String time) {

        String result = "";
        if(time==null)return  result;
        String pattern = "yyyy-MM-dd HH:mm:ss";

        SimpleDateFormat sdfDay = new SimpleDateFormat(pattern);

        Long dataLong = new Long(time);
        result = sdfDay.format(dataLong * 1000);

        return result;

    }

}
