/*
 * Shows and edits the signed-in user's profile: it loads nickname, head image, sex, birth date,
 * job, interests, album photos and the skill list from the server, lets the user change them, and
 * posts them back as one multipart form. Loading runs from PersonalPageTask into loadPersonalInfo,
 * whose Volley response fills the fields, starts HeadImageTask to cache the head image as
 * headimg.jpg and PhotoLoadTask to cache album photos as photo0.jpg to photo9.jpg under photoDir,
 * then lays the tiles out four per row with a trailing plus tile. New pictures arrive through the
 * TakePhoto callback takeSuccess, which decodes, scales and saves them into the same numbered
 * files. The save button runs PublishTask into submitProfile, which uploads only photos whose
 * photoUrls slot is still null. photoCount, photoPaths, photoUrls, photoSlotFilled, photoViews and
 * rowIndex are shared by all these paths and must stay in step: slot i, file photo{i}.jpg and tile
 * i describe the same picture.
 */
package com.obnevia.ymi.business;

import static android.content.ContentValues.TAG;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.hyphenate.chat.EMClient;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.obnevia.ymi.AppContext;
import com.obnevia.ymi.R;
import com.obnevia.ymi.adapter.TechListAdapter;
import com.obnevia.ymi.adapter.dateadapter.NumericWheelAdapter;
import com.obnevia.ymi.adapter.dateadapter.OnWheelChangedListener;
import com.obnevia.ymi.adapter.dateadapter.OnWheelScrollListener;
import com.obnevia.ymi.adapter.dateadapter.WheelView;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.model.TechListItem;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.util.FtpUploadPersonalInfoService;
import com.obnevia.ymi.utils.DensityUtil;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;

import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends TakePhotoActivity so album and camera picks come back through takeSuccess, takeFail and
 * takeCancel. The class itself is the click listener for album tiles, which it tells apart by tag,
 * and the item listener for the skill list adapter.
 */
public class MinePersonalinfo extends TakePhotoActivity implements
		View.OnClickListener, TechListAdapter.OnItemClickListener {
	/**
	 * Content type given to every file part that submitProfile attaches, both the head image and
	 * the album photos.
	 */
	private static final okhttp3.MediaType jpgMediaType = okhttp3.MediaType
			.parse("image/jpg");
	/**
	 * Editable profile inputs; the nickname and declaration inputs are mirrored live into
	 * nicknameText and declareText by the key and text listeners set up in onCreate.
	 */
	EditText nicknameInput, declareInput, worktypeInput, interestInput, ageInput;
	TextView birthText, constellationText, declareText, nicknameText, saveText;
	ListView techList;
	/**
	 * Check marks for the sex choice; the selected side shows gou and the other side shows gou1.
	 */
	ImageView womanImage, manImage;
	LinearLayout photoContainer;
	/**
	 * Layout params for album tiles: photoParams is used for the first tile of a row,
	 * photoParamsRest for every later tile in the same row.
	 */
	LinearLayout.LayoutParams photoParams, photoParamsRest;
	ImageView headImage, placeholderImage;
	/**
	 * Reset to false in submitProfile's failure and exception paths; submitProfile returns
	 * whatever value it holds when the request is queued.
	 */
	boolean saving = false;
	/**
	 * Horizontal rows of the album grid, four tiles each; three rows give twelve places, enough
	 * for ten photos plus the plus tile.
	 */
	LinearLayout rowLayouts[] = new LinearLayout[3];
	/**
	 * Index of the last row created, with -1 meaning no row yet, so the first i % 4 == 0 step
	 * raises it to 0; it is reset to -1 whenever photoContainer is cleared and the grid is
	 * rebuilt.
	 */
	int rowIndex = -1;
	String changeDate, changeTime;
	String currentDate, currentTime;
	/**
	 * Local file path for each album slot, written by PhotoLoadTask, takeSuccess and
	 * findPhotoPath; the index matches the digit in the file name photo{i}.jpg.
	 */
	String photoPaths[] = new String[10];
	public String sharedDirPath;
	boolean editingEnabled = false;
	TechListAdapter techAdapter = null;

	int pendingCount = 0;
	/**
	 * Tile views for the grid, recreated in loadPersonalInfo before layout; fifteen entries leave
	 * room for the plus tile at photoCount and, in takeSuccess, at photoCount + 1.
	 */
	ImageView photoViews[] = new ImageView[15];

	/**
	 * Number of album photos shown; it is also the index of the plus tile and of the slot that the
	 * next picked picture is saved into.
	 */
	int photoCount = 0;
	/**
	 * Number of photos the server returned in photoArr on the last load.
	 */
	int serverPhotoCount = 0;
	/**
	 * Raised once per saved album pick in takeSuccess and once per matching file each time
	 * findPhotoPaths runs.
	 */
	int uploadCount = 0;
	ArrayList<HashMap<String, Object>> techItems = null;
	ListView emptyTechList = null;
	boolean personalLoaded = false, refreshTech = false;
	private RelativeLayout popupAnchor;
	private TextView okText;
	private Dialog sessionDialog;
	// 头像，昵称，性别，年龄，工种，爱好
	String phone = "", token = "", publishFlag = "", nickname = "",
			headimg = "0", headimgPath = "0";
	/**
	 * Replaced on save by the photoPaths array itself; Java array assignment shares the reference,
	 * so later changes to photoPaths show through here.
	 */
	String[] publishPhotos = new String[10];
	/**
	 * Profile values filled by loadPersonalInfo and read by the save path; age holds the birth
	 * date text that is shown in birthText.
	 */
	String declare = "", birthday = "", sex = "", age = "", vocation = "",
			draftField = "", interest = "", extraInfo = "", extraInfo2 = "",
			identification = "", student = "", longitude = "", latitude = "",
			city = "", area = "";
	/**
	 * Server URL per album slot; null means the slot's local file has not been uploaded, which is
	 * how submitProfile decides which photos to attach and how the delete path finds the URL to
	 * remove.
	 */
	private String[] photoUrls = new String[10];
	/**
	 * Per-skill columns parsed from techlistArr, indexed by the skill's position in that array;
	 * each array has five entries.
	 */
	private String[] techIds = new String[5];
	private String[] parentTechIds = new String[5];
	private String[] draftPhotoIds = new String[5];
	private String[] techModels = new String[5];
	private String[] techNames = new String[5];
	private String[] draftLabels = new String[5];
	private String[] draftVisibles = new String[5];
	private String[] techPrices = new String[5];
	private String[] techTimes = new String[5];
	private String[] techSpanTimes = new String[5];
	private String[] techShareable = new String[5];
	private String[] techVisible = new String[5];
	private String[] techLabels = new String[5];
	private String[] techMusicUrls = new String[5];
	private String[] techPhotoUrls = new String[5];
	private String[] techVideoUrls = new String[5];
	private String[] techVideoPhotoUrls = new String[5];
	private String[] techCheckit = new String[5];
	private String[] publishDates = new String[5];
	private String[] publishTimes = new String[5];
	private String[] draftTechList = new String[5];
	private String[] draftTechIds = new String[5];
	private String[] draftTechNames = new String[5];
	private String[] draftTechPrices = new String[5];
	private String[] draftTechTimes = new String[5];
	private String[] draftTechLabels = new String[5];
	private String[] draftTechUrls = new String[5];
	/**
	 * Screen density used to turn the 80dp, 6dp and 2dp tile sizes into pixels.
	 */
	float density;
	String tempPath;
	/**
	 * Screen size in pixels; screenHeight is passed to TechListAdapter.
	 */
	int screenHeight, screenWidth;

	/**
	 * One client shared by every submitProfile call.
	 */
	private final okhttp3.OkHttpClient httpClient = new okhttp3.OkHttpClient();

	/**
	 * True once a head image is present, either from the server load or from a pick; while true,
	 * tapping the head shows it full size instead of opening the picker.
	 */
	private boolean headImageChosen = false;
	/**
	 * Set when a pick starts from the head image and cleared when it starts from an album tile, so
	 * takeSuccess knows which target the result belongs to.
	 */
	private boolean headPickMode = false;
	
	// common options for show photo
	private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
	/**
	 * Marks album slots that already hold a saved file; plus-tile listeners return early when the
	 * slot at photoCount is marked, and takeSuccess only fills an unmarked slot.
	 */
	private boolean[] photoSlotFilled=new boolean[10];
	
	/**
	 * Sets up image loading, reads the stored token, starts the profile load, builds the tile
	 * layout params and wires the click, key and text listeners for the whole screen.
	 */
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Album tiles decode as RGB_565, are cached on disk but not in memory, show
		// default_headimg while loading, for empty URIs and on failure, then fade in over 100 ms.
		imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_headimg)
				.showImageForEmptyUri(R.drawable.default_headimg) // resource or drawable
				.showImageOnFail(R.drawable.default_headimg) // resource or drawable
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100)).build();
		// ImageLoader has to be configured before any displayImage call made while building the
		// grid.
		initImageLoader(this);
		// get screen width and height
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// The measured size feeds screenHeight, which TechListAdapter receives when the skill list
		// is built.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;
		setContentView(R.layout.minepersonalinfo);

		// Every cached album file and headimg.jpg lives in this directory; the grid, the delete
		// path and the upload all read the photo* names from here.
		photoDir = Environment.getExternalStorageDirectory().getPath() + "/ymi";
		popupAnchor = (RelativeLayout) findViewById(R.id.item_main);
		nicknameInput = (EditText) findViewById(R.id.edt_nickname);
		declareInput = (EditText) findViewById(R.id.edt_declare);
		worktypeInput = (EditText) findViewById(R.id.edt_worktype);
		interestInput = (EditText) findViewById(R.id.edt_interest);
		birthText = (TextView) findViewById(R.id.txt_birth);
		constellationText = (TextView) findViewById(R.id.txt_constellation);
		declareText = (TextView) findViewById(R.id.txt_declare);
		nicknameText = (TextView) findViewById(R.id.txt_nickname);
		saveText = (TextView) findViewById(R.id.txt_save);
		headImage = (ImageView) findViewById(R.id.img_header);
		techList = (ListView) findViewById(R.id.lv_mytechlist);
		ViewGroup womanSelect = (ViewGroup) findViewById(R.id.item_woman);
		ViewGroup manSelect = (ViewGroup) findViewById(R.id.item_man);

		womanImage = (ImageView) findViewById(R.id.img_woman);
		manImage = (ImageView) findViewById(R.id.img_man);

		// The PersonalInfo preferences hold phonenum and token; showForcedLogout clears token and
		// other login keys in the same file.
		SharedPreferences settings = getSharedPreferences("PersonalInfo",
				Context.MODE_PRIVATE);
		phone = settings.getString("phonenum", "");
		token = settings.getString("token", "");
		// The keyword GetMyPersonalPage selects the load branch in PersonalPageTask, and the token
		// becomes params[1].
		new PersonalPageTask().execute("GetMyPersonalPage", token);

		photoContainer = (LinearLayout) findViewById(R.id.item_photolist);
		density = this.getResources().getDisplayMetrics().density;
		photoContainer.setOrientation(LinearLayout.VERTICAL);
		// Tiles are 80dp squares; adding 0.5f before the int cast rounds to the nearest pixel,
		// e.g. density 2.0 gives 160.5 and so 160 px.
		photoParams = new LinearLayout.LayoutParams((int) (80 * density + 0.5f),
				(int) (80 * density + 0.5f));
		photoParamsRest = new LinearLayout.LayoutParams(
				(int) (80 * density + 0.5f), (int) (80 * density + 0.5f));
		// The first tile of a row gets a 2dp left margin and later tiles 6dp, all with 6dp above
		// and below.
		photoParams.setMargins((int) (2 * density + 0.5f),
				(int) (6 * density + 0.5f), 0, (int) (6 * density + 0.5f));
		photoParamsRest.setMargins((int) (6 * density + 0.5f),
				(int) (6 * density + 0.5f), 0, (int) (6 * density + 0.5f));
		// Opens the date wheels and dims the window; the popup's dismiss listener restores full
		// opacity.
		birthText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDatePicker();
				dimBackground();
			}

		});
		// Sex is kept as "0" for woman and "1" for man; loadPersonalInfo checks for "1" to restore
		// the man check mark.
		womanSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sex = "0";
				manImage.setImageResource(R.drawable.gou1);
				womanImage.setImageResource(R.drawable.gou);
			}

		});
		manSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sex = "1";
				manImage.setImageResource(R.drawable.gou);
				womanImage.setImageResource(R.drawable.gou1);
			}

		});
		// Tapping the head image either opens the picker for a new head image or shows the current
		// one full size.
		headImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				headPickMode = true;
				// A headimgPath shorter than two characters, the initial "0" or the "" left after
				// deletion, means there is no head image, so the picker is forced.
				if (headimgPath.length() < 2) {
					headImageChosen = false;
				}
				if (!headImageChosen) {
					CharSequence[] items = { "从相册选择", "拍摄" };
					AlertDialog dlg = new AlertDialog.Builder(
							MinePersonalinfo.this)
							.setTitle("选择照片")
							.setItems(items,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int item) {
											// Choice 0 picks one image from the album with crop;
											// the other choice captures with the camera into a
											// timestamped file under /temp.
											if (item == 0) {
												File file = new File(
														Environment
																.getExternalStorageDirectory(),
														"/temp/"
																+ System.currentTimeMillis()
																+ ".jpg");
												if (!file.getParentFile()
														.exists())
													file.getParentFile()
															.mkdirs();
												Uri imageUri = Uri
														.fromFile(file);
												TakePhoto tPhoto=getTakePhoto();
												// Head picks use the smaller compress limit and a
												// 500x500 crop, while album picks use the larger
												// limit and a 1200x900 crop.
												applySmallCompressOptions(tPhoto);
												applyTakeOptions(tPhoto);
												// The result arrives in takeSuccess with
												// headPickMode still true, so it becomes the head
												// image.
												tPhoto.onPickMultipleWithCrop(1,buildHeadCropOptions());
											} else {
												// 拍照
												File file = new File(
														Environment
																.getExternalStorageDirectory(),
														"/temp/"
																+ System.currentTimeMillis()
																+ ".jpg");
												if (!file.getParentFile()
														.exists())
													file.getParentFile()
															.mkdirs();
												Uri imageUri = Uri
														.fromFile(file);
												TakePhoto tPhoto=getTakePhoto();
												applySmallCompressOptions(tPhoto);
												applyTakeOptions(tPhoto);
												tPhoto.onPickFromCaptureWithCrop(imageUri,buildHeadCropOptions());
											}
										}
									}).create();
					dlg.show();
				} else {
					// Shows the current head image in ShowBigPhoto with request code 0;
					// onActivityResult treats a result code of 100 whose PhotoUri contains head as
					// deletion of the head image.
					Intent intent = new Intent();
					intent.putExtra("ImageUri", headimgPath);
					intent.putExtra("FileType", "Picture");
					intent.setClass(MinePersonalinfo.this, ShowBigPhoto.class);
					startActivityForResult(intent, 0);
				}
			}
		});
		// Validates the form, copies the inputs into the profile fields and starts PublishTask.
		saveText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				publishFlag = "0";
				nickname = nicknameInput.getText().toString();
				// An empty nickname stops the save; a longer one than ten characters is cut in the
				// input and the save stops, so the user must tap again, e.g. a 12-character name
				// keeps its first 10.
				if (nickname.length() <= 0) {
					Toast.makeText(MinePersonalinfo.this, "请填写昵称",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (nickname.length() > 10) {
					Toast.makeText(MinePersonalinfo.this, "昵称长度不能超过10个",
							Toast.LENGTH_SHORT).show();
					nicknameInput.setText(nickname.substring(0, 10));
					return;
				}
				// A head image is required; see the length check on headimgPath above for what
				// counts as none.
				if (headimgPath.length() < 2) {
					Toast.makeText(MinePersonalinfo.this, "请选择个人头像照片",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The publish list becomes the same array as the current local slot paths.
				publishPhotos = photoPaths;

				declare = declareInput.getText().toString();

				// The birth date text is what PublishTask sends as the age field, matching
				// loadPersonalInfo putting age into birthText.
				birthday = birthText.getText().toString();
				vocation = worktypeInput.getText().toString();
				interest = interestInput.getText().toString();
				new PublishTask().execute("Publish");

			}

		});
		ViewGroup reservebackground = (ViewGroup) findViewById(R.id.item_back);
		// This back row only finishes the activity; unlike the back key it leaves the cached photo
		// files in photoDir.
		reservebackground.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		// Copies the nickname into the header text on each key event; the text watcher below does
		// the same on every text change.
		nicknameInput.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				nicknameText.setText(nicknameInput.getText());
				return false;
			}

		});
		declareInput.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				declareText.setText(declareInput.getText());
				return false;
			}

		});
		declareInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				declareText.setText(declareInput.getText());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		nicknameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				nicknameText.setText(nicknameInput.getText());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

	}

	/**
	 * The first press of the back key, ignoring auto-repeats, deletes every cached photo* file in
	 * photoDir and closes the screen, so the next visit rebuilds the album from the server;
	 * returning true consumes the event, and other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕捉返回键按下的事件
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

				deleteMatchingFiles("photo");
				finish();

			return true;
		}
		// 其他的KeyCode交给系统处理
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Album tiles carry their slot index as an Integer tag, so toString gives "0" to "9" and each
	 * case opens ShowBigPhoto for photoPaths at that index with request code 0. A view without a
	 * tag would throw here, so only tagged tiles may use this listener.
	 */
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		switch (arg0.getTag().toString()) {
		case "0":
			intent.putExtra("ImageUri", photoPaths[0]);
			intent.putExtra("FileType", "Picture");
			intent.setClass(MinePersonalinfo.this, ShowBigPhoto.class);
			startActivityForResult(intent, 0);
			break;
		case "1":
			Intent intent1 = new Intent();
			intent1.putExtra("ImageUri", photoPaths[1]);
			intent1.putExtra("FileType", "Picture");
			intent1.setClass(MinePersonalinfo.this, ShowBigPhoto.class);
			startActivityForResult(intent1, 0);
			break;
		case "2":
			Intent intent2 = new Intent();
			intent2.putExtra("ImageUri", photoPaths[2]);
			intent2.putExtra("FileType", "Picture");
			intent2.setClass(MinePersonalinfo.this, ShowBigPhoto.class);
			startActivityForResult(intent2, 0);
			break;
		case "3":
			Intent intent3 = new Intent();
			intent3.putExtra("ImageUri", photoPaths[3]);
			intent3.putExtra("FileType", "Picture");
			intent3.setClass(MinePersonalinfo.this, ShowBigPhoto.class);
			startActivityForResult(intent3, 0);
			break;
		case "4":
			Intent intent4 = new Intent();
			intent4.putExtra("ImageUri", photoPaths[4]);
			intent4.putExtra("FileType", "Picture");
			intent4.setClass(MinePersonalinfo.this, ShowBigPhoto.class);
			startActivityForResult(intent4, 0);
			break;
		case "5":
			intent.putExtra("ImageUri", photoPaths[5]);
			intent.putExtra("FileType", "Picture");
			intent.setClass(MinePersonalinfo.this, ShowBigPhoto.class);
			startActivityForResult(intent, 0);
			break;
		case "6":
			intent.putExtra("ImageUri", photoPaths[6]);
			intent.putExtra("FileType", "Picture");
			intent.setClass(MinePersonalinfo.this, ShowBigPhoto.class);
			startActivityForResult(intent, 0);
			break;
		case "7":
			intent.putExtra("ImageUri", photoPaths[7]);
			intent.putExtra("FileType", "Picture");
			intent.setClass(MinePersonalinfo.this, ShowBigPhoto.class);
			startActivityForResult(intent, 0);
			break;
		case "8":
			intent.putExtra("ImageUri", photoPaths[8]);
			intent.putExtra("FileType", "Picture");
			intent.setClass(MinePersonalinfo.this, ShowBigPhoto.class);
			startActivityForResult(intent, 0);
			break;
		case "9":
			intent.putExtra("ImageUri", photoPaths[9]);
			intent.putExtra("FileType", "Picture");
			intent.setClass(MinePersonalinfo.this, ShowBigPhoto.class);
			startActivityForResult(intent, 0);
			break;

		}
	}

	/**
	 * Handles results from the screens started here: 300 reloads the profile, 50 closes the
	 * screen, RESULT_OK with request code 2 forwards a picked image to PhotoEditor, and 100
	 * carries a Status and PhotoUri used to delete the head image or an album photo.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The grid is cleared and rowIndex reset before reloading, because the load appends rows
		// starting from row 0.
		if (resultCode == 300) {
			photoContainer.removeAllViews();
			rowIndex = -1;
			SharedPreferences settings = getSharedPreferences("PersonalInfo",
					Context.MODE_PRIVATE);
			phone = settings.getString("phonenum", "");
			token = settings.getString("token", "");
			new PersonalPageTask().execute("GetMyPersonalPage", token);
		}
		if (resultCode == 50) {
			finish();
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The picked image URI is passed as a string in the Uri extra, with FileType Picture.
			case 2:
				Uri uri = data.getData();
				Intent intent = new Intent();
				intent.putExtra("Uri", uri.toString());
				intent.putExtra("FileType", "Picture");
				intent.setClass(MinePersonalinfo.this, PhotoEditor.class);
				startActivityForResult(intent, 0);
				break;
			}
		}
		// Both extras are read without a null check, so a result code of 100 must come with Status
		// and PhotoUri.
		if (resultCode == 100) {
			String action = data.getStringExtra("Status");
			String url = data.getStringExtra("PhotoUri");
			if (action.contains("Delete")) {
				File deleteFile = new File(url);
				// A PhotoUri containing head removes the head image: the server copy by its URL,
				// then the local file, and headImageChosen becomes false so the next tap opens the
				// picker.
				if (url.contains("head")) {
					new PhotoDeleteTask().execute("DeleteSomething", token,
							headimg);
					headimg = null;
					headimgPath = "";
					Glide.with(MinePersonalinfo.this)
							.load(R.drawable.default_headimg).into(headImage);
					headImageChosen = false;
					deleteRecursively(deleteFile);
				} else {
					// The slot digit is the single character before .jpg, e.g. .../photo3.jpg
					// gives 3, so only slots 0 to 9 can be read this way.
					int posIndex = url.lastIndexOf(".jpg");
					String photoIndex = url.substring(posIndex - 1, posIndex);

					// The server copy is removed by the URL held in that slot, before the slot is
					// cleared.
					new PhotoDeleteTask().execute("DeleteSomething", token,
							photoUrls[Integer.valueOf(photoIndex)]);
					photoUrls[Integer.valueOf(photoIndex)] = null;
					deleteRecursively(deleteFile);
					// The later photos move down one slot, file and URL, so each file's digit stays
					// its index in photoUrls.
					for (int k = Integer.valueOf(photoIndex) + 1; k < 10; k++) {
						// renameTo just returns false for slots with no file, so running k up to 9
						// costs nothing for short albums; deleting slot 3 of five photos moves
						// only photo4.jpg to photo3.jpg.
						new File(photoDir, "photo" + k + ".jpg").renameTo(new File(photoDir, "photo" + (k - 1) + ".jpg"));
						photoUrls[k - 1] = photoUrls[k];
					}
					// After the shift the last slot is always empty.
					photoUrls[9] = null;
					// Old rows are emptied first so each tile view can be added to a new row
					// without still having a parent.
					for (int i = 0; i < rowIndex + 1; i++) {
						rowLayouts[i].removeAllViews();
					}
					photoContainer.removeAllViews();
					// Rescanning the directory gives paths and the count in slot order after the
					// renames.
					photoPaths = findPhotoPath("photo");
					photoCount = findPhotoCount("photo");
					// The slot just past the remaining photos is now free, e.g. five photos minus
					// one leaves photoCount 4 and clears photoSlotFilled[4].
					photoSlotFilled[photoCount]=false;
					rowIndex = -1;
					if (photoCount > 0) {
						for (int i = 0; i < photoCount; i++) {
							// Every fourth tile starts a new row with the 2dp-margin params and
							// the others join the current row, e.g. six photos put tiles 0 to 3 in
							// row 0 and tiles 4 and 5 in row 1.
							if (i % 4 == 0) {
								rowIndex++;
								rowLayouts[rowIndex] = new LinearLayout(
										MinePersonalinfo.this);
								rowLayouts[rowIndex]
										.setOrientation(LinearLayout.HORIZONTAL);
								photoContainer.addView(rowLayouts[rowIndex]);
								rowLayouts[rowIndex].addView(photoViews[i],
										photoParams);
								com.nostra13.universalimageloader.core.ImageLoader.getInstance()
										.displayImage("file://"
												+ photoPaths[i],
												photoViews[i], imageOptions);
								photoViews[i].setTag(i);
							} else {
								rowLayouts[rowIndex].addView(photoViews[i],
										photoParamsRest);
								com.nostra13.universalimageloader.core.ImageLoader.getInstance()
										.displayImage("file://"
												+ photoPaths[i],
												photoViews[i], imageOptions);
								photoViews[i].setTag(i);
							}
						}
					}
					// The plus tile starts a new row when the photos fill whole rows, e.g.
					// photoCount 4 gives row 1, and otherwise joins the last row, e.g. photoCount
					// 5.
					if (photoCount % 4 == 0) {
						rowIndex++;
						rowLayouts[rowIndex] = new LinearLayout(
								MinePersonalinfo.this);
						rowLayouts[rowIndex]
								.setOrientation(LinearLayout.HORIZONTAL);
						photoContainer.addView(rowLayouts[rowIndex]);
						rowLayouts[rowIndex].addView(photoViews[photoCount],
								photoParams);
						photoViews[photoCount].setImageResource(R.drawable.plusimg);
					} else {
						rowLayouts[rowIndex].addView(photoViews[photoCount],
								photoParamsRest);
						photoViews[photoCount].setImageResource(R.drawable.plusimg);
					}

					// Photo tiles get their index tag and this activity as listener so a tap opens
					// ShowBigPhoto for that slot.
					for (int i = 0; i < photoCount; i++) {
						photoViews[i].setTag(i);
						photoViews[i].setOnClickListener(this);
					}

					// The plus tile gets its own listener, which opens the album picker for slot
					// photoCount.
					photoViews[photoCount]
							.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									headPickMode = false;
									// The album holds at most ten photos, slots 0 to 9.
									if (photoCount > 9) {
										Toast.makeText(MinePersonalinfo.this,
												"相册最多上传10张照片",
												Toast.LENGTH_SHORT).show();
										return;
									}
									// A slot already holding a saved file is not picked into
									// again.
									if(photoSlotFilled[photoCount]){
										return;
									}
									CharSequence[] items = { "从相册选择", "拍摄" };
									AlertDialog dlg = new AlertDialog.Builder(
											MinePersonalinfo.this)
											.setTitle("选择照片")
											.setItems(
													items,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int item) {
															if (item == 0) {
																File file = new File(
																		Environment
																				.getExternalStorageDirectory(),
																		"/temp/"
																				+ System.currentTimeMillis()
																				+ ".jpg");
																if (!file
																		.getParentFile()
																		.exists())
																	file.getParentFile()
																			.mkdirs();
																Uri imageUri = Uri
																		.fromFile(file);
																TakePhoto tPhoto=getTakePhoto();
																// Album picks use the larger compress limit and the
																// 1200x900 crop.
																applyLargeCompressOptions(tPhoto);
																applyTakeOptions(tPhoto);
																tPhoto.onPickMultipleWithCrop(1,buildPhotoCropOptions());
															} else {
																// 拍照
																File file = new File(
																		Environment
																				.getExternalStorageDirectory(),
																		"/temp/"
																				+ System.currentTimeMillis()
																				+ ".jpg");
																if (!file
																		.getParentFile()
																		.exists())
																	file.getParentFile()
																			.mkdirs();
																Uri imageUri = Uri
																		.fromFile(file);
																TakePhoto tPhoto=getTakePhoto();
																applyLargeCompressOptions(tPhoto);
																applyTakeOptions(tPhoto);
																tPhoto.onPickFromCaptureWithCrop(imageUri,buildPhotoCropOptions());
															}

														}
													}).create();
									dlg.show();
								}
							});

				}
			}
		}
	}

	/**
	 * Scales to an exact size, so the aspect ratio is not kept, e.g. 1000x500 to 500x500 uses
	 * factors 0.5 and 1.0.
	 */
	protected Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
		int height = origin.getHeight();
		int width = origin.getWidth();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
				true);
		return newBM;
	}

	/**
	 * Set in onCreate to the ymi folder on external storage.
	 */
	String photoDir;

	/**
	 * Writes the bitmap as JPEG at quality 50 into photoDir, replacing any file of the same name,
	 * and returns the absolute path even when writing failed, since exceptions are only printed.
	 * mkdir creates only the last folder level. A null bitmap throws NullPointerException, which
	 * is not caught here, so the callers' own try blocks handle it.
	 */
	private String saveBitmapToFile(Bitmap bmp, String strFileName) {
		File file = new File(photoDir);
		if (!file.exists()) {
			file.mkdir();
		}
		File fileImage = new File(file, strFileName);
		FileOutputStream out = null;
		try {
			fileImage.createNewFile();
			out = new FileOutputStream(fileImage);
			bmp.compress(CompressFormat.JPEG, 50, out);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return fileImage.getAbsolutePath();
	}

	/**
	 * Builds a multipart form with the text fields and any local image files and queues it on
	 * httpClient; the response is handled in the callback on an OkHttp thread, not by the caller.
	 */
	public boolean submitProfile(String token, final String nickname,
			final String headimg, final String publishPhotos[],
			final String declare, final String age, final String sex,
			final String vocation, final String interest) {

		okhttp3.MultipartBody.Builder bodyBuilder = new okhttp3.MultipartBody.Builder()
				.setType(okhttp3.MultipartBody.FORM);
		bodyBuilder.addFormDataPart("token", token);
		bodyBuilder.addFormDataPart("nickname", nickname);
		bodyBuilder.addFormDataPart("declare", declare);
		bodyBuilder.addFormDataPart("age", age);
		bodyBuilder.addFormDataPart("sex", sex);
		bodyBuilder.addFormDataPart("vocation", vocation);
		bodyBuilder.addFormDataPart("interest", interest);
		// headimg here is a local file path (PublishTask passes headimgPath); an empty string
		// sends no head part.
		if (!headimg.isEmpty()) {
			File fileInfo = new File(headimg);
			if (fileInfo != null) {
				bodyBuilder.addFormDataPart("headimg", fileInfo.getName(),
						RequestBody.create(jpgMediaType, fileInfo));
			}
		}
		// Only slots with a local path and no server URL are attached, as photo0 to photo9, so
		// photos that came from the server are not sent again, e.g. three server photos plus one
		// new pick attach only photo3.
		for (int i = 0; i < 10; i++) {
			if (publishPhotos[i] != null&&photoUrls[i]==null
					&&!publishPhotos[i].isEmpty()) {
				File fileInfo = new File(publishPhotos[i]);
				if (fileInfo != null) {
					bodyBuilder.addFormDataPart("photo" + String.valueOf(i),
							fileInfo.getName(),
							RequestBody.create(jpgMediaType, fileInfo));
				}
			}
		}

		okhttp3.MultipartBody multipartBody = bodyBuilder.build();
		Request request = new Request.Builder()
				.url("https://api.profile-app.example/client/user/aupdateuserinfo.php")
				.post(multipartBody).build();

		okhttp3.Call call = httpClient.newCall(request);
		// enqueue returns at once, so the value returned below is saving as it stands when the
		// request is queued, not the outcome of the request.
		call.enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(okhttp3.Call call, IOException arg1) {
				saving = false;
			}

			@Override
			public void onResponse(okhttp3.Call call, okhttp3.Response response)
					throws IOException {
					try {

						String result = response.body().string();
						System.out.println(" 111 : "
								+ result);
						// A body containing 30111 takes the success path: cached album files are
						// removed and the profile is read again through updateLocalUser.
						if (result.contains("30111")) {
							// Local album copies are removed once the save succeeds, so the
							// next load rebuilds them from the server.
							deleteMatchingFiles("photo");
							updateLocalUser(MinePersonalinfo.this.token);
						} else if (result.contains("30110")) {
							JSONObject obj = new JSONObject(result);
							String jsontext = obj.getString("errorcode");
							if (TextUtils.equals(jsontext, "forbidden")) {
								// OkHttp answers off the main thread; the dialog is made on it.
								runOnUiThread(new Runnable() {
									public void run() {
										showForcedLogout();
									}
								});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						saving = false;
					}
			}

		});
		return saving;
	}

	/**
	 * Builds the current date as yyyy-MM-dd and time as HH:mm:ss, padding single digits with a
	 * zero, e.g. 9:05:07 becomes 09:05:07.
	 */
	private void updateBirthDate() {
		Calendar cal = Calendar.getInstance();
		String monthText = String.valueOf((cal.get(Calendar.MONTH) + 1));
		if (monthText.length() < 2) {
			monthText = "0" + monthText;
		}
		String dayText = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		if (dayText.length() < 2) {
			dayText = "0" + dayText;
		}
		currentDate = String.valueOf(cal.get(Calendar.YEAR)) + "-" + monthText
				+ "-" + dayText;
		String hourText = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		if (hourText.length() < 2) {
			hourText = "0" + hourText;
		}
		String minuteText = String.valueOf(cal.get(Calendar.MINUTE));
		if (minuteText.length() < 2) {
			minuteText = "0" + minuteText;
		}
		String secondText = String.valueOf(cal.get(Calendar.SECOND));
		if (secondText.length() < 2) {
			secondText = "0" + secondText;
		}
		currentTime = hourText + ":" + minuteText + ":" + secondText;
	}

	// 技能详情界面
	@Override
	public void onItemClick(int position) {

		// Skills whose checkit is "0" cannot be edited and only show a notice; any other skill
		// opens TechPublish in Modify mode with every field of the item in the bundle.
		SharedPreferences settings = getSharedPreferences("PersonalInfo",
				Context.MODE_PRIVATE);
		String phone = settings.getString("phonenum", "");
		TechListItem loginItem = techAdapter.getItem(position);
		if (TextUtils.equals(loginItem.getCheckit(), "0")) {
			Toast.makeText(this, "技能正在审核，无法修改！", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, TechPublish.class);
			Bundle bundle = new Bundle();
			bundle.putString("Entrance", "Modify");
			bundle.putString("Tid", loginItem.getTid());
			bundle.putString("Ptid", loginItem.getPtid());
			bundle.putString("Pid", loginItem.getPid());
			bundle.putString("TechModel", loginItem.getTechModel());
			bundle.putString("TechName", loginItem.getTechName());
			bundle.putString("TechLabel", loginItem.getTechLabel());
			bundle.putString("TechPrice", loginItem.getTechPrice());
			bundle.putString("TechVisible", loginItem.getTechVisible());
			bundle.putString("TechShare", loginItem.getTechShare());
			bundle.putString("Longitude", loginItem.getLongitude());
			bundle.putString("Latitude", loginItem.getLatitude());
			bundle.putString("Timelong", loginItem.getTimelong());
			bundle.putString("AudioUrl", loginItem.getAudioUrl());
			bundle.putString("VideoUrl", loginItem.getVideoUrl());
			bundle.putString("PhotoUrl", loginItem.getPhotoUrl());
			bundle.putString("VideoImageUrl", loginItem.getVideoImageUrl());
			bundle.putString("City", loginItem.getCity());
			bundle.putString("Area", loginItem.getArea());
			// 跳转
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}

	}

	/**
	 * Receiver that shows the count extra from an intent, with 0 when the extra is absent.
	 */
	public class FtpBroadcast extends BroadcastReceiver {

		public void onReceive(Context arg0, Intent arg1) {
			int count = arg1.getIntExtra("count", 0);
			System.out.println("*****" + count + "******");
			Toast.makeText(arg0, "当前数字为:" + count, Toast.LENGTH_SHORT).show();
		}
	}

	// 结束service;
	@Override
	protected void onDestroy() {
		// Stops FtpUploadPersonalInfoService when this screen is destroyed.
		Intent intent = new Intent(this, FtpUploadPersonalInfoService.class);
		stopService(intent);
		super.onDestroy();
	}

	/**
	 * Counts files in photoDir whose name contains keyWord anywhere; photoDir must exist, because
	 * listFiles returns null otherwise.
	 */
	private int findPhotoCount(final String keyWord) {
		int count = 0;
		File f = new File(photoDir);
		File[] files = f.listFiles();
		for (File file : files) {
			if (file.getName().indexOf(keyWord) >= 0) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Deletes every file or folder in photoDir whose name contains keyWord, through
	 * deleteRecursively.
	 */
	private void deleteMatchingFiles(final String keyWord) {
		int index = 0;
		String[] results = new String[10];
		File f = new File(photoDir);
		File[] files = f.listFiles();
		for (File file : files) {
			if (file.getName().indexOf(keyWord) >= 0) {
				results[index] = file.getPath();
				deleteRecursively(new File(results[index]));
				index++;
			}
		}
	}

	/**
	 * Returns up to ten paths of files whose names contain keyWord, in name order.
	 */
	private String[] findPhotoPath(final String keyWord) {
		int index = 0;
		String[] results = new String[10];
		File f = new File(photoDir);
		File[] files = f.listFiles();
		// Sorting by name puts photo0.jpg before photo1.jpg and so on; with single-digit slots the
		// order matches the slot index.
		java.util.Arrays.sort(files); // photo0, photo1 ...: a file's place is its slot
		for (File file : files) {
			if (file.getName().indexOf(keyWord) >= 0) {
				results[index] = file.getPath();
				index++;
				photoSlotFilled[Integer.valueOf(index)]=true;
			}
		}
		return results;
	}

	/**
	 * Joins the paths of all matching files with no separator and raises uploadCount once per
	 * match; when none match it returns a fixed not-found message.
	 */
	private String findPhotoPaths(final String keyWord) {
		String results = "";
		File f = new File(photoDir);
		File[] files = f.listFiles();
		for (File file : files) {
			if (file.getName().indexOf(keyWord) >= 0) {
				results += file.getPath();
				uploadCount++;
			}
		}
		if (results.equals("")) {
			return "找不到文件!!";
		} else {
			return results;
		}
	}

	// 服务器加载个人信息，，更新本地信息
	public void loadPersonalInfo(final String token) {
		// Posts the token to the read-info endpoint and, on a body containing 30001, fills the
		// profile fields, the album grid and the skill list from the data object's perArr,
		// photoArr and techlistArr strings.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);

		JsonPostRequest jsonRequest = new JsonPostRequest(
				1 /* POST */,
				"https://api.profile-app.example/client/user/areadowninfo.php", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.toString().contains(("30001"))) {
								List<TechListItem> itemList = new ArrayList<TechListItem>();
								JSONObject jsonData = new JSONObject(response
										.toString());
								String data = jsonData.getString("data");
								JSONObject object = new JSONObject(data);
								String photoArr = object.getString("photoArr");
								String techlistArr = object
										.getString("techlistArr");
								String perArr = object.getString("perArr");
								// Each of the three arrays is skipped when its string has at most
								// one character.
								if (perArr.length() > 1) {
									JSONArray array = new JSONArray(perArr);
									for (int i = 0; i < array.length(); i++) {
										JSONObject item = array.getJSONObject(i);
										phone = item.getString("phonenum");
										nickname = item.getString("nickname");
										headimg = item.getString("headimg");
										declare = item.getString("declare");
										// A head image download is started for each user entry; it
										// writes headimgPath in the background so the save check
										// on headimgPath passes.
										new HeadImageTask()
												.execute("LocalHeadImage");
										sex = item.getString("sex");
										age = item.getString("age");
										vocation = item.getString("vocation");
										interest = item.getString("interest");
										identification = item
												.getString("identification");
										student = item.getString("student");
										longitude = item.getString("longitude");
										latitude = item.getString("latitude");
										city = item.getString("city");
										area = item.getString("area");
										nicknameInput.setText(nickname);
										declareInput.setText(declare);
										// The server's age value is the birth date string shown in
										// birthText.
										birthText.setText(age);
										worktypeInput.setText(vocation);
										interestInput.setText(interest);
										// Only a ten-character yyyy-MM-dd value goes to
										// getZodiacSign, whose split needs a month and a day;
										// anything else shows the not-filled text.
										if (age.length() != 10) {
											constellationText.setText("未填写");
										} else {
											String cons = getZodiacSign(age);
											constellationText.setText(cons);
										}
										if (sex.contains("1")) {
											manImage.setImageResource(R.drawable.gou);
											womanImage
													.setImageResource(R.drawable.gou1);
										} else {
											manImage.setImageResource(R.drawable.gou1);
											womanImage
													.setImageResource(R.drawable.gou);
										}
										// The head image is loaded from its URL into a 36dp square
										// target, with default_headimg while loading and on error.
										Glide.with(MinePersonalinfo.this)
												.load(headimg)
												.asBitmap()
												.placeholder(
														R.drawable.default_headimg)
												.error(R.drawable.default_headimg)
												.into(new SimpleTarget<Bitmap>(
														DensityUtil
																.dip2px(MinePersonalinfo.this,
																		36),
														DensityUtil
																.dip2px(MinePersonalinfo.this,
																		36)) {
													public void onResourceReady(
															Bitmap bitmap,
															GlideAnimation anim) {
														showHead(bitmap, anim);
													}

													public void showHead(
															Bitmap bitmap,
															GlideAnimation<? super Bitmap> anim) {
														headImage
																.setImageBitmap(bitmap);
													}
												});
										// A head image now counts as present, so a tap shows it
										// full size instead of opening the picker.
										headImageChosen = true;
									}
								}
								if (photoArr.length() > 1) {
									JSONArray array = new JSONArray(photoArr);
									for (int i = 0; i < array.length(); i++) {
										JSONObject item = array.getJSONObject(i);
										// photoUrls is filled by array position, so slot i is the
										// i-th server photo and matches photo{i}.jpg written by
										// PhotoLoadTask.
										photoUrls[i] = item
												.getString("photourl");
									}
									photoCount = array.length();
									serverPhotoCount = array.length();
									// Fresh tile views are made before PhotoLoadTask lays them
									// out, so none still belongs to an old row.
									photoViews = new ImageView[15];
									for (int i = 0; i < 15; i++) {
										photoViews[i] = new ImageView(
												MinePersonalinfo.this);
										photoViews[i]
												.setScaleType(ImageView.ScaleType.FIT_XY);
									}
									new PhotoLoadTask().execute("GetPhoto");
								} else {
									// With no server photos the grid still needs its plus tile, so
									// PhotoLoadTask runs with photoCount 0 and places only that
									// tile.
									photoCount = 0;
									serverPhotoCount = 0;
									for (int i = 0; i < 15; i++) {
										photoViews[i] = new ImageView(
												MinePersonalinfo.this);
										photoViews[i]
												.setScaleType(ImageView.ScaleType.FIT_XY);
									}
									photoViews[0].setImageResource(R.drawable.plusimg);
									photoViews[0]
											.setScaleType(ImageView.ScaleType.FIT_XY);
									new PhotoLoadTask().execute("GetPhoto");

								}
								if (techlistArr.length() > 1) {
									JSONArray array = new JSONArray(techlistArr);
									for (int i = 0; i < array.length(); i++) {
										JSONObject item = array.getJSONObject(i);
										// Each skill's fields go into the parallel arrays at index
										// i and then into one TechListItem.
										techIds[i] = item.getString("tid");
										parentTechIds[i] = item
												.getString("ptid");
										techNames[i] = item
												.getString("techname");
										techModels[i] = item
												.getString("techmodel");
										techLabels[i] = item
												.getString("techlabel");
										techPhotoUrls[i] = item
												.getString("techphotourl");
										techPrices[i] = item
												.getString("techprice");
										publishDates[i] = item
												.getString("publishdate");
										publishTimes[i] = item
												.getString("publishtime");
										techTimes[i] = item.getString("times");
										techSpanTimes[i] = item
												.getString("spantime");
										techShareable[i] = item
												.getString("shareable");
										techVisible[i] = item
												.getString("visible");
										techMusicUrls[i] = item
												.getString("techmusicurl");
										techVideoUrls[i] = item
												.getString("techvideourl");
										techVideoPhotoUrls[i] = item
												.getString("techvphotourl");
										techCheckit[i] = item
												.getString("checkit");
										// Items are marked FromOwn and carry the profile's
										// location, city, area and phone.
										TechListItem techItem = new TechListItem(
												"FromOwn", techIds[i],
												parentTechIds[i], null,
												techNames[i], techModels[i],
												techPrices[i], techTimes[i],
												techLabels[i],
												techPhotoUrls[i],
												publishTimes[i],
												techSpanTimes[i],
												techShareable[i],
												techVisible[i],
												techVideoUrls[i],
												techVideoPhotoUrls[i],
												techMusicUrls[i],
												techCheckit[i], longitude,
												latitude, city, area, phone);
										itemList.add(techItem);
									}
									// This activity receives item clicks through onItemClick.
									techAdapter = new TechListAdapter(
											MinePersonalinfo.this, itemList,
											techList, screenHeight);
									techAdapter.setOnListViewClickListener(MinePersonalinfo.this);
									// The list height is set to the sum of each row's measured
									// height plus a divider term and 15 px, so the list is laid
									// out at full height rather than scrolling by itself.
									int totalHeight = 0;
									for (int i = 0; i < techAdapter.getCount(); i++) {
										// listAdapter.getCount()返回数据项的数目
										View listItem = techAdapter.getView(i,
												null, techList);
										listItem.measure(0, 0); // 计算子项View 的宽高
										totalHeight += listItem
												.getMeasuredHeight(); // 统计所有子项的总高度
									}
									ViewGroup.LayoutParams params = techList
											.getLayoutParams();
									params.height = totalHeight
											+ (techList.getDividerHeight() * (techList
													.getCount() - 1) + 15);
									// listView.getDividerHeight()获取子项间分隔符占用的高度
									// params.height最后得到整个ListView完整显示需要的高度
									techList.setLayoutParams(params);
									techList.setAdapter(techAdapter);
								}
							} else if (response.toString().contains("30000")) {
								// A body containing 30000 with errorcode forbidden leads to the
								// forced logout dialog; any other error shows a network message.
								JSONObject obj = new JSONObject(response
										.toString());
								String jsontext = obj.getString("errorcode");
								if (TextUtils.equals(jsontext, "forbidden")) {
									showForcedLogout();
								} else {
									Toast.makeText(MinePersonalinfo.this,
											"网络出错或服务器异常", Toast.LENGTH_SHORT)
											.show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MinePersonalinfo.this, "网络出错或服务器异常",
								Toast.LENGTH_SHORT).show();
						Log.d("Response: ", error.toString());
					}
				});
		// The request runs on the shared Volley queue; the listeners above handle the reply.
		RequestManager.getInstance(MinePersonalinfo.this).addRequest(jsonRequest);
	}

	/**
	 * Downloads and decodes an image with a 6-second connect timeout; any failure is printed and
	 * gives null, which saveBitmapToFile then receives.
	 */
	public static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			// 实例化URL
			URL myFileUrl = new URL(url);
			// 得到连接
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(true);
			// 得到输入流
			InputStream is = conn.getInputStream();
			try {
				// 得到Bitmap
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Configures the shared ImageLoader: normal thread priority, one cached size per image, memory
	 * cache decoding up to 480x800, three threads and first-in-first-out order.
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
		config.threadPriority(0);
		config.denyCacheImageMultipleSizesInMemory();
		config.memoryCacheExtraOptions(480, 800);
		config.threadPoolSize(3);
		config.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config.build());
	}

	/**
	 * Clears headimg, username, roletype and token from the stored login, then shows a dialog
	 * whose confirm button opens MineLogon with Entrance Token and whose second button opens
	 * FindPassword.
	 */
	public void showForcedLogout() {
		SharedPreferences settings = getSharedPreferences("PersonalInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("headimg", "");
		editor.putString("username", "");
		editor.putString("roletype", "");
		editor.putString("token", "");
		editor.commit();

		sessionDialog = DialogHelper.createConfirmDialog(
				this,
				"提示",
				"您的账号已在其他设备上登录",
				"确定",
				"找回密码",
				new MapEventListener() {

					@Override
					public void dispatch(int id, Object... args) {
						switch (id) {
						case R.id.confirm:
							sessionDialog.dismiss();
							Intent mLogon = new Intent();
							mLogon.putExtra("Entrance", "Token");
							mLogon.setClass(MinePersonalinfo.this,
									MineLogon.class);
							startActivityForResult(mLogon, 0);
							break;
						case R.id.cancel:
							sessionDialog.dismiss();
							Intent intent2 = new Intent();
							intent2.setClass(MinePersonalinfo.this,
									FindPassword.class);
							startActivityForResult(intent2, 0);
							break;

						}
					}
				});
		sessionDialog.show();
	}

	// 删除文件
	public void deleteRecursively(File dir) {
		if (dir.exists()) {
			if (dir.isFile()) {
				dir.delete();

			} else if (dir.isDirectory()) {
				File[] entries = dir.listFiles();
				int sz = entries.length;
				for (int i = 0; i < sz; i++) {
					deleteRecursively(entries[i]);
				}
			}
			dir.delete();

		} else {
			Toast.makeText(MinePersonalinfo.this, "照片无法找到",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the token and a photo URL to the delete endpoint; a body containing 21110 with
	 * errorcode forbidden leads to the forced logout dialog, and other replies are ignored.
	 */
	public void deletePhoto(final String token, final String url) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("photourl", url);

		JsonPostRequest jsonRequest = new JsonPostRequest(
				1 /* POST */,
				"https://api.profile-app.example/client/user/adelphoto.php", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.toString().contains(("21111"))) {

							} else if (response.toString().contains("21110")) {
								JSONObject obj = new JSONObject(response
										.toString());
								String jsontext = obj.getString("errorcode");
								if (TextUtils.equals(jsontext, "forbidden")) {
									showForcedLogout();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("Response: ", error.toString());
					}
				});
		RequestManager.getInstance(MinePersonalinfo.this).addRequest(jsonRequest);
	}

	/**
	 * Reads the profile again after a save and, for each user entry, stores nickname and head
	 * image URL in preferences, in the app's profile manager and in the chat client's nickname,
	 * then returns result code 150 and closes the screen.
	 */
	public void updateLocalUser(final String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);

		JsonPostRequest jsonRequest = new JsonPostRequest(
				1 /* POST */,
				"https://api.profile-app.example/client/user/areadowninfo.php", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.toString().contains(("30001"))) {
								List<TechListItem> itemList = new ArrayList<TechListItem>();
								JSONObject jsonData = new JSONObject(response
										.toString());
								String data = jsonData.getString("data");
								JSONObject object = new JSONObject(data);
								String perArr = object.getString("perArr");
								JSONArray array = new JSONArray(perArr);
								for (int i = 0; i < array.length(); i++) {
									JSONObject item = array.getJSONObject(i);
									phone = item.getString("phonenum");
									nickname = item.getString("nickname");
									headimg = item.getString("headimg");
									new HeadImageTask()
											.execute("LocalHeadImage");
									SharedPreferences settings = getSharedPreferences(
											"PersonalInfo",
											Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = settings
											.edit();
									editor.putString("username", nickname);
									editor.putString("headimg", headimg);
									editor.commit();
									AppContext
											.getInstance()
											.getUserProfileManager().setCurrentUserNick(nickname);
									AppContext
											.getInstance()
											.getUserProfileManager().setCurrentUserAvatar(headimg);
									EMClient.getInstance()
											.updateCurrentUserNick(nickname);
									Intent ii = new Intent();
									setResult(150, ii);
									// Finishing inside the loop means the caller gets 150 once the
									// first entry is stored.
									finish();
								}
							} else if (response.toString().contains("30000")) {
								JSONObject obj = new JSONObject(response
										.toString());
								String jsontext = obj.getString("errorcode");
								if (TextUtils.equals(jsontext, "forbidden")) {
									showForcedLogout();
								} else {
									Toast.makeText(MinePersonalinfo.this,
											"网络出错或服务器异常", Toast.LENGTH_SHORT)
											.show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MinePersonalinfo.this, "网络出错或服务器异常",
								Toast.LENGTH_SHORT).show();
						Log.d("Response: ", error.toString());
					}
				});
		RequestManager.getInstance(MinePersonalinfo.this).addRequest(jsonRequest);
	}

	/**
	 * Cancel and failure only run the base class handling; nothing on this screen changes.
	 */
	@Override
	public void takeCancel() {
		super.takeCancel();
	}

	@Override
	public void takeFail(com.jph.takephoto.model.TResult arg0, String msg) {
		super.takeFail(arg0, msg);
	}

	/**
	 * Places a picked image: a head pick becomes headimg.jpg at 500x500, and an album pick fills
	 * slot photoCount as photo{photoCount}.jpg at 1200x900, adds the next plus tile and raises
	 * photoCount.
	 */
	@Override
	public void takeSuccess(com.jph.takephoto.model.TResult arg0) {
		super.takeSuccess(arg0);
		// A head pick is taken only when no head image is present, which the head tap guarantees
		// by opening the picker only in that case.
		if (!headImageChosen && headPickMode) {
			Bitmap bitmap = decodeScaledBitmap(arg0.getImages().get(0)
					.getCompressPath(), 500, 500);
			headimgPath = saveBitmapToFile(bitmap, "headimg.jpg");
			headImageChosen = true;
			showHeadImage(arg0.getImages());
		} else if (!photoSlotFilled[photoCount]&&!headPickMode){
			Bitmap bitmap = decodeScaledBitmap(arg0.getImages().get(0)
					.getCompressPath(), 1200, 900);
			photoSlotFilled[photoCount]=true;
			photoPaths[photoCount] = saveBitmapToFile(bitmap,
					"photo" + Integer.toString(photoCount) + ".jpg");
			// The next plus tile goes at photoCount + 1 and starts a new row when that index is a
			// multiple of four, e.g. photoCount 3 saves photo3 and puts the plus tile first in row
			// 1.
			if ((photoCount + 1) % 4 == 0) {
				rowIndex++;
				rowLayouts[rowIndex] = new LinearLayout(MinePersonalinfo.this);
				rowLayouts[rowIndex].setOrientation(LinearLayout.HORIZONTAL);
				photoContainer.addView(rowLayouts[rowIndex]);
				rowLayouts[rowIndex].addView(photoViews[photoCount + 1],
						photoParams);
				photoViews[photoCount + 1]
						.setBackgroundResource(R.drawable.plusimg);
				photoViews[photoCount + 1].setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						headPickMode = false;
						// The album holds at most ten photos, slots 0 to 9.
						if (photoCount > 9) {
							Toast.makeText(MinePersonalinfo.this,
									"相册最多上传10张照片", Toast.LENGTH_SHORT)
									.show();
							return;
						}else{
							CharSequence[] items = { "从相册选择", "拍摄" };
							AlertDialog dlg = new AlertDialog.Builder(
									MinePersonalinfo.this)
									.setTitle("选择照片")
									.setItems(items,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int item) {
													if (item == 0) {
														File file = new File(
																Environment
																		.getExternalStorageDirectory(),
																"/temp/"
																		+ System.currentTimeMillis()
																		+ ".jpg");
														if (!file
																.getParentFile()
																.exists())
															file.getParentFile()
																	.mkdirs();
														Uri imageUri = Uri
																.fromFile(file);
														TakePhoto tPhoto=getTakePhoto();
														applyLargeCompressOptions(tPhoto);
														applyTakeOptions(tPhoto);
														tPhoto.onPickMultipleWithCrop(1,buildPhotoCropOptions());
													} else {
														// 拍照
														File file = new File(
																Environment
																		.getExternalStorageDirectory(),
																"/temp/"
																		+ System.currentTimeMillis()
																		+ ".jpg");
														if (!file
																.getParentFile()
																.exists())
															file.getParentFile()
																	.mkdirs();
														Uri imageUri = Uri
																.fromFile(file);
														TakePhoto tPhoto=getTakePhoto();
														applyLargeCompressOptions(tPhoto);
														applyTakeOptions(tPhoto);
														tPhoto.onPickFromCaptureWithCrop(imageUri,buildPhotoCropOptions());
													}	
												}
											}).create();
							dlg.show();
						}
					}
				});
			} else {
				// Otherwise the next plus tile joins the current row with the 6dp-margin params.
				rowLayouts[rowIndex].addView(photoViews[photoCount + 1],
						photoParamsRest);
				photoViews[photoCount + 1]
						.setBackgroundResource(R.drawable.plusimg);
				photoViews[photoCount + 1].setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						headPickMode = false;
						if (photoCount > 9) {
							Toast.makeText(MinePersonalinfo.this,
									"相册最多上传10张照片", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						if(photoSlotFilled[photoCount]){
							return;
						}
						CharSequence[] items = { "从相册选择", "拍摄" };
						AlertDialog dlg = new AlertDialog.Builder(
								MinePersonalinfo.this)
								.setTitle("选择照片")
								.setItems(items,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int item) {
												if (item == 0) {
													File file = new File(
															Environment
																	.getExternalStorageDirectory(),
															"/temp/"
																	+ System.currentTimeMillis()
																	+ ".jpg");
													if (!file.getParentFile()
															.exists())
														file.getParentFile()
																.mkdirs();
													Uri imageUri = Uri
															.fromFile(file);
													TakePhoto tPhoto=getTakePhoto();
													applyLargeCompressOptions(tPhoto);
													applyTakeOptions(tPhoto);
													tPhoto.onPickMultipleWithCrop(1,buildPhotoCropOptions());
												} else {
													// 拍照
													File file = new File(
															Environment
																	.getExternalStorageDirectory(),
															"/temp/"
																	+ System.currentTimeMillis()
																	+ ".jpg");
													if (!file.getParentFile()
															.exists())
														file.getParentFile()
																.mkdirs();
													Uri imageUri = Uri
															.fromFile(file);
													TakePhoto tPhoto=getTakePhoto();
													applyLargeCompressOptions(tPhoto);
													applyTakeOptions(tPhoto);
													tPhoto.onPickFromCaptureWithCrop(imageUri,buildPhotoCropOptions());
												}

											}
										}).create();
						dlg.show();
					}
				});
			}
			// The picture is shown before photoCount is raised, because showCompressedPhoto uses
			// photoCount as the index of the tile just filled.
			showCompressedPhoto(arg0.getImages());
			photoCount++;
			uploadCount++;
		}
	}

	/**
	 * Shows the compressed pick in tile photoCount and tags it so a tap opens it full size through
	 * onClick.
	 */
	private void showCompressedPhoto(ArrayList<com.jph.takephoto.model.TImage> images) {
		com.squareup.picasso.Picasso.with(this).load(new File(images.get(0).getCompressPath()))
				.into(photoViews[photoCount]);
		photoViews[photoCount].setTag(photoCount);
		photoViews[photoCount].setOnClickListener(this);
	}

	/**
	 * Shows the compressed pick as the head image.
	 */
	private void showHeadImage(ArrayList<com.jph.takephoto.model.TImage> images) {
		Glide.with(MinePersonalinfo.this).load(new File(images.get(0).getCompressPath()))
				.into(headImage);
	}

	/**
	 * Turns on compression with a maximum size of 10 * 1024 and at most 1200 pixels, not keeping
	 * the raw file; it is used for head picks.
	 */
	private void applySmallCompressOptions(TakePhoto tPhoto) {
		tPhoto.onEnableCompress(null, true);
		tPhoto.onEnableCompress(new com.jph.takephoto.compress.CompressConfig.Builder().setMaxSize(10 * 1024)
				.setMaxPixel(1200).enableReserveRaw(false).create(), true);
	}

	/**
	 * Same as the small options but with a maximum size of 100 * 1024; it is used for album picks.
	 */
	private void applyLargeCompressOptions(TakePhoto tPhoto) {
		tPhoto.onEnableCompress(null, true);
		tPhoto.onEnableCompress(new com.jph.takephoto.compress.CompressConfig.Builder().setMaxSize(100 * 1024)
				.setMaxPixel(1200).enableReserveRaw(false).create(), true);
	}

	/**
	 * Uses the library's own gallery and turns on image correction for every pick.
	 */
	private void applyTakeOptions(TakePhoto tPhoto) {
		com.jph.takephoto.model.TakePhotoOptions.Builder builder = new com.jph.takephoto.model.TakePhotoOptions.Builder();
		builder.setWithOwnGallery(true);
		builder.setCorrectImage(true);
		tPhoto.setTakePhotoOptions(builder.create());
	}

	/**
	 * Album picks are cropped to 1200x900, the same size decodeScaledBitmap scales them to in
	 * takeSuccess; the library's own crop screen is not used.
	 */
	private com.jph.takephoto.model.CropOptions buildPhotoCropOptions() {
		com.jph.takephoto.model.CropOptions.Builder builder = new com.jph.takephoto.model.CropOptions.Builder();
		builder.setOutputX(1200).setOutputY(900);
		builder.setWithOwnCrop(false);
		return builder.create();
	}

	/**
	 * Head picks are cropped to a 500x500 square, matching the scale in takeSuccess.
	 */
	private com.jph.takephoto.model.CropOptions buildHeadCropOptions() {
		com.jph.takephoto.model.CropOptions.Builder builder = new com.jph.takephoto.model.CropOptions.Builder();
		builder.setOutputX(500).setOutputY(500);
		builder.setWithOwnCrop(false);
		return builder.create();
	}

	/**
	 * Reads only the image bounds first, picks a whole-number sample size from the larger of the
	 * two size ratios, decodes at that size, then scales to exactly reqWidth by reqHeight.
	 */
	public Bitmap decodeScaledBitmap(String imagePath, int reqWidth,
			int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(imagePath, options);
		final int nw = options.outWidth;
		final int nh = options.outHeight;
		// 计算inSampleSize
		float widthScale;
		float heightScale;
		int inSampleSize;
		// An image that already fits gets ratios of 0, e.g. 1000x800 against 1200x900.
		if (nw <= reqWidth && nh <= reqHeight) {
			widthScale = 0;
			heightScale = 0;
		} else {
			widthScale = ((float) nw) / reqWidth;
			heightScale = ((float) nh) / reqHeight;
		}
		options.inJustDecodeBounds = false;
		// The cast drops the fraction, e.g. 3000x2400 against 1200x900 gives ratios 2.5 and 2.67
		// and a sample size of 2; BitmapFactory treats values below 1 as 1, so small images decode
		// at full size.
		inSampleSize = (int) Math.max(widthScale, heightScale);
		options.inSampleSize = inSampleSize;
		final WeakReference<Bitmap> wr = new WeakReference<Bitmap>(
				BitmapFactory.decodeFile(imagePath, options));
		Bitmap bitmap = wr.get();
		// The final scale does not keep the aspect ratio, so a 1200x1600 portrait is squeezed into
		// 1200x900.
		Bitmap back_bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth,
				reqHeight, true);
		return back_bitmap;
	}

	/**
	 * The date popup and the text in it that shows the date being chosen.
	 */
	private PopupWindow datePopup;
	private TextView dateText;

	/**
	 * Shows the three date wheels at the bottom of the screen; OK copies the chosen date into
	 * birthText and updates the constellation text, and any dismissal restores the window opacity.
	 */
	private void showDatePicker() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.pop_term_select, null);
		dateText = (TextView) layout.findViewById(R.id.popup_tv_time);
		okText = (TextView) layout.findViewById(R.id.txt_ok);
		datePopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// A transparent background together with outside touch lets a tap outside the popup
		// dismiss it.
		datePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		datePopup.setOutsideTouchable(true);
		setupDateWheels(layout);
		datePopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				restoreBackground();
			}

		});
		datePopup.showAtLocation(popupAnchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		okText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				birthText.setText(dateText.getText().toString());
				String date = birthText.getText().toString();
				constellationText.setText(getZodiacSign(date));
				datePopup.dismiss();
			}

		});

	}

	private WheelView yearWheel, monthWheel, dayWheel;
	private int selectedYear;
	private int selectedMonth;
	private String monthText;
	private String dayText;

	/**
	 * Starts the wheels at today's date: the year wheel covers 1900 to 2100 with index year -
	 * 1900, the month wheel 1 to 12 with index month - 1, and the day wheel is rebuilt for the
	 * selected month.
	 */
	private void setupDateWheels(View layout) {
		Calendar calendar = Calendar.getInstance();
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		monthText = String.valueOf(selectedMonth);
		dayText = String.valueOf(day);
		if (monthText.length() < 2) {
			monthText = "0" + monthText;
		}
		if (dayText.length() < 2) {
			dayText = "0" + dayText;
		}
		dateText.setText(selectedYear + "-" + monthText + "-" + dayText);
		yearWheel = (WheelView) layout.findViewById(R.id.wl_start_year);
		monthWheel = (WheelView) layout.findViewById(R.id.wl_start_month);
		dayWheel = (WheelView) layout.findViewById(R.id.wl_start_day);
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(this, 1900, 2100);
		yearAdapter.setLabel(" ");
		yearWheel.setViewAdapter(yearAdapter);
		yearAdapter.setTextColor(R.color.black);
		yearAdapter.setTextSize(20);
		yearWheel.setCyclic(true);
		yearWheel.addScrollingListener(dateChangeListener);
		yearWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A year change rebuilds the day wheel, e.g. index 124 gives year 2024, where
				// February has 29 days.
				selectedYear = 1900 + newValue;
				updateDayWheel();
			}
		});
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
		monthAdapter.setLabel(" ");
		monthWheel.setViewAdapter(monthAdapter);
		monthAdapter.setTextColor(R.color.black);
		monthAdapter.setTextSize(20);
		monthWheel.setCyclic(true);
		monthWheel.addScrollingListener(dateChangeListener);
		monthWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A month change also rebuilds the day wheel, e.g. index 3 gives April with 30
				// days.
				selectedMonth = 1 + newValue;
				updateDayWheel();
			}
		});
		// set current time
		updateDayWheel();

		// The current items are set after all three adapters exist; a year of 1995 selects index
		// 95.
		yearWheel.setCurrentItem(selectedYear - 1900);
		monthWheel.setCurrentItem(selectedMonth - 1);
		dayWheel.setCurrentItem(day - 1);

	}

	/**
	 * When scrolling stops, reads all three wheels and writes yyyy-MM-dd into the popup text,
	 * zero-padding month and day, e.g. 1995, 3, 7 gives 1995-03-07.
	 */
	OnWheelScrollListener dateChangeListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = 1900 + yearWheel.getCurrentItem();// 年
			int n_month = 1 + monthWheel.getCurrentItem();// 月
			int n_day = 1 + dayWheel.getCurrentItem();// 日
			monthText = String.valueOf(n_month);
			dayText = String.valueOf(n_day);
			if (monthText.length() < 2) {
				monthText = "0" + monthText;
			}
			if (dayText.length() < 2) {
				dayText = "0" + dayText;
			}
			dateText.setText(n_year + "-" + monthText + "-" + dayText);
		}
	};

	/**
	 * Replaces the day wheel's adapter with days 1 to daysInMonth for the selected year and month.
	 */
	private void updateDayWheel() {

		NumericWheelAdapter dayAdapter = new NumericWheelAdapter(this, 1, daysInMonth(
				selectedYear, selectedMonth), "%02d");
		dayAdapter.setLabel(" ");

		dayWheel.setViewAdapter(dayAdapter);
		dayAdapter.setTextColor(R.color.black);
		dayAdapter.setTextSize(20);
		dayWheel.setCyclic(true);
		dayWheel.addScrollingListener(dateChangeListener);
	}

	/**
	 * Returns the days in a month, with February getting 29 days when the year divides by four,
	 * e.g. 2023 gives 28; a month outside 1 to 12 gives 30.
	 */
	public int daysInMonth(int year, int month) {
		int n_day = 0;
		int m = 0;
		switch (year % 4) {
		case 0:
			m = 1;// 闰年2月份
			break;
		default:
			m = 0;
		}
		switch (month) {
		case 1:
			n_day = 31;
			break;
		case 2:
			if (m == 1) {
				n_day = 29;
			} else {
				n_day = 28;
			}
			break;
		case 3:
			n_day = 31;
			break;
		case 4:
			n_day = 30;
			break;
		case 5:
			n_day = 31;
			break;
		case 6:
			n_day = 30;
			break;
		case 7:
			n_day = 31;
			break;
		case 8:
			n_day = 31;
			break;
		case 9:
			n_day = 30;
			break;
		case 10:
			n_day = 31;
			break;
		case 11:
			n_day = 30;
			break;
		case 12:
			n_day = 31;
			break;
		default:
			n_day = 30;
		}
		return n_day;
	}

	/**
	 * Halves window opacity while the date popup is open.
	 */
	private void dimBackground() {
		// 获取Window对象
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置灰暗度
		lp.alpha = 0.5f;
		window.setAttributes(lp);
	}

	/**
	 * Restores full window opacity when the popup is dismissed.
	 */
	private void restoreBackground() {
		// 获取Window对象
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置灰暗度
		lp.alpha = 1.0f;
		window.setAttributes(lp);
	}

	// 选择星座
	private String[][] constellation = { { "摩羯座", "水瓶座" }, { "水瓶座", "双鱼座" },
			{ "双鱼座", "白羊座" }, { "白羊座", "金牛座" }, { "金牛座", "双子座" },
			{ "双子座", "巨蟹座" }, { "巨蟹座", "狮子座" }, { "狮子座", "处女座" },
			{ "处女座", "天秤座" }, { "天秤座", "天蝎座" }, { "天蝎座", "射手座" },
			{ "射手座", "摩羯座" } };

	/**
	 * Day of each month from which the second sign of that month's constellation row applies;
	 * before it the first sign applies.
	 */
	private int[] constellationEdge = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24,
			23, 22 };

	/**
	 * Splits a yyyy-MM-dd date, looks up the edge day for its month and picks the month's second
	 * sign on or after that day, otherwise the first, e.g. 03-25 gives the second sign of row 2
	 * because 21 <= 25; the input must have at least three dash-separated parts with a month from
	 * 1 to 12.
	 */
	public String getZodiacSign(String dateStr) {
		String zodiac = "";
		String[] str = dateStr.split("-");
		int month = Integer.parseInt(str[1]);
		int day = 0;
		day = constellationEdge[month - 1];
		if (day <= Integer.parseInt(str[2])) {
			zodiac = constellation[month - 1][1];
		} else {
			zodiac = constellation[month - 1][0];
		}
		return zodiac;
	}

	/**
	 * Runs submitProfile off the main thread; the form fields are read into the profile fields by
	 * the save button before this starts.
	 */
	private class PublishTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			try {
				// birthday is passed in the age position, so the server receives the birth date as
				// age.
				submitProfile(token, nickname, headimgPath, publishPhotos,
						declare, birthday, sex, vocation, interest);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return "";
		}

		// 可以将异步任务的执行状态显示在UI界面上
		// 在doInBackground调用publishProgress时被执行
		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
		}

		// doInBackground完成后系统会自动调用onPostExecute并且将doInBackground方法的返回值传入
		@Override
		protected void onPostExecute(String result) {

		}

	}

	// 获取个人信息
	private class PersonalPageTask extends
			AsyncTask<String, Integer, TechListAdapter> {

		/**
		 * Only queues the profile request; the data is applied later in loadPersonalInfo's
		 * listener, not in this method.
		 */
		@Override
		protected TechListAdapter doInBackground(String... params) {
			try {
				if (params[0].contains("GetMyPersonalPage")) {
					loadPersonalInfo(params[1]);
					personalLoaded = true;
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return null;
		}

		// 可以将异步任务的执行状态显示在UI界面上
		// 在doInBackground调用publishProgress时被执行
		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
		}

		// doInBackground完成后系统会自动调用onPostExecute并且将doInBackground方法的返回值传入
		@Override
		protected void onPostExecute(TechListAdapter result) {
			// Only runs when refreshTech is set; it sizes the list to its full height and sets the
			// adapter the same way loadPersonalInfo does.
			if (refreshTech) {
				Log.i(TAG, "onPostExecute(Result result) called");
				int totalHeight = 0;
				for (int i = 0; i < result.getCount(); i++) {
					// listAdapter.getCount()返回数据项的数目
					View listItem = result.getView(i, null,
							techList);
					listItem.measure(0, 0); // 计算子项View 的宽高
					totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
				}
				ViewGroup.LayoutParams params = techList
						.getLayoutParams();
				params.height = totalHeight
						+ (techList.getDividerHeight() * (techList
								.getCount() - 1) + 15);
				// listView.getDividerHeight()获取子项间分隔符占用的高度
				// params.height最后得到整个ListView完整显示需要的高度
				techList.setLayoutParams(params);
				techList.setAdapter(result);
				refreshTech = false;
			}
			// Clears the flag set when the load request was queued.
			if (personalLoaded) {
				personalLoaded = false;
			}

		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
		}
	}

	/**
	 * Downloads each server photo into photo{i}.jpg and then lays out the album grid with its plus
	 * tile.
	 */
	private class PhotoLoadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			try {
					for (int i = 0; i < photoCount; i++) {
						try {
							// A failed download is logged and leaves that slot without a path or
							// mark, and the loop goes on with the next slot.
							Bitmap bitmap = downloadBitmap(photoUrls[i]);
							photoPaths[i] = saveBitmapToFile(bitmap, "photo"
									+ Integer.toString(i) + ".jpg");
							photoSlotFilled[i]=true;
						} catch (Exception e) {
							Log.e(TAG, e.getMessage());
						}
					}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return "";
		}

		// 可以将异步任务的执行状态显示在UI界面上
		// 在doInBackground调用publishProgress时被执行
		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
		}

		// doInBackground完成后系统会自动调用onPostExecute并且将doInBackground方法的返回值传入
		@Override
		protected void onPostExecute(String result) {
			// Builds rows of four from tile 0, using the same rules as the delete path in
			// onActivityResult; rowIndex must be -1 when this starts.
			if (photoCount > 0) {
				for (int i = 0; i < photoCount; i++) {
					if (i % 4 == 0) {
						rowIndex++;
						rowLayouts[rowIndex] = new LinearLayout(
								MinePersonalinfo.this);
						rowLayouts[rowIndex]
								.setOrientation(LinearLayout.HORIZONTAL);
						photoContainer.addView(rowLayouts[rowIndex]);
						rowLayouts[rowIndex].addView(photoViews[i], photoParams);
						com.nostra13.universalimageloader.core.ImageLoader.getInstance()
								.displayImage("file://" + photoPaths[i],
										photoViews[i], imageOptions);
						photoViews[i].setTag(i);
						photoViews[i].setOnClickListener(MinePersonalinfo.this);
					} else {
						rowLayouts[rowIndex].addView(photoViews[i],
								photoParamsRest);
						com.nostra13.universalimageloader.core.ImageLoader.getInstance()
								.displayImage("file://" + photoPaths[i],
										photoViews[i], imageOptions);
						photoViews[i].setTag(i);
						photoViews[i].setOnClickListener(MinePersonalinfo.this);
					}
				}
			}
			// The plus tile starts a new row when photos fill whole rows, e.g. photoCount 0 or 8,
			// and otherwise joins the last row.
			if (photoCount % 4 == 0) {
				rowIndex++;
				rowLayouts[rowIndex] = new LinearLayout(MinePersonalinfo.this);
				rowLayouts[rowIndex].setOrientation(LinearLayout.HORIZONTAL);
				photoContainer.addView(rowLayouts[rowIndex]);
				rowLayouts[rowIndex].addView(photoViews[photoCount], photoParams);
				photoViews[photoCount].setImageResource(R.drawable.plusimg);
				photoViews[photoCount].setOnClickListener(MinePersonalinfo.this);
			} else {
				rowLayouts[rowIndex].addView(photoViews[photoCount],
						photoParamsRest);
				photoViews[photoCount].setImageResource(R.drawable.plusimg);
				photoViews[photoCount].setOnClickListener(MinePersonalinfo.this);
			}

			// This listener replaces the one set just above, so tapping the plus tile opens the
			// picker rather than onClick.
			photoViews[photoCount].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					headPickMode = false;
					// The album holds at most ten photos, slots 0 to 9.
					if (photoCount > 9) {
						Toast.makeText(MinePersonalinfo.this, "相册最多上传10张照片",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// A slot already holding a saved file is not picked into again.
					if(photoSlotFilled[photoCount]){
						return;
					}
					CharSequence[] items = { "从相册选择", "拍摄" };
					AlertDialog dlg = new AlertDialog.Builder(
							MinePersonalinfo.this)
							.setTitle("选择照片")
							.setItems(items,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int item) {
											if (item == 0) {
												File file = new File(
														Environment
																.getExternalStorageDirectory(),
														"/temp/"
																+ System.currentTimeMillis()
																+ ".jpg");
												if (!file.getParentFile()
														.exists())
													file.getParentFile()
															.mkdirs();
												Uri imageUri = Uri
														.fromFile(file);
												TakePhoto tPhoto=getTakePhoto();
												applyLargeCompressOptions(tPhoto);
												applyTakeOptions(tPhoto);
												tPhoto.onPickMultipleWithCrop(1,buildPhotoCropOptions());
											} else {
												// 拍照
												File file = new File(
														Environment
																.getExternalStorageDirectory(),
														"/temp/"
																+ System.currentTimeMillis()
																+ ".jpg");
												if (!file.getParentFile()
														.exists())
													file.getParentFile()
															.mkdirs();
												Uri imageUri = Uri
														.fromFile(file);
												TakePhoto tPhoto=getTakePhoto();
												applyLargeCompressOptions(tPhoto);
												applyTakeOptions(tPhoto);
												tPhoto.onPickFromCaptureWithCrop(imageUri,buildPhotoCropOptions());
											}

										}
									}).create();
					dlg.show();
				}
			});
			Log.i(TAG, "onPostExecute(Result result) called");
		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
		}
	}

	/**
	 * Downloads the head image URL in headimg and saves it as headimg.jpg, so headimgPath points
	 * to a local file that submitProfile can send.
	 */
	private class HeadImageTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			try {
				if (params[0].contains("LocalHeadImage")) {
					Bitmap bitmap = downloadBitmap(headimg);
					headimgPath = saveBitmapToFile(bitmap, "headimg.jpg");
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return "";
		}

		// 可以将异步任务的执行状态显示在UI界面上
		// 在doInBackground调用publishProgress时被执行
		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
		}

		// doInBackground完成后系统会自动调用onPostExecute并且将doInBackground方法的返回值传入
		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
		}
	}

	/**
	 * Runs deletePhoto with the token and URL given as params[1] and params[2] when params[0] is
	 * DeleteSomething.
	 */
	private class PhotoDeleteTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			try {
				if (params[0].contains("DeleteSomething")) {
					deletePhoto(params[1], params[2]);
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return "";
		}

		// 可以将异步任务的执行状态显示在UI界面上
		// 在doInBackground调用publishProgress时被执行
		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
		}

		// doInBackground完成后系统会自动调用onPostExecute并且将doInBackground方法的返回值传入
		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
		}
	}
}
