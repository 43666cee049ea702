// Stand-in for cptr's OnLoadMoreListener (com.chanven.lib.cptr.loadmore), which no registry serves.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    void loadMore();
}
