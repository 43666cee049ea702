/*
 * Shows one person's paid skill listing: profile, price, media carousel, voice clip, other skills
 * and comments, plus actions to follow, chat, order, rate, share and report. onCreate reads the
 * Entrance, PhoneNum, TechName, PTID and PID extras and the PersonalInfo preferences. A
 * DetailLoadTask then queues loadTechDetail, whose response fills the string fields, the
 * mediaItems, anotherTechBeans and commentItems lists, and most visible texts. The click handlers
 * read those same fields, so values such as easeId, techPrice, spanTime and shareable stay empty
 * until that response is parsed. Follow, rating and report calls re-read the token from
 * PersonalInfo, and a "forbidden" error code goes to forceLogout.
 */
package com.obnevia.ymi.business;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.obnevia.ymi.R;
import com.obnevia.ymi.JClib.JCVideoPlayer;
import com.obnevia.ymi.adapter.AnotherTechAdapter;
import com.obnevia.ymi.adapter.RatingListAdapter;
import com.obnevia.ymi.adapter.RatingListAdapter2;
import com.obnevia.ymi.adapter.TechScrollListAdapter;
import com.obnevia.ymi.bean.TechBean;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.model.CommentBean;
import com.obnevia.ymi.model.MediaItem;
import com.obnevia.ymi.ui.ChatActivity;
import com.obnevia.ymi.util.CircleImageView;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.util.HttpHelper;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;
import com.obnevia.ymi.view.HorizontalListView;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.BaseSsoHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shihao.library.XRadioGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechDetailPage extends AppCompatActivity implements RatingListAdapter2.OnItemClickListener, WbShareCallback
{
    /**
     * Display height in pixels, taken from the default display's metrics in onCreate.
     */
    int screenHeight;
    Bundle intentExtras;
	/**
	 * Player for the voice clip at techMusicUrl. The speaker handler replaces it on every start
	 * and onDestroy releases it, so at most one instance is held at a time.
	 */
	MediaPlayer mediaPlayer;
	ImageView avatarImage;
	ImageView speakerImage;
	ImageView speakerWaveImage;
	ImageView shareImage;
	TextView playStatusText;
	TextView noRatingText;
	ViewGroup noRatingLayout;
	TextView pageTextPrev;
	TextView pageTextCurrent;
	TextView pageTextNext;
	ListView listView = null;
	Bitmap headBitmap,photoBitmap;
	Bitmap placeholderBitmap;
	ImageView circleAvatarImage;
    private TextView femaleAgeText;
    private TextView maleAgeText;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	/**
	 * Photo URLs from photoArr. The array is two slots longer than photoArr, but only the first
	 * photoArr.length slots are filled and copied into mediaItems.
	 */
	String[] photoUrls;
	String auctionTechName;
	String auctionTechModel;
	String auctionTechLabel;
	String auctionTimes;
	String auctionBeginPrice;
	String auctionTechPhotoUrl;
	String guessTechName;
	String guessTechModel;
	String guessTechLabel;
	String guessTimes;
	String guessTechPhotoUrl;
	/**
	 * Whether the speaker handler believes audio is playing. It decides whether the next tap
	 * starts a new player or stops the current one, and the completion listener clears it.
	 */
	boolean isPlaying = false;
	boolean isReady =false;
	private HorizontalListView anotherTechList;
	private AnotherTechAdapter anotherTechAdapter;
	private TextView noTechText;
	/**
	 * Entry counts of the skill list, guess list and auction list in the last parsed response.
	 */
	private int techListCount,guessCount,auctionCount;
    LinearLayoutManager ratingLayoutManager,mediaLayoutManager;
    private RatingListAdapter ratingAdapter;
    private TechScrollListAdapter mediaAdapter;
    private RecyclerView ratingRecyclerView,mediaRecyclerView;
    private RatingListAdapter2 commentAdapter;
	private Handler uiHandler = new Handler();
	TextView favoriteText ;
	ViewGroup favoriteLayout;
	ViewGroup photoVideoLayout;
	/**
	 * Entrance extra. A value containing NotMainPage selects the branch that collapses the
	 * introduce and other sections and takes coordinates from PersonalInfo.
	 */
	String entrance = "";
	/**
	 * Score picked in the rating dialog, "1" to "5". It is null until a star is tapped, keeps its
	 * value across dialogs, and submitRating sends whatever it holds.
	 */
	String ratingScore;
	/**
	 * techModelCode is set to "0" in both onCreate branches. It is sent as the techmodel when
	 * loading, and passed on for chat, ordering and reports.
	 */
	String techModelCode = "",phoneNum = "",easeId = "";
	String nickname = "",age = "", isFocus = "";
	String zodiac = "",tagline = "";
	/**
	 * Coordinates of the shown person from perArr. They are replaced by "0.0" when null or empty
	 * so that Double.valueOf in the distance step can parse them; distance holds the formatted km
	 * text.
	 */
	String distance = "",longitude = "",latitude = "";
	String sex = "",headImageUrl = "",photoUrl = "";
	String city = "",area = "",techDesc = "",techNote = "";
	String techName = "",techLabel = "",orderCount = "",techPrice = "";
	String techPhotoUrl = "",techVideoUrl = "",techMusicUrl = "",spanTime = "";
	String shareable = "";
	String ptid = "";
	String pid = "";
    String myPhoneNum ="";
    String token ="";
	/**
	 * Viewer's coordinates. They come from PersonalInfo on the NotMainPage path and from the
	 * Longitude and Latitude extras otherwise, and are replaced by "0.0" when empty before the
	 * distance is computed.
	 */
	String longitudeInput ="";
	String latitudeInput ="";
	/**
	 * Four-slot arrays indexed by position in techlistArr. The same entries are also stored as
	 * TechBean objects in anotherTechBeans, which is what the horizontal list displays.
	 */
	String[] techNames = new String[4];
	String[] techPhotoUrls = new String[4];
	String[] techPrices = new String[4];
	String[] techLabels = new String[4];
	String[] techTimes = new String[4];
	String subtitle;

    String extraText = "";
    String remarkText = "";
    String summaryText = "";
    String hintText = "";
    String titleText = "";

	/**
	 * Five-slot defaults. The response handler replaces each array with one sized to ratingArr
	 * before filling it.
	 */
	String[] nicknames = new String[5];
	String[] headImages = new String[5];
	String[] scores = new String[5];
	String[] commentContents = new String[5];
	String[] commentDates = new String[5];
	String[] commentTimes = new String[5];
	String[] anonymousFlags = new String[5];

	//微博share
	private WbShareHandler weiboShareHandler;
	/**
	 * onActivityResult passes results to this handler only when it is non-null.
	 */
	private BaseSsoHandler ssoHandler;
	ArrayList<HashMap<String, Object>> listData = null;

	// 根据当前可见位置更新页码
	RecyclerView.OnScrollListener pageScrollListener = new RecyclerView.OnScrollListener()
	{
		// Last visible carousel position reported by the most recent onScrolled call.
		int lastVisibleItem = 0;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState)
		{
			super.onScrollStateChanged(recyclerView, newState);
			if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mediaAdapter.getItemCount())
			{
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy)
		{
			super.onScrolled(recyclerView, dx, dy);
			// Turns the last visible position p into three labels: previous shows p, current p+1
			// and next p+2, with the outer side left blank at either end. Example with 5 items:
			// p=0 gives "", "1", "2"; p=2 gives "2", "3", "4"; p=4 gives "4", "5", "". With no
			// items no branch matches and the labels keep their text.
			lastVisibleItem = mediaLayoutManager.findLastVisibleItemPosition();
			if (mediaAdapter.getItemCount() == 1)
			{
				pageTextCurrent.setText(String.valueOf(lastVisibleItem + 1));
				pageTextPrev.setText("");
				pageTextNext.setText("");
			}
			else if (mediaAdapter.getItemCount() == 2)
			{
				// With exactly two items, position 0 shows "", "1", "2" and position 1 shows "1",
				// "2", "".
				if (lastVisibleItem == 0)
				{
					pageTextPrev.setText("");
					pageTextCurrent.setText(String.valueOf(lastVisibleItem + 1));
					pageTextNext.setText(String.valueOf(lastVisibleItem + 2));
				}
				else if (lastVisibleItem == 1)
				{
					pageTextPrev.setText(String.valueOf(lastVisibleItem));
					pageTextCurrent.setText(String.valueOf(lastVisibleItem + 1));
					pageTextNext.setText("");
				}
			}
			else if (mediaAdapter.getItemCount() > 2)
			{
				if (lastVisibleItem == 0)
				{
					pageTextPrev.setText("");
					pageTextCurrent.setText(String.valueOf(lastVisibleItem + 1));
					pageTextNext.setText(String.valueOf(lastVisibleItem + 2));
				}
				if (lastVisibleItem == 1)
				{
					pageTextPrev.setText(String.valueOf(lastVisibleItem));
					pageTextCurrent.setText(String.valueOf(lastVisibleItem + 1));
					pageTextNext.setText(String.valueOf(lastVisibleItem + 2));
				}
				if (lastVisibleItem >= 2 && lastVisibleItem < mediaAdapter.getItemCount() - 1)
				{
					pageTextPrev.setText(String.valueOf(lastVisibleItem));
					pageTextCurrent.setText(String.valueOf(lastVisibleItem + 1));
					pageTextNext.setText(String.valueOf(lastVisibleItem + 2));
				}
				if (lastVisibleItem >= 2 && lastVisibleItem == mediaAdapter.getItemCount() - 1)
				{
					pageTextPrev.setText(String.valueOf(lastVisibleItem));
					pageTextCurrent.setText(String.valueOf(lastVisibleItem + 1));
					pageTextNext.setText("");
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, otherwise the framework rejects
		// the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;

		setContentView(R.layout.techdetailpage);

        femaleAgeText = (TextView) findViewById(R.id.tv_nv);
        maleAgeText = (TextView) findViewById(R.id.tv_nan);

        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        anotherTechList = (HorizontalListView) findViewById(R.id.hl_anothertech);
        anotherTechAdapter = new AnotherTechAdapter(this);
        anotherTechList.setAdapter(anotherTechAdapter);

        ratingRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_linear_rv);
        mediaRecyclerView = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        ratingRecyclerView.setHasFixedSize(true);
        mediaRecyclerView.setHasFixedSize(true);

        ratingLayoutManager = new LinearLayoutManager(this);
        mediaLayoutManager = new LinearLayoutManager(this);

        ratingLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mediaLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ratingRecyclerView.setLayoutManager(ratingLayoutManager);
        mediaRecyclerView.setLayoutManager(mediaLayoutManager);

        // The comment adapter starts with no items; the response handler later adds at most three
        // comments to it. This activity listens to its clicks through onItemClick2.
        commentAdapter = new RatingListAdapter2(this,null,ratingRecyclerView);
        commentAdapter.setOnRecyclerViewListener(this);
        ratingRecyclerView.setAdapter(commentAdapter);

		ViewGroup introduceImage = (ViewGroup) findViewById(R.id.item_introduce);
		ViewGroup otherImage = (ViewGroup) findViewById(R.id.item_other);
		favoriteLayout = (ViewGroup) findViewById(R.id.item_favorite);
		favoriteText = (TextView) findViewById(R.id.txt_favorite);
		photoVideoLayout = (ViewGroup) findViewById(R.id.item_photovideo);
		ViewGroup shareImage = (ViewGroup) findViewById(R.id.item_share);
		Button msgButton = (Button) findViewById(R.id.btmsg);
		Button orderButton = (Button) findViewById(R.id.bt_order);
		// Both fields refer to the same img_head view; the response handler loads the head image
		// into it with Glide.
		circleAvatarImage = (CircleImageView) findViewById(R.id.img_head);
		avatarImage = (ImageView) findViewById(R.id.img_head);
		speakerImage = (ImageView) findViewById(R.id.img_speaker);
		speakerWaveImage = (ImageView) findViewById(R.id.img_speaklaba);
		playStatusText = (TextView) findViewById(R.id.txt_playstatus);
        pageTextPrev = (TextView) findViewById(R.id.txt_page1);
		pageTextCurrent = (TextView) findViewById(R.id.txt_page2);
		pageTextNext = (TextView) findViewById(R.id.txt_page3);
		noTechText = (TextView) findViewById(R.id.tv_notech);
		noRatingText = (TextView) findViewById(R.id.txt_havenorating);
		noRatingLayout = (ViewGroup) findViewById(R.id.item_havenorating);

		this.getWindowManager().getDefaultDisplay().getWidth();
		// This call must follow the photoVideoLayout lookup, since it sets that view's layout
		// parameters.
		setupPhotoVideoSize();
		// Options for the shared Universal Image Loader: default_headimg is shown while loading,
		// for an empty URI and on failure, and images are cached in memory and on disk and decoded
		// as RGB_565.
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_headimg)
			.showImageForEmptyUri(R.drawable.default_headimg)
			.showImageOnFail(R.drawable.default_headimg)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

		// The listener reads mediaAdapter, which is only assigned once the detail response has
		// been parsed.
		mediaRecyclerView.addOnScrollListener(pageScrollListener);

		intentExtras = getIntent().getExtras();
		// Without extras no request is sent and the page keeps its layout defaults; the listeners
		// below are still attached.
		if (intentExtras != null)
		{
			entrance = intentExtras.getString("Entrance");

			// Opened from another detail page (see the anotherTechList handler). On this path the
			// viewer's location comes from PersonalInfo, not from extras.
			if (entrance.contains("NotMainPage"))
			{
				//个人信息
				SharedPreferences preferences = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
				myPhoneNum = preferences.getString("phonenum", "");
				token = preferences.getString("token", "");
				longitudeInput = preferences.getString("longitude", "");
				latitudeInput = preferences.getString("latitude", "");

				// 藉由 LayoutParams 設置 Layout
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams (
						0,
						0);

				// One shared zero-width, zero-height LayoutParams collapses both the other and
				// introduce sections on this path.
				otherImage.setLayoutParams(ll);
                introduceImage.setLayoutParams(ll);

				phoneNum = intentExtras.getString("PhoneNum");
				techName = intentExtras.getString("TechName");
				ptid = intentExtras.getString("PTID");
				pid = intentExtras.getString("PID");
				techModelCode = "0";
			}
			else
			{

				//个人信息
				SharedPreferences preferences = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
				myPhoneNum = preferences.getString("phonenum", "");
				token = preferences.getString("token", "");

				//获取他人信息
				phoneNum = intentExtras.getString("PhoneNum");
				techName = intentExtras.getString("TechName");
				longitudeInput = intentExtras.getString("Longitude");
				latitudeInput = intentExtras.getString("Latitude");
				ptid = intentExtras.getString("PTID");
				pid = intentExtras.getString("PID");
				techModelCode = "0";
			}

            // Initialises the global ImageLoader with this page's configuration before the detail
            // load starts.
            configureImageLoader(getApplicationContext());
			// Element 0 selects the load action. The task passes elements 1 to 4 to loadTechDetail
			// as token, techmodel, ptid and pid.
			new DetailLoadTask().execute(
				new String[] {
					"ReadPaidTechDetail",
					token,
					techModelCode,
					ptid,
					pid
				}
			);
		}


		ViewGroup back= (ViewGroup) findViewById(R.id.item_back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

        noRatingLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The label reads 全部评论 only after a response with 1 to 3 comments, so the full
                // comment list opens only in that case.
                if (TextUtils.equals(noRatingText.getText().toString(),"全部评论")){
                    //读取全部评论
                    Intent intent = new Intent(TechDetailPage.this,RatingList.class);
                    intent.putExtra("PID", pid);
                    intent.putExtra("PTID", ptid);
                    startActivity(intent);
                }
            }
        });

		favoriteLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				//个人信息
				SharedPreferences preferences = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
				myPhoneNum = preferences.getString("phonenum", "");
				token = preferences.getString("token", "");

				// A token shorter than 10 characters, including the empty default, counts as
				// logged out. Chat and ordering use the same test.
				if (token.length() <10)
				{
					//重定向到登录页面
					Intent intent = new Intent();
					intent.setClass(TechDetailPage.this, MineLogon.class);
					startActivityForResult(intent, 0);
				}
				else
				{
					// The label's current text decides the request: 已关注 sends status "1" and 关注
					// sends "0". toggleFocus flips the label only after the server confirms, so
					// repeated taps before a reply send the same status again.
					String text = favoriteText.getText().toString().replace(" ","");
					if (TextUtils.equals(text,"已关注")){
						AddFocusTask ft = new AddFocusTask();
						ft.execute(
							new String[] {
								token,
								pid,
								"1"
							}
						);
					}
					else if (TextUtils.equals(text,"关注")){
						AddFocusTask ft = new AddFocusTask();
						ft.execute(
							new String[] {
								token,
								pid,
								"0"
							}
						);
					}
				}
			}
		});

		speakerImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view){
				// Starting path. A fresh player is built on each tap, so playback always begins at
				// the start of the clip.
				if (!isPlaying){
					if (mediaPlayer != null)
					{
						// Frees a player left over from an earlier play before the reference is
						// replaced.
						mediaPlayer.release();
					}
					mediaPlayer = new MediaPlayer();
					try
					{
						mediaPlayer.setDataSource(techMusicUrl);
						// prepare() is synchronous, so data source and network errors surface here
						// and land in the catch blocks. isPlaying stays false because it is set
						// only after start succeeds.
						mediaPlayer.prepare();
						mediaPlayer.start();
						playStatusText.setText("正在播放");
						speakerWaveImage.setVisibility(View.INVISIBLE);
						isPlaying = true;

						// Registered after start. When the clip ends on its own, it resets the
						// flag, status text and wave icon the same way a stop tap does.
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
						{
							@Override
							public void onCompletion(MediaPlayer mp)
							{
								if (isPlaying)
								{
									isPlaying = false;
									playStatusText.setText("");
									speakerWaveImage.setVisibility(View.VISIBLE);
								}
							}

						});
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}
					catch (SecurityException e)
					{
						e.printStackTrace();
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}

				else
				{
					// Stopping path. stop() is called only if the player is still playing; either
					// way the flag and UI return to idle. The stopped player is released on the
					// next start or in onDestroy.
					if (mediaPlayer.isPlaying())
					{
						mediaPlayer.stop();
						isPlaying = false;
					}else{
						isPlaying = false;
					}
					playStatusText.setText("");
					speakerWaveImage.setVisibility(View.VISIBLE);
				}
			}

		});

		msgButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				//个人信息
				SharedPreferences preferences = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
				myPhoneNum = preferences.getString("phonenum", "");
				token = preferences.getString("token", "");

				if (token.length() <10)
				{
					//提醒登录
					Toast.makeText(TechDetailPage.this, "登录后才能聊天!", Toast.LENGTH_SHORT).show();
					//重定向到登录页面
					Intent intent = new Intent();
					intent.setClass(TechDetailPage.this, MineLogon.class);
					startActivityForResult(intent, 0);
				}
				else
				{
					// Stores the skill details in MsgTechInfo before opening the chat, under the
					// keys PhoneNum, TechName, TechPhoto, TechPrice, TimeLong, TechModel, Ptid and
					// Pid.
					SharedPreferences mysharedPreferences =
						getSharedPreferences("MsgTechInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = mysharedPreferences.edit();
					editor.putString("PhoneNum", phoneNum);
					editor.putString("TechName",techName);
					editor.putString("TechPhoto", techPhotoUrl);
					editor.putString("TechPrice", techPrice);
					editor.putString("TimeLong", spanTime);
					editor.putString("TechModel", techModelCode);
					editor.putString("Ptid", ptid);
					editor.putString("Pid", pid);
					editor.commit();
					// easeId comes from accountArr in the response and is "" before that arrives.
					// It is compared with the Hyphenate client's logged-in user to stop users from
					// chatting with themselves.
					if(easeId.equals(EMClient.getInstance().getCurrentUser())){
						Toast.makeText(TechDetailPage.this, "不能跟自己聊天", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(TechDetailPage.this, ChatActivity.class);
						intent.putExtra("userId", easeId);
						startActivity(intent);
					}
				}
			}
		});



		orderButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//个人信息
				SharedPreferences preferences = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
				myPhoneNum = preferences.getString("phonenum", "");
				token = preferences.getString("token", "");

				if (token.length() <10)
				{
					//提醒登录
					Toast.makeText(TechDetailPage.this, "登录后才能下单!", Toast.LENGTH_SHORT).show();
					//重定向到登录页面
					Intent intent = new Intent();
					intent.setClass(TechDetailPage.this, MineLogon.class);
					startActivityForResult(intent, 0);
				}
				else
				{
					// Same self-check as for chat, based on easeId.
					if(easeId.equals(EMClient.getInstance().getCurrentUser())){
						Toast.makeText(TechDetailPage.this, "不能给自己下单", Toast.LENGTH_SHORT).show();
					}else{
					// The order page gets the same skill details as extras. Its result returns
					// through onActivityResult, where result code 50 closes this page too.
					Intent intent = new Intent();
					intent.putExtra("PhoneNum", phoneNum);
					intent.putExtra("TechName", techName);
					intent.putExtra("TechPhoto", techPhotoUrl);
					intent.putExtra("TimeLong", spanTime);
					intent.putExtra("TechPrice", techPrice);
					intent.putExtra("TechModel", techModelCode);
					intent.putExtra("PTID", ptid);
					intent.putExtra("PID", pid);
					intent.setClass(TechDetailPage.this,TechDetailPageSendOrder.class);
					startActivityForResult(intent, 0);
				}}
			}
		});

		shareImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
                showShareDialog();
			}


        });

		introduceImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//获取他人信息
				Intent intent = new Intent();
				intent.putExtra("EaseId", easeId);
				intent.putExtra("PID", pid);
				intent.setClass(TechDetailPage.this,TechDetailPagePersonalInfo.class);
				startActivityForResult(intent, 0);
			}
		});

		anotherTechList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				intent.setClass(TechDetailPage.this, TechDetailPage.class);
				Bundle bundle = new Bundle();
				// Reopens this activity for the tapped skill through the NotMainPage path. It
				// passes the tapped entry's PTID but the current page's PID.
				bundle.putString("Entrance", "NotMainPage");
				bundle.putString("PhoneNum", anotherTechBeans.get(position).phonenum);
				bundle.putString("TechModel", anotherTechBeans.get(position).techmodel);
				bundle.putString("TechName", anotherTechBeans.get(position).techname);
				bundle.putString("PTID", anotherTechBeans.get(position).ptid);
				bundle.putString("PID", pid);
				bundle.putString("Longitude", longitudeInput);
				bundle.putString("Latitude", latitudeInput);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

    @Override
    public void onItemClick2(int position)
    {
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The first back press goes through onBackPressed, so its video-player check runs first.
		// Repeated presses fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{

			onBackPressed();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	private List<CommentBean> commentItems = new ArrayList<>();
	private List<MediaItem> mediaItems = new ArrayList<>();
    private List<ImageView> indicatorImages = new ArrayList<>();
    private List<StringHolder> unusedViews = new ArrayList<>();
    private List<TechBean> anotherTechBeans = new ArrayList<>();

	// 下载图片
	public static Bitmap downloadBitmap(String url)
	{
		// Opens a connection with a 6-second connect timeout and decodes the stream. Any exception
		// is printed and leaves the result null, and the stream is closed even when decoding
		// throws.
		Bitmap bm = null;
		try
		{
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			HttpURLConnection htcn = (HttpURLConnection) conn;
			htcn.setConnectTimeout(6000);
			htcn.setDoInput(true);
			htcn.setUseCaches(true);
			InputStream is = htcn.getInputStream();
			try
			{
				bm = BitmapFactory.decodeStream(is);
			}
			finally
			{
				is.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bm;
	}

	@Override
	public void onWbShareSuccess() {

	}

	@Override
	public void onWbShareCancel() {

	}

	@Override
	public void onWbShareFail() {

	}

    /**
     * Queues one Volley POST for the detail data. The listener below parses the reply and fills
     * the fields, lists and views that the click handlers later rely on.
     */
    private void loadTechDetail(String token, String techModel, String ptid, String pid){

        Map<String, String> params = new HashMap<String, String>();

        params.put("token", token);
        params.put("techmodel", techModel);
        params.put("ptid", ptid);
        params.put("pid", pid);

        JsonPostRequest request = new JsonPostRequest(
            Request.Method.POST,
            "https://www.app.example/client/tech/areadpaidtechdetail.php",
            params,
            new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject response)
				{
						try
						{

							// Success is detected by the substring 20001 anywhere in the
							// serialized reply, and 20000 by the same test; any other reply is
							// ignored. A parse error, such as a missing key, jumps to the catch
							// below and skips all remaining view updates.
							if (response.toString().contains("20001")){

								final Calendar c=Calendar.getInstance();

								String result=response.toString();
								JSONObject jsonObject=new JSONObject(result);
								String data=jsonObject.getString("data");

								// Each section is read with getString and parsed again. This works
								// whether the server sends the sections as JSON arrays or as
								// JSON-encoded strings.
								JSONObject jsData=new JSONObject(data);
								String perArr =jsData.getString("perArr");
								String techArr =jsData.getString("techArr");
								String techlistArr =jsData.getString("techlistArr");
								String auctionlistArr =jsData.getString("auctionlistArr");
								String guesslistArr =jsData.getString("guesslistArr");
								String photoArr =jsData.getString("photoArr");
                                String ratingArr =jsData.getString("ratingArr");
                                String accountArr = jsData.getString("accountArr");

								JSONArray jarPer=new JSONArray(perArr);
								JSONArray jarTech=new JSONArray(techArr);
								JSONArray jarTechLst=new JSONArray(techlistArr);
								JSONArray jarAuctionlist=new JSONArray(auctionlistArr);
								JSONArray jarGuesslist=new JSONArray(guesslistArr);
                                JSONArray jarComments = new JSONArray(ratingArr);
                                JSONArray jarAccount = new JSONArray(accountArr);

                                JSONArray jarPhoto = new JSONArray(photoArr);
                                JSONObject temp = null;

                                photoUrls = new String[jarPhoto.length() + 2];

                                for (int y = 0; y < jarPhoto.length(); y++){
                                    temp = jarPhoto.getJSONObject(y);
                                    photoUrls[y] = temp.getString("photourl");
                                }

                                // Auction entries go into anotherTechBeans first, then guess
                                // entries, then the skill list, which sets their order in the
                                // horizontal list. The single auction and guess fields end up
                                // holding the last entry's values.
                                auctionCount = jarAuctionlist.length();
								for (int x=0 ; x < jarAuctionlist.length();x++)
								{

									temp=jarAuctionlist.getJSONObject(x);

									auctionTechName=temp.getString("techname");
									auctionTechModel = temp.getString("techmodel");
									auctionTechLabel = temp.getString("techlabel");
									auctionTimes = temp.getString("times");
									auctionBeginPrice=temp.getString("beginprice");
									auctionTechPhotoUrl=temp.getString("techphotourl");

                                    TechBean at = new TechBean();
                                    at.techname = temp.getString("techname");
                                    at.techmodel = temp.getString("techmodel");
                                    at.techlabel = temp.getString("techlabel");
                                    at.phonenum = temp.getString("phonenum");
                                    at.times = temp.getString("times");
                                    at.beginprice = temp.getString("beginprice");
                                    at.techphotourl = temp.getString("techphotourl");
                                    at.ptid = temp.getString("ptid");

                                    anotherTechBeans.add(at);
								}

                                guessCount = jarGuesslist.length();
								for (int x=0 ; x < jarGuesslist.length();x++)
								{
									temp=jarGuesslist.getJSONObject(x);

									guessTechName=temp.getString("techname");
									guessTechModel=temp.getString("techmodel");
									guessTechLabel=temp.getString("techlabel");
									guessTimes=temp.getString("times");
									guessTechPhotoUrl=temp.getString("techphotourl");

                                    TechBean pt = new TechBean();
                                    pt.techname = temp.getString("techname");
                                    pt.techmodel = temp.getString("techmodel");
                                    pt.techlabel = temp.getString("techlabel");
                                    pt.times = temp.getString("times");
                                    pt.techphotourl = temp.getString("techphotourl");
                                    pt.phonenum = temp.getString("phonenum");
                                    pt.ptid = temp.getString("ptid");

                                    anotherTechBeans.add(pt);
								}

								// Only the last perArr entry survives, because each pass
								// overwrites the same fields.
								for (int x = 0;x < jarPer.length(); x++){
									temp=jarPer.getJSONObject(x);
									phoneNum=temp.getString("phonenum");
									nickname=temp.getString("nickname");
									headImageUrl=temp.getString("headimg");
									photoUrl=temp.getString("photo");
									age=temp.getString("age");
									sex=temp.getString("sex");
									isFocus=temp.getString("isfocus");
									longitude=temp.getString("longitude");
									// isNull catches a JSON null and isEmpty an empty string. Both
									// fall back to "0.0" so the later Double.valueOf succeeds.
									if (temp.isNull("longitude") || TextUtils.isEmpty(longitude))
									{
										longitude = "0.0";
									}
									latitude=temp.getString("latitude");
									if (temp.isNull("latitude") || TextUtils.isEmpty(latitude))
									{
										latitude = "0.0";
									}
									city=temp.getString("city");
									area=temp.getString("area");
								}

								// Each techArr entry becomes one carousel item. It carries the
								// video URL when that URL contains .mp4 or .MP4 and is photo-only
								// otherwise. Price, label, music URL, shareable flag and time span
								// keep the last entry's values.
								for (int x=0;x < jarTech.length(); x++){

									temp=jarTech.getJSONObject(x);

									techName=temp.getString("techname");
									orderCount=temp.getString("times");
									techPrice=temp.getString("techprice");
									techLabel=temp.getString("techlabel");
									techPhotoUrl=temp.getString("techphotourl");
									spanTime = temp.getString("spantime");
									techVideoUrl=temp.getString("techvideourl");
									techMusicUrl=temp.getString("techmusicurl");
									shareable = temp.getString("shareable");

									if (techVideoUrl.contains(".mp4") || techVideoUrl.contains(".MP4")){
										MediaItem item = new MediaItem(techPhotoUrl,techVideoUrl);
										mediaItems.add(item);
									}else{

										MediaItem item = new MediaItem(techPhotoUrl,null);
										mediaItems.add(item);

									}
								}



								// Profile photos are appended after the skill media, so the
								// carousel shows skill items first. Example: one techArr entry and
								// three photos give four pages, and once the carousel is scrolled
								// to the start the indicator shows "", "1", "2".
								for (int z = 0; z < jarPhoto.length(); z++){
									MediaItem item = new MediaItem(photoUrls[z],null);
									mediaItems.add(item);
								}

								// The adapter is created only here, after the list is complete;
								// until then mediaAdapter is null.
								mediaAdapter = new TechScrollListAdapter(TechDetailPage.this,mediaItems,null,null,mediaRecyclerView);
								mediaRecyclerView.setAdapter(mediaAdapter);

								techListCount = jarTechLst.length();
								for(int n=0;n < jarTechLst.length(); n++){

									temp=jarTechLst.getJSONObject(n);
									techNames[n]=temp.getString("techname");
									techPhotoUrls[n]=temp.getString("techphotourl");
									techPrices[n]=temp.getString("techprice");
									techLabels[n]=temp.getString("techlabel");
									techTimes[n]=temp.getString("times");


                                    TechBean at = new TechBean();
                                    at.techname = temp.getString("techname");
                                    at.techmodel = temp.getString("techmodel");
                                    at.techlabel = temp.getString("techlabel");
                                    at.times = temp.getString("times");
                                    at.techphotourl = temp.getString("techphotourl");
                                    at.techprice = temp.getString("techprice");
                                    at.phonenum = temp.getString("phonenum");
                                    at.ptid = temp.getString("ptid");

                                    anotherTechBeans.add(at);
								}

                                // The empty-state text appears only when the auction, guess and
                                // skill lists together produced no entry.
                                if (anotherTechBeans.size() == 0){
                                    noTechText.setVisibility(View.VISIBLE);
                                    anotherTechList.setVisibility(View.GONE);
                                }else{
                                    noTechText.setVisibility(View.GONE);
                                    anotherTechList.setVisibility(View.VISIBLE);
                                    anotherTechAdapter.setTechList(anotherTechBeans);
                                    anotherTechAdapter.notifyDataSetChanged();
                                }

                                // The arrays are resized to the comment count, so any number of
                                // comments can be parsed. Each comment is also wrapped in a
                                // CommentBean for the adapter.
                                nicknames = new String[jarComments.length()];
                                headImages = new String[jarComments.length()];
                                scores = new String[jarComments.length()];
                                commentContents = new String[jarComments.length()];
                                commentDates = new String[jarComments.length()];
                                commentTimes = new String[jarComments.length()];
                                anonymousFlags = new String[jarComments.length()];
                                for (int i = 0; i < jarComments.length();i++)
                                {
                                    temp = jarComments.getJSONObject(i);
                                    String mn = temp.getString("nickname");
                                    nicknames[i] = mn;
                                    headImages[i] = temp.getString("headimg");
                                    scores[i] = temp.getString("score");
                                    commentContents[i] = temp.getString("commentcontent");
                                    commentDates[i] = temp.getString("commentdate");
                                    commentTimes[i] = temp.getString("commenttime");

                                    anonymousFlags[i] = temp.getString("anonymous");

                                    CommentBean item = new CommentBean(nicknames[i],headImages[i],scores[i],commentContents[i],commentDates[i],commentTimes[i],anonymousFlags[i]);
                                    commentItems.add(item);
                                }

                                // Zero comments shows 暂无评论. One to three comments go into the
                                // inline list and change the label to 全部评论, which lets a tap on it
                                // open RatingList. With 4 or more, neither branch runs, so the
                                // inline list and label stay as laid out.
                                if (jarComments.length() < 1) {
                                    noRatingText.setText("暂无评论");
                                }
                                else if (jarComments.length() > 0 && jarComments.length() < 4)
                                {
                                    commentAdapter.addItems(commentItems);
                                    commentAdapter.notifyDataSetChanged();
                                    noRatingText.setText("全部评论");
                                }

                                // The last accountArr entry supplies easeId, which chat and the
                                // self-checks before chatting or ordering use.
                                for (int i = 0; i < jarAccount.length(); i++)
                                {
                                    temp = jarAccount.getJSONObject(i);
                                    easeId = temp.getString("easeid");
                                }

								if (TextUtils.isEmpty(longitudeInput))
								{
									longitudeInput = "0.0";
								}

								if (TextUtils.isEmpty(latitudeInput)){
									latitudeInput = "0.0";
								}

								// A 10-character value such as YYYY-MM-DD is treated as a birth
								// date; anything else shows "-" for both zodiac and age. The
								// zodiac is computed before age is overwritten because both read
								// the raw date.
								if (age.length()!= 10)
								{
									zodiac = "-";
								}
								else
								{
									zodiac = getZodiac(age);
								}

								// Order matters: distanceKm takes longitude before latitude for
								// each point. Double.valueOf throws on non-numeric text, which
								// ends the update through the catch.
								distance = distanceKm(Double.valueOf(longitude), Double.valueOf(latitude), Double.valueOf(longitudeInput), Double.valueOf(latitudeInput));

								if (age.length() != 10)
								{
									age = "-";
								}
								else
								{
									// Age is the current calendar year minus the four-digit year
									// prefix, ignoring month and day. A year prefix 30 below the
									// current year gives 30 even before this year's birthday.
									age = String.valueOf(c.get(Calendar.YEAR) - Integer.valueOf(age.substring(0, 4)));
								}

								ImageView bigPhotoImage = (ImageView) findViewById(R.id.img_head);

								TextView nickName = (TextView) findViewById(R.id.txt_NickName);
								nickName.setText(nickname);


								TextView positionText = (TextView) findViewById(R.id.txt_position);
								// isfocus is tested with contains("1"), so any value containing 1
								// counts as followed and shows the filled label style.
								if (isFocus.contains("1"))
								{
									favoriteText.setText("已关注");
									favoriteText.setTextColor(Color.WHITE);
									favoriteText.setBackgroundResource(R.drawable.shape_corner_focus_yes);
								}else{
									favoriteText.setText("关注");
									favoriteText.setTextColor(0xfff7706f);
									favoriteText.setBackgroundResource(R.drawable.shape_corner_focus_no);
								}

                                // A sex value containing 1 shows the male age text; anything else
                                // shows the female one. Each prefixes its character to the age
                                // computed above.
                                if (sex.contains("1"))
                                {
                                    femaleAgeText.setVisibility(View.GONE);
                                    maleAgeText.setVisibility(View.VISIBLE);

                                    maleAgeText.setText("男" + "  " + age);
                                }else{
                                    femaleAgeText.setVisibility(View.VISIBLE);
                                    maleAgeText.setVisibility(View.GONE);
                                    femaleAgeText.setText("女" + "  " + age);
                                }

								positionText.setText(city+area);

								// Glide loads the head image into img_head, the same view that
								// avatarImage and circleAvatarImage hold.
								Glide.with(TechDetailPage.this).load(headImageUrl).into(bigPhotoImage);

								TextView name = (TextView) findViewById(R.id.txt_TechName);
								TextView label = (TextView) findViewById(R.id.txt_Label);
								TextView price = (TextView) findViewById(R.id.txt_Price);
								TextView distanceText = (TextView) findViewById(R.id.txt_Distance);
								TextView orderCountText = (TextView) findViewById(R.id.txt_Times);
								ImageView music = (ImageView) findViewById(R.id.img_speaker);
								ImageView musicBack = (ImageView) findViewById(R.id.img_speaklaba);

								name.setText(techName);
								orderCountText.setText("接单" + orderCount + "次");
								// Labels containing "0" show "初级", "1" "中级" (as in the skill lists);
								// anything else shows "高级".
								if (techLabel.contains("0"))
								{
									label.setText("初级");
								}
								else if (techLabel.contains("1"))
								{
									label.setText("中级");
								}
								else
								{
									label.setText("高级");
								}
								distanceText.setText(distance+"km");
								price.setText(techPrice + "元/小时");

								// A non-empty music URL switches both speaker icons to the
								// has-audio drawables. The speaker still accepts taps either way.
								if (techMusicUrl.length() > 0)
								{
									music.setImageResource(R.drawable.speakeryes);
									musicBack.setImageResource(R.drawable.xiangqing_cunzaiyuyinbiao);
								}
								else
								{
									music.setImageResource(R.drawable.speakerno);
									musicBack.setImageResource(R.drawable.xiangqing_weicunchuyuyinbiao);
								}





							}else if (response.toString().contains("20000")) {
								// A 20000 reply only shows the message; no view is updated.
								Toast.makeText(TechDetailPage.this, "账号或密码错误!", Toast.LENGTH_SHORT).show();
							}

					}

					catch (Exception e)
					{e.printStackTrace();}



				}
            },
			new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					Toast.makeText(TechDetailPage.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
					Log.d("Response: ", error.toString());

				}

			});

        RequestManager.getInstance(this).addRequest(request);
    }



    /**
     * Configures the process-wide ImageLoader singleton: three worker threads at priority 0, FIFO
     * task order, one cached size per image, and images decoded for the memory cache at most 480
     * by 800.
     */
    public static void configureImageLoader(Context c)
	{
		com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(c);
        config.threadPriority(0);
		config.denyCacheImageMultipleSizesInMemory();
		config.memoryCacheExtraOptions(480, 800);
		config.threadPoolSize(3);
        config.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config.build());
	}


	/**
	 * Expects YYYY-MM-DD with a valid month. zodiacDays holds, for each month, the first day of
	 * the later sign in that month's pair.
	 */
	public String getZodiac(String birthdate){

		final int zodiacDays[] = new int[]{20,19,21,20,21,22,23,23,23,24,23,22};
		final String zodiacRange[][] = new String[][]
			{{"摩羯座", "水瓶座"},
			{"水瓶座", "双鱼座"},
			{"双鱼座", "白羊座"},
			{"白羊座", "金牛座"},
			{"金牛座", "双子座"},
			{"双子座", "巨蟹座"},
			{"巨蟹座", "狮子座"},
			{"狮子座", "处女座"},
			{"处女座", "天秤座"},
			{"天秤座", "天蝎座"},
			{"天蝎座", "射手座"},
			{"射手座", "摩羯座"}};
		String[] birthdays = birthdate.split("-");
		// Month m selects row m-1. Example: month 03 and day 21 give cutoff 21, and 21 >= 21
		// returns 白羊座; day 20 would return 双鱼座.
		int daysPerMonth = zodiacDays[Integer.parseInt(birthdays[1]) - 1];
		String[] zodiacResult = zodiacRange[Integer.parseInt(birthdays[1]) - 1];

		if (Integer.parseInt(birthdays[2]) >= daysPerMonth){
			return zodiacResult[1];
		}

		else{
			return zodiacResult[0];
		}
	}


	/**
	 * Great-circle distance by the haversine formula on a sphere of radius 6378137 m, returned as
	 * kilometre text with one decimal.
	 */
	public static String distanceKm(double lon1, double lat1, double lon2, double lat2)
	{
		double a1 = lat1 * Math.PI / 180.0;
		double a2 = lat2 * Math.PI / 180.0;
		double b1 = a1 - a2;
		double b2 = lon1 * Math.PI / 180.0 - lon2 * Math.PI / 180.0;
		double r = 6378137;
		double distance = r * 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(b1 / 2), 2) + Math.cos(a1)
												* Math.cos(a2) * Math.pow(Math.sin(b2 / 2), 2)));
		// Math.round yields a long, so dividing by 10000 truncates to whole metres before /1000.0
		// converts to km. Example: 1234.5678 m gives 12345678, then 1234, then 1.234, formatted as
		// "1.2".
		distance = Math.round(distance * 10000) / 10000 / 1000.0;
		// The pattern "0.0" always prints one decimal and at least one integer digit, so 0.04 km
		// shows as "0.0".
		DecimalFormat df = new DecimalFormat("0.0");    //格式化小数  

		return df.format(distance);
	}



	//发表评论方法
	public void showRatingDialog(){
		// Builds a rating dialog whose five stars set ratingScore. The confirm button posts the
		// score and the comment text for the current phoneNum and techName.
		AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.AlertDialogCustom);

		View view=getLayoutInflater().inflate(R.layout.commentdialog, null);
		builder.setView(view);

        final ImageView star1 = (ImageView) view.findViewById(R.id.img_star1);
		final ImageView star2 = (ImageView) view.findViewById(R.id.img_star2);
		final ImageView star3 = (ImageView) view.findViewById(R.id.img_star3);
		final ImageView star4 = (ImageView) view.findViewById(R.id.img_star4);
		final ImageView star5 = (ImageView) view.findViewById(R.id.img_star5);
		final TextView zanText = (TextView) view.findViewById(R.id.txt_zan);
		final EditText contentEdit = (EditText) view.findViewById(R.id.edt_content);

        // Each star paints itself and all lower stars red and the rest white, sets its verdict
        // text, and stores its number as the score.
        star1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
				star1.setBackgroundResource(R.drawable.redstar);
				star2.setBackgroundResource(R.drawable.whitestar);
				star3.setBackgroundResource(R.drawable.whitestar);
				star4.setBackgroundResource(R.drawable.whitestar);
				star5.setBackgroundResource(R.drawable.whitestar);
				zanText.setText("差评，无法忍!");
				ratingScore = "1";
            }
        });

		star2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				star1.setBackgroundResource(R.drawable.redstar);
				star2.setBackgroundResource(R.drawable.redstar);
				star3.setBackgroundResource(R.drawable.whitestar);
				star4.setBackgroundResource(R.drawable.whitestar);
				star5.setBackgroundResource(R.drawable.whitestar);
				zanText.setText("差评，没意思!");
				ratingScore = "2";
			}
		});

		star3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				star1.setBackgroundResource(R.drawable.redstar);
				star2.setBackgroundResource(R.drawable.redstar);
				star3.setBackgroundResource(R.drawable.redstar);
				star4.setBackgroundResource(R.drawable.whitestar);
				star5.setBackgroundResource(R.drawable.whitestar);
				zanText.setText("中评，加油啊!");
				ratingScore = "3";
			}
		});

		star4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				star1.setBackgroundResource(R.drawable.redstar);
				star2.setBackgroundResource(R.drawable.redstar);
				star3.setBackgroundResource(R.drawable.redstar);
				star4.setBackgroundResource(R.drawable.redstar);
				star5.setBackgroundResource(R.drawable.whitestar);
				zanText.setText("好评，不错喔!");
				ratingScore = "4";
			}
		});

		star5.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				star1.setBackgroundResource(R.drawable.redstar);
				star2.setBackgroundResource(R.drawable.redstar);
				star3.setBackgroundResource(R.drawable.redstar);
				star4.setBackgroundResource(R.drawable.redstar);
				star5.setBackgroundResource(R.drawable.redstar);
				zanText.setText("好评，非常棒!");
				ratingScore = "5";
			}
		});
		//对话框上的确定以及取消按钮
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					//个人信息
					SharedPreferences preferences = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
					myPhoneNum = preferences.getString("phonenum", "");
					token = preferences.getString("token", "");
					String commentText = contentEdit.getText().toString();
					// The token is re-read at confirm time, so a login made after the page opened
					// is used.
					submitRating(phoneNum,token,techName,commentText,ratingScore);

				}
			});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

        AlertDialog d =  builder.create();
        d.show();
        // getButton returns the buttons only after show(), which is why the styling comes after
        // it.
        Button posButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negButton = d.getButton(AlertDialog.BUTTON_NEGATIVE);

        negButton.setTextColor(0xff555555);
        negButton.setTextSize(18.0f);
        posButton.setTextColor(0xff555555);
        posButton.setTextSize(18.0f);

        // Tapping outside does not close the dialog; only the two buttons do.
        d.setCanceledOnTouchOutside(false);
	}

    /**
     * Posts the rating form. A reply containing 50011 triggers nothing further. One containing
     * 50010 logs out when errorcode is forbidden and otherwise shows the network error message.
     */
    private void submitRating(String phone, String token, String name, String content, String score){

        Map<String, String> params = new HashMap<String, String>();

        params.put("phonenum", phone);
        params.put("token", token);
        params.put("techname", name);
        params.put("commentcontent", content);
        params.put("score", score);

        JsonPostRequest request = new JsonPostRequest(
            Request.Method.POST,
            "https://www.app.example/client/tech/awriterating.php",
            params,
            new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject response)
				{
					try
					{
						if (response.toString().contains("50011")){
						}else if (response.toString().contains("50010")){
							JSONObject jsonObject=new JSONObject(response.toString());
							String code=jsonObject.getString("errorcode");
							if (TextUtils.equals(code,"forbidden")){
								forceLogout();
							}else{
								Toast.makeText(TechDetailPage.this,"网络出错或服务器异常",Toast.LENGTH_SHORT).show();}
						}
					}
					catch (Exception e)
					{e.printStackTrace();}
				}
            },
			new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					Toast.makeText(TechDetailPage.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
					Log.d("Response: ", error.toString());

				}

			});


        RequestManager.getInstance(this).addRequest(request);
    }

    //添加关注--取消关注
    private void toggleFocus(String token,String pid, String status){
		
        // Sends the follow or unfollow request. The label changes only in the response handler,
        // after the server answers.
        Map<String, String> params = new HashMap<String, String>();

        params.put("token", token);
        params.put("pid", pid);
        params.put("status", status);

        JsonPostRequest request = new JsonPostRequest(
            Request.Method.POST,
            "https://www.app.example/client/user/aaddfocus.php",
            params,
            new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject response)
				{
						try
						{
							// On 22011 the label flips to the opposite of its current text: 已关注
							// becomes 关注 with the unfollow toast, and 关注 becomes 已关注 with the
							// follow toast.
							if (response.toString().contains("22011")){
								String text = favoriteText.getText().toString().replace(" ","");
								if (TextUtils.equals(text,"已关注")){
									Toast.makeText(TechDetailPage.this,"取消关注成功",Toast.LENGTH_SHORT).show();
									favoriteText.setText("关注");
									favoriteText.setTextColor(0xfff7706f);
									favoriteText.setBackgroundResource(R.drawable.shape_corner_focus_no);
								}
								else if (TextUtils.equals(text,"关注")){
									Toast.makeText(TechDetailPage.this,"关注成功",Toast.LENGTH_SHORT).show();
									favoriteText.setText("已关注");
									favoriteText.setTextColor(Color.WHITE);
									favoriteText.setBackgroundResource(R.drawable.shape_corner_focus_yes);
								}


							}else if (response.toString().contains("22010")){
								JSONObject jsonObject=new JSONObject(response.toString());
								String code=jsonObject.getString("errorcode");
								if (TextUtils.equals(code,"forbidden")){
									forceLogout();
								}
								else if (code.contains("关注人数已达上限")){
									// When the server reports the follow limit and the label reads
									// 已关注, the label is reset to 关注.
									String text = favoriteText.getText().toString().replace(" ","");
									if (TextUtils.equals(text,"已关注")){
										Toast.makeText(TechDetailPage.this,"取消关注",Toast.LENGTH_SHORT).show();
										favoriteText.setText("关注");
										favoriteText.setTextColor(0xfff7706f);
										favoriteText.setBackgroundResource(R.drawable.shape_corner_focus_no);
									}
								}
							}
						}
						catch (Exception e)
						{e.printStackTrace();}

				}
            },
			new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					Toast.makeText(TechDetailPage.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
					Log.d("Response: ", error.toString());

				}

			});


        RequestManager.getInstance(this).addRequest(request);
	}

	/**
	 * Opens the bottom share sheet. Every item goes through dispatch, where the share URL carries
	 * the current ptid.
	 */
	private		void			showShareDialog()
	{
		Dialog shareDialog = DialogHelper.createShareDialog(this, new MapEventListener()
			{
				@Override
				public void dispatch(int eventCode, Object... params)
				{
					// The web card is rebuilt on every dispatch, including for the report item,
					// with the shareicon thumbnail.
					com.umeng.socialize.media.UMWeb web = new com.umeng.socialize.media.UMWeb("https://www.app.example/client/share/sharetech.php?ptid=" + ptid);
					web.setTitle("Y米用户邀请您使用Y米");
					com.umeng.socialize.media.UMImage thumb = new com.umeng.socialize.media.UMImage(TechDetailPage.this, R.drawable.shareicon);
					web.setThumb(thumb);
					web.setDescription("可能是东半球最好用的技能分享平台");
					switch (eventCode)
					{
						case R.id.ll_wx_friend:
							// A shareable value of "0" blocks every platform with a tip dialog.
							// Any other value allows sharing, including the initial empty string
							// before the response.
							if ("0".equals(shareable))
							{
								DialogHelper.createTipDialog(TechDetailPage.this, "提示", "该用户设置了不让分享").show();
							}else
							{
								new ShareAction(TechDetailPage.this).setPlatform(SHARE_MEDIA.WEIXIN)
									.setCallback(shareListener)
									.withMedia(web)
									.share();
							}
							break;
						case R.id.ll_wx_friends:
							if ("0".equals(shareable))
							{
								DialogHelper.createTipDialog(TechDetailPage.this, "提示", "该用户设置了不让分享").show();
							}else
							{
								new ShareAction(TechDetailPage.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
									.setCallback(shareListener)
									.withMedia(web)
									.share();}
							break;
						case R.id.ll_sina_wb:
							if ("0".equals(shareable))
							{
								DialogHelper.createTipDialog(TechDetailPage.this, "提示", "该用户设置了不让分享").show();
							}else{
							// A new Weibo handler is registered for each share and kept in the
							// field, because onNewIntent passes the Weibo result back through it.
							weiboShareHandler = new WbShareHandler(TechDetailPage.this);
							weiboShareHandler.registerApp();
							WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

							WebpageObject mediaObject = new WebpageObject();
							// The web page object gets a fresh GUID as its identifier each time.
							mediaObject.identify = Utility.generateGUID();
							mediaObject.title = "Y米用户邀请您使用Y米";
							mediaObject.description = "可能是东半球最好用的技能分享平台";

							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shareicon);
							mediaObject.setThumbImage(bitmap);
							mediaObject.actionUrl = "https://www.app.example/client/share/sharetech.php?ptid=" + ptid;
							weiboMessage.mediaObject = mediaObject;

							weiboShareHandler.shareMessage(weiboMessage,true);
							}
							break;
						case R.id.ll_qq_friend:
							if ("0".equals(shareable))
							{
								DialogHelper.createTipDialog(TechDetailPage.this, "提示", "该用户设置了不让分享").show();
							}else
							{
								new ShareAction(TechDetailPage.this).setPlatform(SHARE_MEDIA.QQ)
									.setCallback(shareListener)
									.withMedia(web)
									.share();
							}

							break;
						case R.id.ll_qq_friends:
							if ("0".equals(shareable))
							{
								DialogHelper.createTipDialog(TechDetailPage.this, "提示", "该用户设置了不让分享").show();
							}else
							{
								new ShareAction(TechDetailPage.this).setPlatform(SHARE_MEDIA.QZONE)
									.setCallback(shareListener)
									.withMedia(web)
									.share();}
							break;
						case R.id.report:
						{
							//判断是否登录
							String tk = getSharedPreferences("PersonalInfo",Context.MODE_PRIVATE).getString("token", "");
							// Only an empty token blocks reporting here, unlike the
							// under-10-characters test used for chat and ordering.
							if (tk == null || tk.length() <=0)
							{
								Toast.makeText(TechDetailPage.this,"登录后才能举报!",Toast.LENGTH_SHORT).show();
								//重定向到登录页面
								Intent intent = new Intent();
								intent.setClass(TechDetailPage.this, MineLogon.class);
								startActivityForResult(intent, 0);
								// Returning skips super.dispatch, which the other items reach
								// after the switch.
								return;
							}else
							{
								Dialog reportDialog = createReportDialog(TechDetailPage.this);
								reportDialog.setCanceledOnTouchOutside(true);
								reportDialog.show();
								DisplayMetrics dm = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(dm);
								int width = dm.widthPixels;
								WindowManager.LayoutParams lp = reportDialog.getWindow().getAttributes();
								// The division runs first: a 1080-pixel-wide screen gives 270 * 3
								// = 810 pixels.
								lp.width = (width / 4) *3;
								lp.gravity = Gravity.CENTER;
								reportDialog.getWindow().setAttributes(lp);
							}
							break;
						}
					}
					// Runs after every item except the early return for a logged-out report.
					super.dispatch(eventCode, params);
				}

			});
		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.show();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;	//获取屏幕的宽度
		WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();	//获取Dialog的window窗体的属性
		// The share sheet spans the full screen width and sits at the bottom.
		lp.width = width;
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		shareDialog.getWindow().setAttributes(lp);
	}

	String reportReason;

	/**
	 * Builds the report dialog. The chosen reason is kept in reportReason and sent by the commit
	 * button.
	 */
	private Dialog createReportDialog(final Context context){

        // Cleared on each build, so a reason picked in an earlier dialog is not reused.
        reportReason = "";

        final Dialog dialog = new Dialog(context,R.style.noDialogTheme);

        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
            R.layout.dialog_report, null);

        final TextView commit = (TextView) layout.findViewById(R.id.tv_commit);
        ImageView close = (ImageView) layout.findViewById(R.id.img_close);
        XRadioGroup reportGroup = (XRadioGroup) layout.findViewById(R.id.xradiogroup);

        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        reportGroup.setOnCheckedChangeListener(new XRadioGroup.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(final XRadioGroup group, @IdRes int checkedId)
                {
                    // Radio buttons rb1 to rb6 map to reason codes "0" to "5"; any other id leaves
                    // the reason unchanged.
                    switch (checkedId)
                    {
						case R.id.rb1:
							reportReason = "0";
							break;
						case R.id.rb2:
							reportReason = "1";
							break;
						case R.id.rb3:
							reportReason = "2";
							break;
						case R.id.rb4:
							reportReason = "3";
							break;
						case R.id.rb5:
							reportReason = "4";
							break;
						case R.id.rb6:
							reportReason = "5";
							break;
                    }
                }
            });

        commit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Commit is refused until a radio button has set a reason. After sending, the
                // dialog closes without waiting for the reply.
                if (reportReason == null || reportReason == ""){
                    Toast.makeText(TechDetailPage.this,"请选择举报的原因!",Toast.LENGTH_SHORT).show();

                }else{
                    submitReport(ptid,techModelCode,reportReason);
                    dialog.dismiss();
                }
            }
        });

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        lp.gravity = Gravity.CENTER;

        dialog.onWindowAttributesChanged(lp);

        dialog.setCanceledOnTouchOutside(true);

        // The content view is set after the listeners are attached to the inflated layout. The
        // dialog closes by a touch outside, the close icon, or a successful commit.
        dialog.setContentView(layout);
		//屏蔽返回键
		dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Reads the token from PersonalInfo as it sends, so a login from this page counts. A 30031 reply
     * means success. A 30030 reply with errorcode "forbidden" logs out; any other 30030 shows the
     * errorcode text.
     */
    private void submitReport(String ptid,String techModel, String reason){

        JSONObject paraMap = new JSONObject();

        try
        {
            // A JSONException while filling the map is only printed, and the request is still
            // sent.
            paraMap.put("ptid", ptid);
            paraMap.put("token", getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE).getString("token", ""));
			paraMap.put("techmodel", techModel);
            paraMap.put("reportcontent", reason);
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }

        HttpHelper.postJson(
            this,
            false,
            "https://www.app.example/client/user/reportuser.php",
            paraMap,
            new com.lidroid.xutils.http.callback.RequestCallBack<String>(){

                @Override
                public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo)
                {
                    Gson gson = new Gson();
                    String s = responseInfo.result.toString();
					try
					{
						JSONObject object = new JSONObject(s);
						// The code field is parsed as an integer. Codes other than 30030 and 30031
						// produce no message.
						int code = Integer.valueOf(object.getString("code"));
						switch (code)
						{
							case 30030:
							{
								String msg = object.getString("errorcode");
								if (TextUtils.equals(msg, "forbidden"))
								{
									forceLogout();
								}
								else
								{
									Toast.makeText(TechDetailPage.this, msg, Toast.LENGTH_SHORT).show();
								}

								break;
							}
							case 30031:
								Toast.makeText(TechDetailPage.this, "举报成功", Toast.LENGTH_SHORT).show();
								break;

						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
                }

                @Override
                public void onFailure(com.lidroid.xutils.exception.HttpException httpException, String s)
                {
                    Toast.makeText(TechDetailPage.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        );
    }

	/**
	 * Callback for Umeng shares: results and errors are only logged.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat","platform"+platform);

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}
	};

	/**
	 * 新浪分享授权回调
	 */
	private class WeiboAuthListener implements WbAuthListener {
		@Override
		public void onSuccess(Oauth2AccessToken oauth2AccessToken) {

		}

		@Override
		public void cancel() {

		}

		@Override
		public void onFailure(WbConnectErrorMessage errorMessage) {
			// Only an authorisation failure is reported, by showing the SDK's error message.
			Toast.makeText(TechDetailPage.this, errorMessage.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to Umeng so its share flows can complete, then to the Weibo SSO
		// handler when one exists.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

		//分享授权回调
		if (ssoHandler != null)
		{
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		// Result code 50 from a page launched here closes this page as well.
		if (resultCode == 50)
		{
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Passes a Weibo share result to this activity's WbShareCallback methods.
		weiboShareHandler.doResultIntent(intent, this);
	}

    @SuppressLint("NewApi")
	private void setupPhotoVideoSize(){
		new DisplayMetrics();
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Sizes the media area to the screen width with a 4:3 height; a screen 1080 pixels wide
		// gives 810 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth * 3 /4);
		photoVideoLayout.setLayoutParams(params);
	}

	@Override
	public void onBackPressed() {
		// The video player handles Back first; only if it declines does the activity close.
		if (JCVideoPlayer.backPress()) return;
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases any playing video when the page leaves the foreground.
		JCVideoPlayer.releaseAllVideos();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the voice player so its resources are not held after the page is gone.
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 清除登录信息并提示账号已在其他设备上登录
	 */
	public void forceLogout() {
		// Clears headimg, username, roletype and token in PersonalInfo. With an empty token, each
		// login check on this page sends the user to MineLogon.
		SharedPreferences sp = getSharedPreferences("PersonalInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("headimg", "");
		editor.putString("username", "");
		editor.putString("roletype", "");
		editor.putString("token", "");
		editor.commit();

		// Two-button dialog: confirm opens MineLogon with Entrance Token, and cancel opens
		// FindPassword; both dismiss the dialog first.
		loginConflictDialog = DialogHelper.createConfirmDialog(this, "提示", "您的账号已在其他设备上登录", "确定", "找回密码", new MapEventListener() {
				@Override
				public void dispatch(int eventCode, Object... params) {
					switch (eventCode) {
							//点击对话框确定按钮，跳转到登录页面
						case R.id.confirm: {
							loginConflictDialog.dismiss();

							Intent intent = new Intent();
							intent.putExtra("Entrance", "Token");
							intent.setClass(TechDetailPage.this, MineLogon.class);
							startActivityForResult(intent, 0);
							break;
						}
						case R.id.cancel: {
							loginConflictDialog.dismiss();
							Intent intent = new Intent();
							intent.setClass(TechDetailPage.this, FindPassword.class);
							startActivityForResult(intent, 0);
						}
					}
				}
			});

		loginConflictDialog.show();
	}
    /**
     * forceLogout assigns this before the dialog can be tapped, so dispatch always finds it set.
     */
    private Dialog loginConflictDialog;

	/**
	 * Calls loadTechDetail off the main thread. Because that method only queues a Volley request,
	 * "ReadPaidTechDetailOver" means the request was queued, not that data has loaded.
	 */
	private class DetailLoadTask extends AsyncTask
	{

		protected void onPreExecute()
		{
		}

		protected Object doInBackground(Object[] params)
		{

			return runLoadDetail((String[]) params);
		}

		protected void onProgressUpdate(Object[] values)
		{
			onProgressLog((Integer[]) values);
		}

		protected void onPostExecute(Object result)
		{
			onResultLog((String) result);
		}

		protected String runLoadDetail(String... params)
		{
			String result = "";
			try
			{
				if (params[0].contains("ReadPaidTechDetail"))
				{
					// Indexes 1 to 4 must be token, techmodel, ptid and pid, in that order.
					loadTechDetail(params[1],params[2],params[3],params[4]);
					result = "ReadPaidTechDetailOver";
				}
			}
			catch (Exception e)
			{
				// Any exception is logged; the result then stays "" and onResultLog does nothing.
				Log.e("ContentValues", e.getMessage());
			}
			return result;
		}

		protected void onProgressLog(Integer... progresses)
		{
			Log.i("ContentValues", "onProgressUpdate(Progress... progresses) called");
		}

		protected void onResultLog(String result)
		{
			Log.i("ContentValues", "onPostExecute(Result result) called");

			if (result.contains("ReadPaidTechDetailOver"))
			{
			}
		}

		protected void onCancelled()
		{
			Log.i("ContentValues", "onCancelled() called");
		}
	}

	/**
	 * Same pattern for follow changes: toggleFocus only queues the request, and the task always
	 * returns "".
	 */
	private class AddFocusTask extends AsyncTask
	{

		protected void onPreExecute()
		{
		}

		protected Object doInBackground(Object[] params)
		{
			return runToggleFocus((String[]) params);
		}

		protected void onProgressUpdate(Object[] values)
		{
			onProgressLog((Integer[]) values);
		}

		protected void onPostExecute(Object result)
		{
			onResultLog((String) result);
		}

		protected String runToggleFocus(String... params)
		{

			try
			{
					// The params are token, pid and status, in the order the favorite handler
					// builds them.
					toggleFocus(params[0],params[1],params[2]);

			}
			catch (Exception e)
			{
				Log.e("ContentValues", e.getMessage());
			}
			return "";
		}

		protected void onProgressLog(Integer... progresses)
		{
			Log.i("ContentValues", "onProgressUpdate(Progress... progresses) called");
		}

		protected void onResultLog(String result)
		{
			Log.i("ContentValues", "onPostExecute(Result result) called");

			if (result.contains("ReadPaidTechDetailOver"))
			{
			}
		}

		protected void onCancelled()
		{
			Log.i("ContentValues", "onCancelled() called");
		}
	}

}
