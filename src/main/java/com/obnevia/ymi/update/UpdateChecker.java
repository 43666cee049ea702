/*
 * Asks the update server for the latest release whenever checkVersion is called, compares its
 * dotted version with the installed one, and either offers the update or shows a toast that the
 * app is already current. Unlike a once-a-day check, it shows the dialog on every call that finds
 * a newer version, with no stored date. The request callback stores the parsed release in the
 * version field, which the comparison, dialog, download thread and installer all read. Accepting
 * the download opens a progress dialog and starts a thread that writes the package to external app
 * storage, posting progress and completion to a Handler that moves the bar and then opens the
 * installer.
 */
package com.obnevia.ymi.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.google.gson.Gson;
import com.obnevia.ymi.AppContext;
import com.obnevia.ymi.R;
import com.obnevia.ymi.bean.VersionBean;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.util.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {
    private Context context;
    /**
     * Empty placeholder set by checkVersion, later replaced by the server's release data when the
     * reply arrives.
     */
    private VersionBean.Version version;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * Only starts the request, so the comparison and any dialog happen later in the network
     * callback.
     */
    public UpdateChecker checkVersion() {
        version = new VersionBean.Version();
        requestVersionInfo();
        return this;
    }

    /**
     * Splits both version strings on dots and compares major, middle and last parts in turn,
     * returning true only if the server's is strictly greater. Example: installed 2.0.9 against
     * server 2.0.10 compares 9 with 10 in the last part, so the result is true. A fourth part is
     * ignored, and a string without any dot counts as 0.0.0.
     */
    private boolean isNewerVersion() {
        String verName = getVersionName(context);
        String version1 = version.getVersion();
        Log.e("tag", verName + "---" + version.getVersion());
        String tag = "N";
        try {

            //判断版本号
            int vernameF = 0;
            int vernameM = 0;
            int vernameT = 0;
            // Blank segments leave their part at 0, and a non-numeric one throws, which is handled
            // by the catch below.
            if (verName.contains(".")) {
                String a[] = verName.split("\\.");
                for (int i = 0; i < a.length; i++) {
                    if (!a[i].equals("")) {
                        if (i == 0) {
                            vernameF = Integer.valueOf(a[0]);
                        }
                        if (i == 1) {
                            vernameM = Integer.valueOf(a[1]);
                        }
                        if (i == 2) {
                            vernameT = Integer.valueOf(a[2]);
                        }
                    }
                }
            }

            int version1F = 0;
            int version1M = 0;
            int version1T = 0;
            if (version1.contains(".")) {
                String b[] = version1.split("\\.");

                for (int i = 0; i < b.length; i++) {
                    if (!b[i].equals("")) {
                        if (i == 0) {
                            version1F = Integer.valueOf(b[0]);
                        }
                        if (i == 1) {
                            version1M = Integer.valueOf(b[1]);
                        }
                        if (i == 2) {
                            version1T = Integer.valueOf(b[2]);
                        }
                    }
                }
            }

            if (version != null) {

                if (version1F > vernameF) {
                    tag = "Y";
                } else if (version1F == vernameF) {
                    if (version1M > vernameM) {
                        tag = "Y";

                    } else if (version1M == vernameM) {
                        if (version1T > vernameT) {
                            tag = "Y";
                        } else {
                            tag = "N";
                        }
                    } else {
                        tag = "N";
                    }

                } else {
                    tag = "N";
                }
            } else {
                tag = "N";
            }

        } catch (Exception e) {

            // Reached for any parse error or a null version string, so the result is false and no
            // update is offered.
            Toast.makeText(context, "版本信息有误，请确认后台版本信息是否规范！", Toast.LENGTH_SHORT).show();

            tag = "N";
        }

        return tag.equals("Y") ? true : false;
    }

    /**
     * 请求网络获取版本信息
     */
    private void requestVersionInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("platform", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(context, false, "https://www.update-host.example/client/version/readversion.php", object, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException request, String e) {
                // Only a toast is shown on network failure, and no state is changed.
                Toast.makeText(context, "数据请求失败，请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                String json = response.result.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    String error;
                    // 32591 carries release data and 32590 carries an error text; any other code
                    // matches no case and does nothing.
                    switch (Integer.valueOf(object.getString("code"))) {
                        case 32591:
                            VersionBean versionBean = new Gson().fromJson(object.getString("data"), VersionBean.class);
                            // From here on every step uses the server's values instead of the
                            // placeholder.
                            version = versionBean.getVersion();
                            SharedPreferences ds = context.getSharedPreferences("online", context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = ds.edit();
                            // Saved on every successful reply, before the version comparison runs.
                            ed.putString("online", version.getOnline());
                            ed.commit();
                            if (isNewerVersion()) {
                                showUpdateDialog();
                            } else {
                                // Shown when the server's version is equal or lower, or when the
                                // comparison failed.
                                Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 32590:
                            error = object.getString("errorcode");
                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取版本号
     */
    private int getVersionCode(Context context) {
        // Returns 0 if the app's own package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本名称
     */
    private String getVersionName(Context context) {
        // An empty name from a failed lookup makes isNewerVersion treat the installed version as
        // 0.0.0.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void showUpdateDialog() {
        // R.id.confirm closes the app only for a forced release, R.id.cancel starts the download,
        // and both actions are then forwarded to the base listener.
        DialogHelper.createConfirmDialog(context, "软件更新", "检测到新版本，立即更新吗？", "稍后更新", "更新", new MapEventListener() {
            @Override
            public void dispatch(int action, Object... obj) {
                switch (action) {
                    case R.id.confirm:
                        if (version.getIsforce().equals("1")) {
                            AppContext.getInstance().exitApp(context);
                        }
                        break;
                    case R.id.cancel:
                        showProgressDialog();
                        break;
                }
                super.dispatch(action);
            }
        }).show();

    }

    private Dialog progressDialog;
    private ProgressBar progressBar;
    /**
     * Written from the dialog's cancel button and polled by the download thread after each chunk,
     * hence volatile.
     */
    private volatile boolean cancelled = false;
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_FINISH = 2;

    /**
     * Bound to the Looper of the thread that creates the checker, so UI updates from the download
     * thread run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    progressBar.setProgress(progress);
                    break;
                case MSG_FINISH:
                    // Reached only after a read hits end of stream, never after a cancel or an I/O
                    // error.
                    installApk();
                    break;
            }
        }
    };

    private void showProgressDialog() {
        progressDialog = new Dialog(context, R.style.CommonDialogThem);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_show_update, null);
        progressBar = (ProgressBar) layout.findViewById(R.id.update_progress);
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
                cancelled = true;
            }
        });
        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        progressDialog.onWindowAttributesChanged(lp);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setContentView(layout);
        // This call comes after setCanceledOnTouchOutside(true), so outside touches and back
        // presses do not close the dialog and only the cancel view does.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Started after progressBar is assigned, so progress messages always find the bar.
        startDownload();
    }

    private void startDownload() {
        new DownloadThread().start();
    }

    private int progress;
    private String savePath;

    private class DownloadThread extends Thread {
        @Override
        public void run() {
            try {
                // With no mounted external storage the thread skips the download and only
                // dismisses the dialog.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdpath = context.getExternalFilesDir(null) + "/";
                    savePath = sdpath + "download";
                    URL url = new URL(version.getDownloadurl());

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                    conn.connect();
                    int length = conn.getContentLength();

                    is = conn.getInputStream();

                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // Names the file after the last path segment of the server's version string,
                    // the same name installApk looks for.
                    File ApkFile = new File(savePath, new File(version.getVersion()).getName());
                    fos = new FileOutputStream(ApkFile);

                    int count = 0;
                    byte buf[] = new byte[1024];

                    // Reads 1024-byte chunks and stores count divided by length as a percentage,
                    // so 30,720 of 102,400 bytes gives 30. A -1 read posts MSG_FINISH and exits
                    // without writing, while a cancel stops the loop after the current write and
                    // leaves a partial file.
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        progress = (int) (((float) count / length) * 100);
                        handler.sendEmptyMessage(MSG_PROGRESS);
                        if (numread <= 0) {
                            handler.sendEmptyMessage(MSG_FINISH);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!cancelled);
                    } finally {
                        // The file, the stream and the connection are each released even if
                        // closing an earlier one throws.
                        try {
                            if (fos != null) fos.close();
                        } finally {
                            try {
                                if (is != null) is.close();
                            } finally {
                                conn.disconnect();
                            }
                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs at the end of every path through the thread, including a cancel, a caught error
            // or unmounted storage.
            progressDialog.dismiss();
        }
    }

    private void installApk() {
        File apkfile = new File(savePath, new File(version.getVersion()).getName());
        // Does nothing if the expected file is not there.
        if (!apkfile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the saved package through a file URI with the Android package archive type, so the
        // system installer can handle it.
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
