/*
 * Binds a RecyclerView of media items, each row holding a video player and a photo view from the
 * techscrolllistadapter layout. Every view type gets the same holder. For each item,
 * bindVideoViewHolder chooses whether the player, with its cover image, or the photo is shown,
 * loading pictures through Picasso. The constructor also builds Universal Image Loader display
 * options and initialises the shared ImageLoader singleton through initImageLoader. An
 * OnVideoItemClickListener can be stored and read back through the setter and getter.
 */
package com.obnevia.ymi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obnevia.ymi.JClib.JCVideoPlayerStandard;
import com.obnevia.ymi.R;
import com.obnevia.ymi.model.MediaItem;

import java.util.List;

public class TechScrollListAdapter extends RecyclerView.Adapter {

    private static final String TAG = TechScrollListAdapter.class.getSimpleName();
    /**
     * The holder bound most recently; with recycling it need not be the one on screen.
     */
    VideoViewHolder currentHolder;

    private Context context;

    /**
     * Kept by reference from the constructor and must not be null, since getItemCount calls size()
     * on it.
     */
    private List<MediaItem> videoList;
    private int position = 0;
    private OnVideoItemClickListener onItemClickListener;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    private boolean enabled = false;
    private final RecyclerView recyclerView;
    View headerView;
    View footerView;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates VideoViewHolder instances.
        bindVideoViewHolder((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    public TechScrollListAdapter(Context context, List<MediaItem> mediaItems, View headerView, View footerView, RecyclerView recyclerView) {
        this.videoList = mediaItems;
        this.context = context;
        this.headerView = headerView;
        this.footerView = footerView;
        this.recyclerView = recyclerView;

        // Shows default_headimg while loading, for an empty URI and on failure, and caches in
        // memory and on disk. Bitmaps are decoded as RGB_565, two bytes per pixel instead of four,
        // and fade in over 100 ms.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_headimg)
                .showImageForEmptyUri(R.drawable.default_headimg)
                .showImageOnFail(R.drawable.default_headimg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100))
                .build();

        // Runs on every construction, so each new adapter calls init on the process-wide
        // ImageLoader again.
        initImageLoader(context);
    }

    public void setOnRecyclerViewListener(OnVideoItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnVideoItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }


    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and every row uses the same layout. It is inflated with no parent,
        // so MATCH_PARENT width is set explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.techscrolllistadapter, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return new VideoViewHolder(view);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    @Override
    public int getItemCount() {

        return videoList.size();
    }

    /**
     * Called from onBindViewHolder for every position. The holder may have shown another item
     * before, so each branch sets both views' visibility again.
     */
    public void bindVideoViewHolder(VideoViewHolder holder, final int position) {
        MediaItem item = videoList.get(position);

        // Views are set INVISIBLE rather than GONE, so they keep their layout space. A video URL
        // always wins over the image URL. If the item has no video and an image URL that is
        // neither jpg nor jpeg, photoView is hidden. An item with
        // no video must have a non-null image URL.
        holder.videoPlayer.setVisibility(View.INVISIBLE);
        if (item.getVideoUrl() != null) {
            holder.photoView.setVisibility(View.INVISIBLE);
            holder.videoPlayer.setVisibility(View.VISIBLE);
            holder.videoPlayer.setUp(item.getVideoUrl(), 4, new Object[0]);
            // 封面图
            Picasso.with(holder.videoPlayer.getContext()).load(item.getImageUrl()).into(holder.videoPlayer.thumbImageView);

        } else if (item.getImageUrl().contains(".jpg") || item.getImageUrl().contains(".jpeg")) {

            // The extension test is case-sensitive and matches anywhere in the URL. A ".JPG" URL
            // therefore falls to the else branch, while a URL with ".jpg" only in its query string
            // passes.
            holder.photoView.setVisibility(View.VISIBLE);
            holder.videoPlayer.setVisibility(View.INVISIBLE);
            Picasso.with(context).load(item.getImageUrl()).into(holder.photoView);
        } else {
            // Cancelling the pending load stops a request started for this holder's previous item
            // from filling the hidden photo view later.
            Picasso.with(context).cancelRequest(holder.photoView);
            holder.photoView.setVisibility(View.INVISIBLE);
        }

        currentHolder = holder;
    }

















    /**
     * Configures the ImageLoader singleton. Images are decoded at most 480 by 800 for the memory
     * cache, and only one size is cached per image. Three threads do the loading, and tasks run in
     * the order they were queued.
     */
    public static void initImageLoader(Context context) {
		com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
		config.threadPriority(0);
		config.denyCacheImageMultipleSizesInMemory();
		config.memoryCacheExtraOptions(480, 800);
		config.threadPoolSize(3);
		config.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config.build());

    }

    /**
     * Looks up the row's views by id once. bindVideoViewHolder sets only videoPlayer and
     * photoView; the page texts and videoContainer are found but not touched there.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        JCVideoPlayerStandard videoPlayer;
        TextView page1Text;
        TextView page2Text;
        TextView page3Text;
        ImageView photoView;
        ViewGroup videoContainer;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoPlayer = (JCVideoPlayerStandard) itemView.findViewById(R.id.videoview);
            page1Text = (TextView) itemView.findViewById(R.id.txt_page1);
            page2Text = (TextView) itemView.findViewById(R.id.txt_page2);
            page3Text = (TextView) itemView.findViewById(R.id.txt_page3);
            photoView = (ImageView) itemView.findViewById(R.id.img_photo);
            videoContainer = (ViewGroup) itemView.findViewById(R.id.item_video);
        }


    }


    /**
     * Takes a clicked position. The adapter only stores and returns the listener through its
     * setter and getter.
     */
    public interface OnVideoItemClickListener {
        public void onItemClick(final int position);

    }


}
