/*
 * Shows a title-less image screen whose image is passed in as a "Uri" string extra. The select
 * item sends that Uri back under the same key with result code 500 and closes. The back item
 * closes without setting a result.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.obnevia.ymi.R;

public class PhotoEditor extends Activity   {
	private ImageView resultImage;
	private Uri imageUri;
	private static final int MAX_IMAGE_WIDTH = 2048;
	private static final int MAX_IMAGE_HEIGHT = 4096;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.photoeditor);
		resultImage = (ImageView)findViewById(R.id.result_image);
		ViewGroup item_select = (ViewGroup) findViewById(R.id.item_select);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			// Without a "Uri" extra, imageUri stays null.
			String uriString = bundle.getString("Uri");
			if (uriString != null) {
				imageUri = Uri.parse(uriString);
			}
			String fileType=bundle.getString("FileType");
            if (fileType.contains("Picture")) {
				}
		}
		item_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent imageIntent = new Intent();
				imageIntent.putExtra("Uri", imageUri.toString());
				// The caller must check for result code 500, not RESULT_OK, to pick up the
				// returned Uri.
				PhotoEditor.this.setResult(500,imageIntent);
				PhotoEditor.this.finish();
			}
		});
		ViewGroup item_back = (ViewGroup) findViewById(R.id.item_back);
		item_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No result is set here, so the caller receives Activity's default
				// RESULT_CANCELED.
				PhotoEditor.this.finish();
			}
		});
	}

}
