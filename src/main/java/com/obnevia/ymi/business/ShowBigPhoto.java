/*
 * Shows one local picture or video full screen and lets the user delete it or go back. onCreate
 * reads "FileType" from the intent extras. A picture path from "ImageUri" is loaded through the
 * shared Universal Image Loader instance, while a video keeps the play button showing and waits
 * for a tap. playVideo only points the VideoView at "VideoUri" and registers this activity as its
 * listener; onPrepared then starts playback, and onCompletion stops it and shows the play button
 * again. Delete hands the path and type back to the caller with result code 100.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.obnevia.ymi.R;

public class ShowBigPhoto extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{
	ImageView photoView;
	ImageView playButton;
	private VideoView videoView;
	View loadingView;
	private String imageUri;
	private String videoUri;
	private int savedPosition;
	private MediaController mediaController;
	/**
	 * Picture options: the default head image stands in while loading, for an empty URI and on
	 * failure. Bitmaps are cached on disk only, decoded as RGB_565 (2 bytes per pixel rather than
	 * 4) and faded in over 100 ms.
	 */
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions ;
	boolean isPlaying = false;
	private String fileType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        DisplayMetrics metric = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(metric);  
        setContentView(R.layout.showbigphoto);

        // Display options for the local photo
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_headimg)
        .showImageForEmptyUri(R.drawable.default_headimg)
        .showImageOnFail(R.drawable.default_headimg)
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100)) 
        .build();
        
     // Initialize ImageLoader with configuration. 
        initImageLoader(this);
        loadingView = this.findViewById(R.id.loadingprogress);
        ViewGroup del = (ViewGroup) findViewById(R.id.item_del);
        ViewGroup back = (ViewGroup) findViewById(R.id.item_back);
        photoView = (ImageView) findViewById(R.id.img_photo);
        playButton = (ImageView) findViewById(R.id.img_play);
        videoView = (VideoView) findViewById(R.id.videoview);
		
		Bundle extras = this.getIntent().getExtras();  
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);  
		videoView.setLayoutParams(layoutParams);
        
        if(extras != null)
        {  
            imageUri = extras.getString("ImageUri");  
            fileType = extras.getString("FileType");
            if(fileType.contains("Picture"))
            {
            	String uri = "file://" + imageUri; 
            	com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, photoView, displayOptions);
            	playButton.setVisibility(View.INVISIBLE);
            	videoView.setVisibility(View.INVISIBLE);
            	loadingView.setVisibility(View.INVISIBLE);
            }
        
            if(fileType.contains("Video"))
            {
            	videoUri = extras.getString("VideoUri");  
            	photoView.setBackgroundResource(R.drawable.playerbg);
            }
        }
        
        playButton.setOnClickListener
        (
        		new View.OnClickListener() 
        		{
					@Override
					public void onClick(View v) 
					{
						playVideo();						
					}
				}
        );

        del.setOnClickListener(new View.OnClickListener() 
        {
        	@Override
        	public void onClick(View v)
            {    
            	// Both tests read fileType, which is only assigned when the intent had extras. If
            	// FileType contains both words, the second setResult replaces the first, so the
            	// video result is the one returned.
            	if(fileType.contains("Picture"))
            	{	
            		Intent intent = new Intent();  
            		intent.putExtra("Status","Delete");
            		intent.putExtra("PhotoUri",imageUri);
            		intent.putExtra("Type","Picture");
            		setResult(100,intent); 
            	}
            	
            	if(fileType.contains("Video"))
            	{
            		Intent intent = new Intent();  
            		intent.putExtra("Status","Delete");
            		intent.putExtra("VideoUri",videoUri);
            		intent.putExtra("Type","Video");
            		setResult(100,intent);	
            	}
                finish();   
            }
        });
        
        back.setOnClickListener(new View.OnClickListener() 
        {
        	@Override
        	public void onClick(View v)
            {    
                // Finishes without setResult, so the caller gets the default canceled result.
                finish();   
            }
        });
	}

	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		// Runs once the VideoView has prepared the source set in playVideo, so the spinner and
		// play button stay visible while the source is being prepared.
		loadingView.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.INVISIBLE);
		videoView.start();			
	}

	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		loadingView.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.VISIBLE);
		// stopPlayback releases the player, so a later tap on play goes through playVideo again,
		// which sets the URI afresh.
		videoView.stopPlayback();			
	}
	
	/**
	 * Starts nothing itself: setting the URI makes the VideoView prepare the source, and playback
	 * begins in onPrepared. A new MediaController is made on each tap and anchored to the video
	 * view.
	 */
	private void playVideo()
	{   
			videoView.setVideoURI(Uri.parse(videoUri));
	        mediaController = new MediaController(this);
	        mediaController.setAnchorView(videoView);
	        mediaController.setKeepScreenOn(true);
	        videoView.setMediaController(mediaController);
	        videoView.requestFocus();
	        videoView.setOnPreparedListener(this);
	        videoView.setOnCompletionListener(this);
	        videoView.setMediaController(mediaController);
		}
   
	
	/**
	 * Configures the process-wide ImageLoader singleton before displayImage is used in onCreate.
	 * It runs three loader threads with thread priority set to 0, handling tasks in first-in,
	 * first-out order. Memory-cached bitmaps are limited to 480 by 800, and only one size of each
	 * image is kept in memory.
	 */
	public static void initImageLoader(Context context) 
	{  
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);  
        config.threadPriority(0);  
        config.denyCacheImageMultipleSizesInMemory();  
        config.memoryCacheExtraOptions(480, 800);
        config.threadPoolSize(3);  
        config.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO);  
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config.build());
    }
}
