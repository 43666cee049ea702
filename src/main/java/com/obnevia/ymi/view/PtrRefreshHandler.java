package com.obnevia.ymi.view;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;

/**
 * The pull-to-refresh handler of the lists that page with load-more (search, follows): their data comes in through
 * the load-more footer, so a pull only shows the refresh header briefly and closes it.
 */
public class PtrRefreshHandler extends PtrDefaultHandler {

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                frame.refreshComplete();
            }
        }, 1000);
    }
}
