/*
 * Plays one address in this view through a MediaPlayer that draws on a TextureView, with a start
 * button that prepares, pauses and resumes. The static current field points at the player holding
 * a live MediaPlayer, and prepare releases it first, so starting any player stops the others.
 * Every state change goes through setState, which updates the button label and which subclasses
 * extend. The surface comes from the TextureView callbacks and may arrive before or after the
 * MediaPlayer, so both paths attach it.
 */
package com.obnevia.ymi.JClib;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obnevia.ymi.R;

/**
 * A video view that plays one address through Android's MediaPlayer: its start button plays, pauses and resumes.
 * One video plays at a time; starting one releases the one playing before.
 */
public class JCVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * currentState holds one of these values, and the click handler and setState compare against
     * them.
     */
    public static final int CURRENT_STATE_NORMAL = 0, CURRENT_STATE_PREPARING = 1, CURRENT_STATE_PLAYING = 2,
            CURRENT_STATE_PAUSE = 5, CURRENT_STATE_AUTO_COMPLETE = 6, CURRENT_STATE_ERROR = 7;

    /**
     * Shared by all instances: the one player that owns a MediaPlayer, or null when none does.
     */
    private static JCVideoPlayer current;

    public int currentState = CURRENT_STATE_NORMAL;
    private String url = "";
    protected TextView startButton;
    private MediaPlayer mediaPlayer;
    private Surface surface;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.jc_video_player, this);
        ((TextureView) findViewById(R.id.jc_texture)).setSurfaceTextureListener(this);
        startButton = (TextView) findViewById(R.id.jc_start);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playing pauses and paused resumes. Preparing ignores the tap, so a second tap
                // can't start a second prepare. Normal, complete and error all prepare anew.
                if (currentState == CURRENT_STATE_PLAYING) {
                    mediaPlayer.pause();
                    setState(CURRENT_STATE_PAUSE);
                } else if (currentState == CURRENT_STATE_PAUSE) {
                    mediaPlayer.start();
                    setState(CURRENT_STATE_PLAYING);
                } else if (currentState != CURRENT_STATE_PREPARING) {
                    prepare();
                }
            }
        });
    }

    /** The video to play; the screen kind and extra objects of the caller aren't needed here. */
    public void setUp(String url, int screen, Object... objects) {
        // When this view is the one playing, its MediaPlayer is dropped first so the old video
        // stops before the address changes.
        if (current == this) {
            release();
        }
        this.url = url;
        setState(CURRENT_STATE_NORMAL);
    }

    /** Stops and releases the video that plays, if any. */
    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
        }
    }

    /** Whether a player took the back key; none has a full-screen mode to leave, so it never does. */
    public static boolean backPress() {
        return false;
    }

    private void prepare() {
        // Releases whichever player is current, this one included, before this player takes the
        // shared slot.
        releaseAllVideos();
        current = this;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                setState(CURRENT_STATE_PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // release itself sets NORMAL, so the setState after it must come second for
                // AUTO_COMPLETE (or ERROR below) to be the state left showing.
                release();
                setState(CURRENT_STATE_AUTO_COMPLETE);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                setState(CURRENT_STATE_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            // The surface may not exist yet; in that case onSurfaceTextureAvailable attaches it
            // when it arrives.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            setState(CURRENT_STATE_PREPARING);
            // prepareAsync returns at once, and the prepared listener later starts playback and
            // sets PLAYING.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            release();
            setState(CURRENT_STATE_ERROR);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clears the shared slot only if it still points here, so releasing this player never
        // unsets another player's claim.
        if (current == this) {
            current = null;
        }
        setState(CURRENT_STATE_NORMAL);
    }

    protected void setState(int state) {
        currentState = state;
        // PLAYING shows one label, ERROR a second, and every other state a third.
        startButton.setText(state == CURRENT_STATE_PLAYING ? "暂停" : state == CURRENT_STATE_ERROR ? "重试" : "播放");
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            // Detaches the player before the surface is released. Returning true tells the
            // TextureView that the SurfaceTexture may be freed.
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
