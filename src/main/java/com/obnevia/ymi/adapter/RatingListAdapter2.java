/*
 * Shows a list of rating comments in a RecyclerView, each row holding the commenter's name, date,
 * time, text, a Glide-loaded avatar and a one-to-five star score. Callers fill the items list
 * through addItems or appendItems, and each position is bound straight from it. When footerShown
 * is true, one extra row past the last comment is counted and bound as a blank row in the same
 * layout. Row taps go through the view holder, which passes the position saved at bind time to the
 * listener set with setOnRecyclerViewListener. A separate helper downloads and decodes a bitmap on
 * the calling thread.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnevia.ymi.R;
import com.obnevia.ymi.model.CommentBean;
import com.obnevia.ymi.util.CircleImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class RatingListAdapter2 extends RecyclerView.Adapter {
    private static final String TAG = RatingListAdapter2.class.getSimpleName();
    /**
     * Backing list for every row except the footer; adapter positions 0 to size minus one map
     * directly onto its entries.
     */
    protected List<CommentBean> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    private Context context;
    private List<Integer> selectedPositions = new ArrayList<>();
    private List<CommentBean> commentList;
    /**
     * When true, getItemCount reports one row more than items holds, and that extra row at index
     * items.size() is bound as a blank footer.
     */
    private boolean footerShown = false;
    /**
     * Only stored and returned through its accessors here; nothing in this adapter reads it when
     * counting or binding rows.
     */
    private boolean loadingMore = false;
    private final RecyclerView recyclerView;
    int itemCount;
    View footerView;

    public void setOnRecyclerViewListener(OnItemClickListener onItemClickListener2) {
        this.onItemClickListener = onItemClickListener2;
    }

    public RatingListAdapter2(Context context, List<CommentBean> pendingJobs, RecyclerView recyclerView) {

        this.context = context;
        this.recyclerView = recyclerView;
    }

    public List<CommentBean> getItems() {
        return items;
    }

    /**
     * Adds to the end and records the new size in itemCount, but sends no change notification, so
     * the RecyclerView shows the new rows only once something else notifies it.
     */
    public void addItems(List<CommentBean> items2) {
        this.items.addAll(items2);
        this.itemCount = this.items.size();
    }

    public void appendItems(List<CommentBean> items2) {
        // Read before adding so the inserted range starts at the old end: with 10 existing items
        // and 5 new ones, the insert notice covers positions 10 to 14.
        int insertIndex = this.items.size();
        if (items2 != null && items2.size() > 0) {
            if (this.items == null) {
                this.items = new ArrayList();
            }
            this.items.addAll(items2);
            notifyItemRangeInserted(insertIndex, items2.size());
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (this.items != null) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }


    public OnItemClickListener getOnItemClickListener() {
        return this.onItemClickListener;
    }


    class RatingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Adapter position of the comment last bound into this holder; onBindViewHolder sets it
         * and onClick passes it to the listener.
         */
        int position;
        TextView nameView;
        TextView dateView;
        TextView timeView;
        TextView contentView;
        CircleImageView headView;
        ImageView star1,star2,star3,star4,star5;
        public RatingViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            nameView = (TextView) itemView.findViewById(R.id.txt_commentname);
            dateView= (TextView) itemView.findViewById(R.id.txt_commentdate);
            timeView= (TextView) itemView.findViewById(R.id.txt_commenttime);
            contentView= (TextView) itemView.findViewById(R.id.txt_commentcontent);
            headView= (CircleImageView) itemView.findViewById(R.id.img_commentheadimg);
            star1= (ImageView) itemView.findViewById(R.id.img_star1);
            star2= (ImageView) itemView.findViewById(R.id.img_star2);
            star3= (ImageView) itemView.findViewById(R.id.img_star3);
            star4= (ImageView) itemView.findViewById(R.id.img_star4);
            star5= (ImageView) itemView.findViewById(R.id.img_star5);
        }

        @Override
        public void onClick(View v) {
            // A tap is dropped when no listener has been set.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick2(position);
            }
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view is inflated without a parent, so layout params from the XML root are not
        // applied; the next lines give it full width and wrap-content height instead.
        View v = LayoutInflater.from(context).inflate(R.layout.ratingadapter, null);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);

        return new RatingViewHolder(v);
    }

    public boolean isFooterShown() {
        return footerShown;
    }

    public void setFooterShown(boolean footerShown) {
        this.footerShown = footerShown;
    }

    public boolean isLoadingMore() {
        return this.loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }


    public int getItemCount() {
        if (isFooterShown()) {
            return items.size() + 1;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row, the footer included, uses this single view type and so the same
        // RatingViewHolder layout, which is why the footer branch has to blank out a full comment
        // row.
        return 0;
    }

    CommentBean currentComment;

    public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, int position) {
        // The footer position has no CommentBean behind it, so its views are cleared and items.get
        // is never reached with an out-of-range index.
        if (position == items.size()) {
            if (rawHolder instanceof RatingViewHolder) {
                RatingViewHolder footer = (RatingViewHolder) rawHolder;
                footer.nameView.setText("");
                footer.dateView.setText("");
                footer.timeView.setText("");
                footer.contentView.setText("");
                // A null model makes Glide clear any avatar left in this reused view, and a
                // resource id of 0 below removes each star background.
                Glide.with(context).load((String) null).into(footer.headView);
                footer.star1.setBackgroundResource(0);
                footer.star2.setBackgroundResource(0);
                footer.star3.setBackgroundResource(0);
                footer.star4.setBackgroundResource(0);
                footer.star5.setBackgroundResource(0);
            }
        } else if (rawHolder instanceof RatingViewHolder) {
            final RatingViewHolder holder = (RatingViewHolder) rawHolder;
            final CommentBean comment = this.items.get(position);
            holder.position = position;
            // Only an anonymous flag of exactly "1" swaps the nickname for a fixed label; any
            // other value, null included, shows the nickname.
            if (TextUtils.equals(comment.getAnonymous(),"1")){
                holder.nameView.setText("匿名");
            }else {
                holder.nameView.setText(comment.getNickname());
            }

            holder.dateView.setText(comment.getDate());
            holder.timeView.setText(comment.getTime());
            holder.contentView.setText(comment.getContent());
            Glide.with(context).load(comment.getHeadimg()).into(holder.headView);

            // The score string is checked for the digits 1 to 5 in that order, and the first match
            // paints that many leading stars red and the rest white. A score of "3" fails the
            // checks for 1 and 2 and lights stars one to three. Because contains is used, a string
            // holding several digits takes the lowest of them, so "35" also shows three.
            if (comment.getScore().contains("1")) {
                holder.star1.setBackgroundResource(R.drawable.redstar);
                holder.star2.setBackgroundResource(R.drawable.whitestar);
                holder.star3.setBackgroundResource(R.drawable.whitestar);
                holder.star4.setBackgroundResource(R.drawable.whitestar);
                holder.star5.setBackgroundResource(R.drawable.whitestar);
            } else if (comment.getScore().contains("2")) {
                holder.star1.setBackgroundResource(R.drawable.redstar);
                holder.star2.setBackgroundResource(R.drawable.redstar);
                holder.star3.setBackgroundResource(R.drawable.whitestar);
                holder.star4.setBackgroundResource(R.drawable.whitestar);
                holder.star5.setBackgroundResource(R.drawable.whitestar);
            } else if (comment.getScore().contains("3")) {
                holder.star1.setBackgroundResource(R.drawable.redstar);
                holder.star2.setBackgroundResource(R.drawable.redstar);
                holder.star3.setBackgroundResource(R.drawable.redstar);
                holder.star4.setBackgroundResource(R.drawable.whitestar);
                holder.star5.setBackgroundResource(R.drawable.whitestar);
            } else if (comment.getScore().contains("4")) {
                holder.star1.setBackgroundResource(R.drawable.redstar);
                holder.star2.setBackgroundResource(R.drawable.redstar);
                holder.star3.setBackgroundResource(R.drawable.redstar);
                holder.star4.setBackgroundResource(R.drawable.redstar);
                holder.star5.setBackgroundResource(R.drawable.whitestar);
            } else if (comment.getScore().contains("5")) {
                holder.star1.setBackgroundResource(R.drawable.redstar);
                holder.star2.setBackgroundResource(R.drawable.redstar);
                holder.star3.setBackgroundResource(R.drawable.redstar);
                holder.star4.setBackgroundResource(R.drawable.redstar);
                holder.star5.setBackgroundResource(R.drawable.redstar);
            }
        }
    }


    /**
     * Receives the adapter position of a tapped comment row.
     */
    public interface OnItemClickListener {
        void onItemClick2(int position);
    }

    /**
     * 在当前线程从网络地址下载并解码图片，失败时返回null
     */
    public Bitmap loadBitmap(String urla) {
        final String url = urla;
        Bitmap bit = null;
        InputStream is = null;
        HttpURLConnection mHttpURLConnection = null;
        // Any exception from parsing the URL, the cast, connecting, reading or decoding is printed
        // and leaves bit null, and the finally block still closes the stream and disconnects.
        try {
            URL uri = new URL(url);
            URLConnection mURLConnection = uri.openConnection();
            mHttpURLConnection = (HttpURLConnection) mURLConnection;
            int file_size = mHttpURLConnection.getContentLength();
            mURLConnection.connect();
            is = mURLConnection.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, file_size);
            bit = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (mHttpURLConnection != null) {
                mHttpURLConnection.disconnect();
            }
        }
        return bit;
    }

}
