/*
 * Adds a cover image taken from the same layout. Through the setState override, it is hidden while
 * a video plays or is paused and shown in every other state.
 */
package com.obnevia.ymi.JClib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obnevia.ymi.R;

/**
 * The video player with a cover picture (thumbImageView), shown until the video plays.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    public ImageView thumbImageView;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = (ImageView) findViewById(R.id.jc_thumb);
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        // findViewById gives null when the layout has no jc_thumb view, and the cover update is
        // then skipped.
        if (thumbImageView != null) {
            thumbImageView.setVisibility(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
