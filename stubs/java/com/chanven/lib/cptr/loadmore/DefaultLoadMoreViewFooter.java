// Stand-in for cptr's DefaultLoadMoreViewFooter (com.chanven.lib.cptr.loadmore), which no registry
// serves: the line under the list that loads more on a tap and tells how loading stands.
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class DefaultLoadMoreViewFooter {

    private TextView view;

    public View getView(Context context) {
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            showNormal();
        }
        return view;
    }

    public void showNormal() {
        view.setText("点击加载更多");
    }

    public void showLoading() {
        view.setText("正在加载...");
    }

    public void showNoMore() {
        view.setText("没有更多了");
    }
}
