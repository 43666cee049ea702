/*
 * Feeds a RecyclerView with rating rows plus at most one footer row. The item count is the size of
 * the ratings list, plus one while the loading flag is set. That extra slot shows a loading
 * footer, or a no-more footer once noMore is set. Callers page data in with addRatings or
 * appendRatings and toggle loading and noMore themselves, since the two flag setters do not notify
 * the view. Clicking a rating row reports its bound position to the registered
 * OnRecyclerViewListener. The class also holds a blocking bitmap download and a static setup for
 * the shared Universal Image Loader instance.
 */
package com.obnevia.ymi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnevia.ymi.R;
import com.obnevia.ymi.model.CommentBean;
import com.obnevia.ymi.util.CircleImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class RatingListAdapter extends android.support.v7.widget.RecyclerView.Adapter {
	/**
	 * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
	 */
	public static final int TYPE_RATING            = 0;
    public static final int TYPE_LOADING           = 1;
    public static final int TYPE_NO_MORE           = 2;
    CommentBean                         currentRating;
    private OnRecyclerViewListener      listener;
    private List<Integer>               selectedPositions = new ArrayList<>();
    /**
     * When true, getItemCount adds one footer slot after the ratings.
     */
    private boolean                     loading           = false;
    /**
     * Chooses which footer the extra slot shows. It has no effect unless loading is also true.
     */
    private boolean                     noMore            = false;
    /**
     * Starts as an empty list, so counting and binding work before any data arrives.
     */
    protected List<CommentBean>         ratings           = new ArrayList<>();
    private Context                     context;

    private final RecyclerView recyclerView;
    private List<CommentBean>           pendingRatings;
    private static final String TAG = RatingListAdapter.class.getSimpleName();
    /**
     * Only addRatings updates this, setting it to the list size after adding.
     */
    int                                 totalCount;
    View cachedView;

    public RatingListAdapter(Context context,List<CommentBean> ratings,RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        listener = onRecyclerViewListener;
    }

    public List<CommentBean> getRatings() {
        return ratings;
    }

    /**
     * Adds the items without notifying the RecyclerView, so the caller must refresh it. A null
     * argument throws NullPointerException from addAll.
     */
    public void addRatings(List<CommentBean> ratings) {
        this.ratings.addAll(ratings);
        totalCount = this.ratings.size();
    }

    /**
     * The old size is taken before adding, so the inserted range covers exactly the new items. For
     * example, 10 existing and 5 new items give notifyItemRangeInserted(10, 5).
     * notifyDataSetChanged then runs whether or not anything was added.
     */
    public void appendRatings(List<CommentBean> ratings) {
        int origin = this.ratings.size();
        if (ratings != null && ratings.size() > 0) {
            if (this.ratings == null) {
                this.ratings = new ArrayList<>();
            }
            this.ratings.addAll(ratings);
            notifyItemRangeInserted(origin, ratings.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, keeping the same list object that getRatings may already have
     * handed out.
     */
    public void clearRatings() {
        if (ratings != null) {
            this.ratings.clear();
            notifyDataSetChanged();
        }
    }

    public OnRecyclerViewListener getOnRecyclerViewListener() {
        return listener;
    }

    /**
     * Layouts are inflated without a parent, so each root gets match-parent width and wrap-content
     * height set explicitly. An unknown view type returns null.
     */
    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.support.v7.widget.RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case TYPE_RATING:
                View ratingAdapter = LayoutInflater.from(context).inflate(R.layout.ratingadapter, null);
                ratingAdapter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                vh = new CommentViewHolder(ratingAdapter);
                break;
            case TYPE_LOADING:
    			View loadingStatusFooter = LayoutInflater.from(context).inflate(R.layout.loading_status_footer, null);
    			loadingStatusFooter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    			vh = new LoadingViewHolder(loadingStatusFooter);
            	break;
            case TYPE_NO_MORE:
    			View loadingOverFooter = LayoutInflater.from(context).inflate(R.layout.loading_over_footer, null);
    			loadingOverFooter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    			vh = new NoMoreViewHolder(loadingOverFooter);
            	break;
        }
        return vh;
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
     * For example, 10 ratings while loading give 11 items: positions 0 to 9 are ratings and
     * position 10 is the footer.
     */
    @Override
    public int getItemCount() {
        return isLoading() ? ratings.size() + 1 : ratings.size();
    }

	@Override
	public int getItemViewType(int position) {
	   // Only the footer slot after the ratings (there while loading) gets a footer type: TYPE_LOADING
	   // unless noMore is set, otherwise TYPE_NO_MORE.
	   return position == ratings.size() ? (!isNoMore() ? TYPE_LOADING : TYPE_NO_MORE) :TYPE_RATING;
	}

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, final int position) {

        // A loading holder is checked first. A NoMoreViewHolder at the footer slot falls into the
        // empty branch and keeps its inflated layout, so only a CommentViewHolder at a rating
        // position is filled.
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder)holder).loadingText.setText("加载中...");
            ((LoadingViewHolder)holder).progressBar.setIndeterminate(true);
        } 
        else if (position == ratings.size()) {

        } 
        else if (holder instanceof CommentViewHolder) {

            CommentViewHolder ratingHolder = (CommentViewHolder) holder;
            CommentBean ratingItem = ratings.get(position);
            // Saved so the holder's click handler can report which rating was tapped.
            ratingHolder.position = position;

            // TextUtils.equals accepts null, so a missing anonymous flag simply shows the
            // nickname.
            if (TextUtils.equals(ratingItem.getAnonymous(),"1")) {//匿名评价的话,名字不用姓名,而是  --匿名-——
                ratingHolder.nameView.setText("匿名");
            } else {
                ratingHolder.nameView.setText(ratingItem.getNickname());
            }
            ratingHolder.dateView.setText(ratingItem.getDate());
            ratingHolder.timeView.setText(ratingItem.getTime());
            ratingHolder.contentView.setText(ratingItem.getContent());

            //加载图片
            Glide.with(context).load(ratingItem.getHeadimg()).into(ratingHolder.headImage);
            // Scores are matched by substring in the order 1 to 5, and the first of those digits
            // present wins. For example, "4.5" gives four red stars and "10" gives one. A score
            // with none of them leaves the stars the recycled holder last showed, and a null score
            // throws NullPointerException.
            if (ratingItem.getScore().contains("1")){
                ratingHolder.star1.setBackgroundResource(R.drawable.redstar);
                ratingHolder.star2.setBackgroundResource(R.drawable.whitestar);
                ratingHolder.star3.setBackgroundResource(R.drawable.whitestar);
                ratingHolder.star4.setBackgroundResource(R.drawable.whitestar);
                ratingHolder.star5.setBackgroundResource(R.drawable.whitestar);
            } else if (ratingItem.getScore().contains("2")){
                ratingHolder.star1.setBackgroundResource(R.drawable.redstar);
                ratingHolder.star2.setBackgroundResource(R.drawable.redstar);
                ratingHolder.star3.setBackgroundResource(R.drawable.whitestar);
                ratingHolder.star4.setBackgroundResource(R.drawable.whitestar);
                ratingHolder.star5.setBackgroundResource(R.drawable.whitestar);
            } else if (ratingItem.getScore().contains("3")){
                ratingHolder.star1.setBackgroundResource(R.drawable.redstar);
                ratingHolder.star2.setBackgroundResource(R.drawable.redstar);
                ratingHolder.star3.setBackgroundResource(R.drawable.redstar);
                ratingHolder.star4.setBackgroundResource(R.drawable.whitestar);
                ratingHolder.star5.setBackgroundResource(R.drawable.whitestar);
            } else if (ratingItem.getScore().contains("4")){
                ratingHolder.star1.setBackgroundResource(R.drawable.redstar);
                ratingHolder.star2.setBackgroundResource(R.drawable.redstar);
                ratingHolder.star3.setBackgroundResource(R.drawable.redstar);
                ratingHolder.star4.setBackgroundResource(R.drawable.redstar);
                ratingHolder.star5.setBackgroundResource(R.drawable.whitestar);
            } else if (ratingItem.getScore().contains("5")){
                ratingHolder.star1.setBackgroundResource(R.drawable.redstar);
                ratingHolder.star2.setBackgroundResource(R.drawable.redstar);
                ratingHolder.star3.setBackgroundResource(R.drawable.redstar);
                ratingHolder.star4.setBackgroundResource(R.drawable.redstar);
                ratingHolder.star5.setBackgroundResource(R.drawable.redstar);
            }
        }
    }

    /**
     * The whole row is the click target. The reported position comes from the last bind, not from
     * a fresh lookup in the adapter.
     */
    class CommentViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder implements View.OnClickListener {

        int                        position;
        TextView                   nameView;
        TextView dateView;
        TextView timeView;
        TextView contentView;
        CircleImageView headImage;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;

        public CommentViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_commentname);
            dateView = (TextView) itemView.findViewById(R.id.txt_commentdate);
            timeView = (TextView) itemView.findViewById(R.id.txt_commenttime);
            contentView = (TextView) itemView.findViewById(R.id.txt_commentcontent);
            headImage = (CircleImageView) itemView.findViewById(R.id.img_commentheadimg);
            star1 = (ImageView) itemView.findViewById(R.id.img_star1);
            star2 = (ImageView) itemView.findViewById(R.id.img_star2);
            star3 = (ImageView) itemView.findViewById(R.id.img_star3);
            star4 = (ImageView) itemView.findViewById(R.id.img_star4);
            star5 = (ImageView) itemView.findViewById(R.id.img_star5);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener the click is ignored.
            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    }

    /**
     * Holds the progress bar and label that onBindViewHolder sets to indeterminate and the loading
     * text.
     */
    class LoadingViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        ProgressBar                progressBar;
        TextView                   loadingText;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progress);
            loadingText = (TextView)itemView.findViewById(R.id.txt_load);
        }
    }
    /**
     * Looks up its text view, but onBindViewHolder leaves this holder exactly as inflated from
     * loading_over_footer.
     */
    class NoMoreViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        TextView                   noMoreText;

        public NoMoreViewHolder(View itemView) {
            super(itemView);
        	noMoreText = (TextView)itemView.findViewById(R.id.txt_nomore);
        }
    }

	/**
	 * Callback for taps on rating rows. The argument is the position stored in the holder at its
	 * last bind.
	 */
	public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

    //从网络地址下载图片
    public Bitmap downloadBitmap(String imageUserHead) {
        Bitmap bitmap = null;
        URL url;
        InputStream in = null;
        URLConnection urlConnection = null;

        try {
            url = new URL(imageUserHead);
            urlConnection = url.openConnection();
            // Reading getContentLength before connect already opens the connection. It returns -1
            // when the server sends no length.
            int lenghtOfFile = ((HttpURLConnection) urlConnection)
                    .getContentLength();
            urlConnection.connect();
            in = urlConnection.getInputStream();

            // With a known length, the buffer holds the whole body; otherwise the default buffer
            // size is used.
            final BufferedInputStream buffered = lenghtOfFile > 0
                    ? new BufferedInputStream(in, lenghtOfFile)
                    : new BufferedInputStream(in);
            bitmap = BitmapFactory.decodeStream(buffered);
            buffered.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the raw stream again to cover the exception path, then disconnects to release
            // the HTTP connection in either case.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }
        return bitmap;
    }

    //配置并初始化图片加载器
    public static void initImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        builder.threadPriority(0);
        builder.denyCacheImageMultipleSizesInMemory();
        // Decoded images kept in the memory cache are capped at 480 by 800 pixels, and only one
        // size per image is cached. Three loader threads take tasks in FIFO order.
        builder.memoryCacheExtraOptions(480, 800);
        builder.threadPoolSize(3);
        builder.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(builder.build());
    }
}
