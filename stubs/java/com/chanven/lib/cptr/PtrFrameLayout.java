// Stand-in for cptr's PtrFrameLayout (com.chanven.lib.cptr), which no registry serves. Its first
// child is the content. Pulling the content down from its top past the header's height and
// letting go, or autoRefresh, shows "refreshing" and calls the handler's onRefreshBegin until
// refreshComplete. When the content is a list and load-more is on, a footer under it calls the
// OnLoadMoreListener on a tap, or on reaching the end when auto load-more is on, until
// loadMoreComplete.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

public class PtrFrameLayout extends FrameLayout {

    private PtrHandler ptrHandler;
    private View content;
    private TextView header;
    private int headerHeight;
    private float downY;
    private float offset;
    private boolean pulling;
    private boolean refreshing;

    private OnLoadMoreListener onLoadMoreListener;
    private DefaultLoadMoreViewFooter footer;
    private boolean footerAdded;
    private boolean loadMoreEnable;
    private boolean autoLoadMoreEnable;
    private boolean loadingMore;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(getContext());
        header.setGravity(Gravity.CENTER);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        moveTo(0);
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE && autoLoadMoreEnable
                            && view.getLastVisiblePosition() >= view.getCount() - 1) {
                        loadMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                }
            });
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    /**
     * atOnce is ignored in this stub: the header jumps into place and onRefreshBegin runs at once.
     * In Ultra-Pull-To-Refresh, which cptr builds on, a false atOnce scrolls the header in first
     * and starts the refresh only when it arrives.
     */
    public void autoRefresh(boolean atOnce) {
        if (ptrHandler != null && !refreshing) {
            startRefresh();
        }
    }

    /**
     * Here the header and content snap back with no animation. The library scrolls them back over
     * its close duration.
     */
    public void refreshComplete() {
        refreshing = false;
        moveTo(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (ptrHandler == null || refreshing || content == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - downY;
                if (!pulling && dy > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && ptrHandler.checkCanDoRefresh(this, content, header)) {
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    moveTo(Math.max(0, dy / 2));
                    header.setText(offset >= headerHeight ? "释放立即刷新" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (offset >= headerHeight) {
                        startRefresh();
                    } else {
                        moveTo(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void startRefresh() {
        refreshing = true;
        moveTo(headerHeight);
        header.setText("正在刷新...");
        ptrHandler.onRefreshBegin(this);
    }

    private void moveTo(float y) {
        offset = y;
        if (content == null) {
            return;
        }
        content.setTranslationY(y);
        header.setTranslationY(y - headerHeight);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setFooterView(DefaultLoadMoreViewFooter footer) {
        this.footer = footer;
        showFooter();
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
        showFooter();
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public void setAutoLoadMoreEnable(boolean autoLoadMoreEnable) {
        this.autoLoadMoreEnable = autoLoadMoreEnable;
    }

    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        if (footer != null && footerAdded) {
            if (hasMore) {
                footer.showNormal();
            } else {
                footer.showNoMore();
            }
        }
    }

    private void showFooter() {
        if (!(content instanceof ListView)) {
            return;
        }
        if (footer == null) {
            footer = new DefaultLoadMoreViewFooter();
        }
        View view = footer.getView(getContext());
        ListView list = (ListView) content;
        if (loadMoreEnable && !footerAdded) {
            footer.showNormal();
            list.addFooterView(view, null, false);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
            footerAdded = true;
        } else if (!loadMoreEnable && footerAdded) {
            list.removeFooterView(view);
            footerAdded = false;
        }
    }

    private void loadMore() {
        if (loadMoreEnable && !loadingMore && onLoadMoreListener != null) {
            loadingMore = true;
            if (footer != null) {
                footer.showLoading();
            }
            onLoadMoreListener.loadMore();
        }
    }
}
