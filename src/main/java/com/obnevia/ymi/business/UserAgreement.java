/*
 * Shows the web page named by the WebUrl extra in a WebView, under the title from the Title extra,
 * and swaps a progress bar in while links load. The WebViewClient sends every navigation through
 * loadInPage, which posts message 1 to ProgressHandler to show the bar and hide the page before
 * loading. onPageFinished posts message 0 to reverse that. The back key steps back through WebView
 * history and only falls through to the default handling when there is no page to return to.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnevia.ymi.R;

import java.lang.ref.WeakReference;

public class UserAgreement extends Activity {
    private WebView webView;
    private ProgressBar progressBar;
    private String title;
    private String webUrl; 
    /**
     * Created in the field initializer, so the handler uses the looper of the thread building the
     * activity; it holds the activity only weakly, so a pending message does not keep a closed
     * screen in memory.
     */
    private ProgressHandler handler = new ProgressHandler(UserAgreement.this);
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);			
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.useragreement);
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		TextView tvTitle = (TextView)findViewById(R.id.txtDetail);
		// The intent must carry extras; WebUrl and Title are cast to String, and the title is
		// shown as given.
		if(getIntent() != null)
		{
			webUrl = (String)getIntent().getExtras().get("WebUrl");
			title = (String)getIntent().getExtras().get("Title");
			tvTitle.setText(title);
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true); 
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
        webSettings.setBuiltInZoomControls(false);  
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        //隐藏网页的缩放控件
        webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);  
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The initial scale is a percentage, so 25 starts the page at a quarter size before the
        // wide-viewport and overview settings apply.
        webView.setInitialScale(25);
        webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, JsResult result) {
					return super.onJsAlert(view, url, message, result);
				}

				@Override
				public boolean onJsConfirm(WebView view, String url,
						String message, JsResult result) {
					return super.onJsConfirm(view, url, message, result);
				}

			});
		// Returning true from shouldOverrideUrlLoading keeps every link inside this WebView, and
		// routing it through loadInPage shows the bar before each load.
		webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					handler.sendEmptyMessage(0);
					super.onPageFinished(view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					loadInPage(view, url);
					return true;
				}

			});
		// A colour value of 0 is fully transparent, so the layout behind the WebView shows
		// through.
		webView.setBackgroundColor(0);
		// The first load calls loadUrl directly instead of loadInPage, so the bar keeps the
		// visibility the layout gives it until onPageFinished sends message 0.
		webView.loadUrl(webUrl);

		ViewGroup vg = (ViewGroup) this.findViewById(R.id.item_back);
		vg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserAgreement.this.finish();
			}
		});

	}

	private void loadInPage(WebView view, final String url) {
		handler.sendEmptyMessage(1);
		view.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves one page back in the WebView while it has history; with no history left, the
		// default handling finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null
				&& webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Maps message 0 to page shown, bar hidden, and message 1 to bar shown, page hidden; other
	 * codes do nothing.
	 */
	private static class ProgressHandler extends Handler {
        /**
         * 弱引用
         */
        private final WeakReference<UserAgreement> activityRef;

        public ProgressHandler(UserAgreement activity) {
            activityRef = new WeakReference<UserAgreement>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the activity is collected or finishing are dropped, so views
            // are never touched on a closed screen.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    if (activityRef.get().progressBar != null
                            && activityRef.get().webView != null) {
                        activityRef.get().progressBar.setVisibility(View.INVISIBLE);
                        activityRef.get().webView.setVisibility(View.VISIBLE);
                    }
                    break;
               case 1:
                    if (activityRef.get().progressBar != null
                            && activityRef.get().webView != null) {
                    	activityRef.get().progressBar.setVisibility(View.VISIBLE);
                        activityRef.get().webView.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                	break;
            }
            super.handleMessage(msg);
        }
    }
}
