/*
 * Feeds a RecyclerView with TechInfo cards, each showing profile text, price, distance, like state
 * and either a video player or a photo, plus one optional footer row. hasMore adds the footer
 * slot, and noMore decides whether it shows loading or the no-more footer. onBindViewHolder fills
 * each card, sends like taps to the MapEventListener, and sends card and idle-video taps to the
 * OnRecyclerViewListener. The playing video is stopped when a card holding it is rebound, scrolls
 * out of view or detaches, and playingHolder records the most recently bound card for the scroll
 * listener.
 */
package com.obnevia.ymi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnevia.ymi.JClib.JCVideoPlayerStandard;
import com.obnevia.ymi.R;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.model.TechInfo;

import java.util.ArrayList;
import java.util.List;

public class MainpageTechListAdapter extends RecyclerView.Adapter {
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_NO_MORE = 2;
    private static final String TAG = MainpageTechListAdapter
            .class.getSimpleName();
    private Context context;
    /**
     * The most recently bound card; the scroll listener reads it to decide whether to stop the
     * video.
     */
    VideoViewHolder playingHolder;
    private Surface surface;
    private final RecyclerView recyclerView;
    private List<Integer> unusedPositions = new ArrayList<>();
    private List<TechInfo> unusedItems;
    private int itemCount = 0;
    /**
     * When true, getItemCount reports one extra slot after the items for the footer.
     */
    private boolean hasMore = false;
    /**
     * Chooses which footer fills the extra slot, and matters only while hasMore is true.
     */
    private boolean noMore = false;
    private MapEventListener likeListener;
    private OnRecyclerViewListener recyclerListener;
    /**
     * Checked with contains(""+position), so entries must be position strings such as "3" for a
     * card to show as liked.
     */
    private List likedPositions = new ArrayList<>();
    View headerView;
    /**
     * Starts as an empty list; the constructor and setItems store the caller's list itself, so
     * later changes through either side are shared.
     */
    protected List<TechInfo> items = new ArrayList<>();
    TechInfo currentItem;
    /**
     * recyclerView is kept so each bind can install the scroll listener that stops the video.
     */
    public MainpageTechListAdapter(Context context, List<TechInfo> techInfos, View headView, View footView, RecyclerView recyclerView) {
        this.context = context;
        this.headerView = headView;
        this.recyclerView = recyclerView;
        if (techInfos != null) this.items = techInfos;
    }

    public void setLikeListener(MapEventListener listener) {
        this.likeListener = listener;
    }

    public void setLikedPositions(List likedPositions) {
        this.likedPositions = likedPositions;
    }

    /**
     * Swaps the reference without notifying; the caller must refresh the RecyclerView.
     */
    public void setItems(List<TechInfo> items) {
        this.items = items;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener
                                                  recyclerViewListener) {
        recyclerListener = recyclerViewListener;
    }

    public List<TechInfo> getItems() {
        return items;
    }

    /**
     * Appends to the current list and records its size without notifying the RecyclerView.
     */
    public void addItems(List<TechInfo> tmoList) {
        items.addAll(tmoList);
        itemCount = items.size();
    }

    /**
     * For example, with 10 items and 5 new ones this notifies an insertion at range (10, 5) and
     * then a full change. A null or empty argument triggers only the full change.
     */
    public void appendItems(List<TechInfo> tmoList) {
        int posStart = items.size();
        if (tmoList != null && tmoList.size() > 0) {
            if (items == null) items = new ArrayList<>();
            items.addAll(tmoList);
            notifyItemRangeInserted(posStart, tmoList.size());
        }
        this.notifyDataSetChanged();
    }


    /**
     * Empties the list in place, so a list the caller passed in is emptied too, and then redraws
     * everything.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public OnRecyclerViewListener getRecyclerListener() {
        return recyclerListener;
    }


    /**
     * Rows are inflated without a parent, so the root's XML layout params are not applied; each
     * branch sets MATCH_PARENT width and WRAP_CONTENT height itself. An unknown viewType returns
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                      int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        switch (viewType) {
            case TYPE_ITEM: {
                itemView = LayoutInflater.from(context).inflate(R.layout
                        .paidlistadapter, null);
                itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new VideoViewHolder(itemView);
                break;
            }
            case TYPE_LOADING: {
                itemView = LayoutInflater.from(context).inflate(R.layout
                        .loading_status_footer, null);
                itemView.setLayoutParams(new LinearLayout
                        .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT));
                holder = new LoadingViewHolder(itemView);
                break;
            }
            case TYPE_NO_MORE: {
                itemView = LayoutInflater.from(context).inflate(R.layout
                        .loading_over_footer, null);
                itemView.setLayoutParams(new LinearLayout
                        .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT));
                holder = new NoMoreViewHolder(itemView);
                break;
            }
        }
        return holder;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isNoMore() {
        return noMore;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    @Override
    public int getItemCount() {
        // For example, 10 items with hasMore give 11 slots, and slot 10 is the footer.
        return isHasMore() ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last slot while hasMore is true becomes a footer: TYPE_LOADING unless noMore is
        // set, otherwise TYPE_NO_MORE. With hasMore false, noMore shows nothing.
        return isHasMore() && position == getItemCount() - 1 && !isNoMore() ? TYPE_LOADING :
                isHasMore() && position == getItemCount() - 1 && isNoMore() ? TYPE_NO_MORE : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Order matters: the loading footer is handled first, then the footer slot at items.size()
        // is skipped before any cast, so only real item positions reach items.get.
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).loadingText.setText("加载中...");
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (position == items.size()) {
            // footer position, nothing to bind
        } else if (holder instanceof NoMoreViewHolder) {
            // the no-more footer has nothing to bind
        } else if (holder instanceof VideoViewHolder) {
            final VideoViewHolder videoHolder = (VideoViewHolder) holder;
            // Overwritten on every bind, so it holds the last bound card rather than a clicked
            // one.
            currentItem = items.get(position);

            videoHolder.nicknameText.setText(currentItem.getNickename());
            videoHolder.ageText.setText(currentItem.getAge());
            videoHolder.techNameText.setText(currentItem.getTechname());
            videoHolder.likeText.setText(currentItem.getLike());
            // getVocation is shown as the distance in km, and getPrice as yuan per hour.
            videoHolder.vocationText.setText("距您" + currentItem.getVocation() + "km");
            videoHolder.priceText.setText(currentItem.getPrice() + "元/小时");
            //show and hide sex and age
            if (currentItem.getSex().contains("1")) {
                videoHolder.ageText.setText(currentItem.getAge());
                videoHolder.sexText.setText("男  ");
                videoHolder.sexText.setTextColor(0xFF82B1FF);
                videoHolder.ageText.setTextColor(0xFF82B1FF);
                videoHolder.ageContainer.setBackgroundResource(R.drawable.shape_corner_nan);
            } else {
                videoHolder.sexText.setText("女  ");
                videoHolder.ageText.setText(currentItem.getAge());
                videoHolder.sexText.setTextColor(0xFFFF80AB);
                videoHolder.ageText.setTextColor(0xFFFF80AB);
                videoHolder.ageContainer.setBackgroundResource(R.drawable.shape_corner_nv);
            }
            // The player is hidden first, so only a video URL makes it visible again; photo and
            // fallback rows never show a recycled player.
            videoHolder.videoPlayer.setVisibility(View.INVISIBLE);

            // The media choice goes by substring: a video URL containing .mp4 or .MP4 uses the
            // player, otherwise an image URL containing .jpg or .jpeg uses the photo view, and
            // anything else leaves both views hidden.
            if (currentItem.getTechvideoUrl().contains(".mp4") ||
                    currentItem.getTechvideoUrl().contains(".MP4")) {
                videoHolder.photoImage.setVisibility(View.INVISIBLE);
                videoHolder.videoPlayer.setVisibility(View.VISIBLE);
                videoHolder.videoPlayer.setUp(currentItem
                        .getTechvideoUrl(), 1, new Object[0]);
                // The thumbnail's jc_thumb tag holds an image URL. When empty, it is stored and
                // the thumbnail loaded; when it differs from the current URL, any pending Glide
                // load is cleared before loading; when it matches, the same URL is loaded again.
                String tag = (String) videoHolder.videoPlayer.thumbImageView.getTag(R.id.jc_thumb);
                if (TextUtils.isEmpty(tag)) {
                    videoHolder.videoPlayer.thumbImageView.setTag(R.id.jc_thumb, currentItem.getTechimgUrl());
                    Glide.with(videoHolder.videoPlayer.getContext()).load(currentItem.
                            getTechimgUrl()).into(videoHolder.videoPlayer.thumbImageView);
                } else if (!currentItem.getTechimgUrl().equals(tag)) {
                    Glide.clear(videoHolder.videoPlayer.thumbImageView);
                    Glide.with(videoHolder.videoPlayer.getContext()).load(currentItem.
                            getTechimgUrl()).into(videoHolder.videoPlayer.thumbImageView);
                } else {
                    Glide.with(videoHolder.videoPlayer.getContext()).
                            load(currentItem.getTechimgUrl()).into(videoHolder.videoPlayer.
                            thumbImageView);
                }
            } else if (currentItem.getTechimgUrl().contains(".jpg") || currentItem.
                    getTechimgUrl().
                    contains(".jpeg")) {
                videoHolder.photoImage.setVisibility(View.VISIBLE);
                videoHolder.videoPlayer.setVisibility(View.INVISIBLE);
                Glide.with(videoHolder.videoPlayer.getContext()).load(currentItem.
                        getTechimgUrl()).into(videoHolder.photoImage);
            } else {
                Glide.clear(videoHolder.photoImage);
                videoHolder.photoImage.setVisibility(View.INVISIBLE);
            }
            // Sets the filled or empty like icon and the red or gray text colour on every bind, so
            // recycled cards don't keep another card's like state.
            if (likedPositions.contains("" + position)) {
                videoHolder.likeImage.setImageResource(R.drawable.zan1);
                videoHolder.likeText.setTextColor(context.getResources().getColor(R.color.tv_red2));
            } else {
                videoHolder.likeImage.setImageResource(R.drawable.zan);
                videoHolder.likeText.setTextColor(context.getResources().getColor(R.color.tv_gray2));
            }

            // The listener gets the img_like id and the position fixed at bind time, so rows must
            // be rebound after items shift for taps to report the right index.
            videoHolder.likeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    likeListener.dispatch(R.id.img_like, position);
                }
            });

            // A tap on the video area is forwarded only while the player's currentState equals 5;
            // in any other state the tap does nothing here.
            videoHolder.videoPlayer.findViewById(R.id.surface_container)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (videoHolder.videoPlayer.currentState == 5) {
                                OnRecyclerViewListener listener =
                                        getRecyclerListener();
                                if (listener != null) {
                                    listener.onPositionClick(position);
                                    listener.onItemClick(items.get(position));
                                }
                            }
                        }
                    });
            // Binding a row whose player holds the video that plays (only that player prepares, plays
            // or pauses) stops it, so a recycled player never keeps the previous item's video running.
            playingHolder = videoHolder;
            if (holdsVideo(playingHolder)) {
                JCVideoPlayerStandard.releaseAllVideos();
            }
            // Each bind replaces the single scroll listener. It stops the video once the most
            // recently bound row holds it and its video area reports GONE window visibility.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (playingHolder != null) {
                        if (playingHolder.videoItem.getWindowVisibility() == View.GONE && holdsVideo(playingHolder)) {
                            JCVideoPlayerStandard.releaseAllVideos();
                        }
                    }
                }
            });

            // A card tap reports the bound position and then the item at that position in the
            // current list.
            videoHolder.cardItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnRecyclerViewListener recyclerListener = getRecyclerListener();
                    if (recyclerListener != null) {
                        recyclerListener.onPositionClick(position);
                        recyclerListener.onItemClick(items.get(position));
                    }
                }
            });
            playingHolder = videoHolder;
        }

    }

    /** Whether the row's player holds the video that plays: only that player prepares, plays or pauses. */
    private static boolean holdsVideo(VideoViewHolder holder) {
        int state = holder.videoPlayer.currentState;
        return state == JCVideoPlayerStandard.CURRENT_STATE_PREPARING || state == JCVideoPlayerStandard.CURRENT_STATE_PLAYING
                || state == JCVideoPlayerStandard.CURRENT_STATE_PAUSE;
    }

    /** A row that scrolls out of the list stops the video it holds. */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof VideoViewHolder && holdsVideo((VideoViewHolder) holder)) {
            JCVideoPlayerStandard.releaseAllVideos();
        }
    }

    /**
     * Each view is looked up once when the holder is created, and onBindViewHolder only reads
     * these references.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        ViewGroup videoItem;
        ViewGroup cardItem;
        JCVideoPlayerStandard videoPlayer;
        ImageView photoImage;
        ViewGroup likeItem;
        final TextView likeText;
        final ImageView likeImage;
        TextView titleText;
        View rootView;
        int position;
        TextView nicknameText;
        TextView ageText;
        TextView techNameText;
        TextView constellationText;
        TextView vocationText;
        TextView priceText;
        ViewGroup ageContainer;
        TextView sexText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoItem = (ViewGroup) itemView.findViewById(R.id.item_video);
            cardItem = (ViewGroup) itemView.findViewById(R.id.item_card);
            videoPlayer = (JCVideoPlayerStandard) itemView.findViewById(R.id.videoview);
            photoImage = (ImageView) itemView.findViewById(R.id.img_photo);
            likeItem = (ViewGroup) itemView.findViewById(R.id.item_like);
            likeText = (TextView) itemView.findViewById(R.id.txt_like);
            likeImage = (ImageView) itemView.findViewById(R.id.img_like);
            videoItem = (ViewGroup) itemView.findViewById(R.id.item_video);
            nicknameText = (TextView) itemView.findViewById(R.id.txt_nickname);
            ageText = (TextView) itemView.findViewById(R.id.txt_age);
            techNameText = (TextView) itemView.findViewById(R.id.txt_techname);
            constellationText = (TextView) itemView.findViewById(R.id.txt_constellation);
            vocationText = (TextView) itemView.findViewById(R.id.txt_vocation);
            priceText = (TextView) itemView.findViewById(R.id.txt_price);
            ageContainer = (ViewGroup) itemView.findViewById(R.id.item_age);
            sexText = (TextView) itemView.findViewById(R.id.txt_sex);
        }
    }

    /**
     * Views of the loading footer; onBindViewHolder sets its text and makes the progress bar
     * indeterminate on each bind.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView loadingText;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            loadingText = (TextView) itemView.findViewById(R.id.txt_load);
        }
    }

    /**
     * Holds the no-more footer, which is left as inflated because onBindViewHolder binds nothing
     * into it.
     */
    class NoMoreViewHolder extends RecyclerView.ViewHolder {
        TextView noMoreText;

        public NoMoreViewHolder(View itemView) {
            super(itemView);
            noMoreText = (TextView) itemView.findViewById(R.id.txt_nomore);
        }
    }

    /**
     * Card taps, and video-area taps while the player's currentState equals 5, call
     * onPositionClick and then onItemClick with the item at the bound position.
     */
    public interface OnRecyclerViewListener {
        void onPositionClick(int position);

        void onPositionImageClick(int position, ImageView imageView);

        void onItemClick(TechInfo item);

    }
}
