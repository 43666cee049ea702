/*
 * Collects a nickname, sex and optional head image after registration and saves them in one
 * multipart POST. The sex radios start from the Sex extra, and the image comes from TakePhoto's
 * pick-and-crop flow into headimgPath. submit builds the form from token, nickname, sex and, when
 * a path was chosen, the image file. OkHttp calls back on a worker thread, so every outcome goes
 * through done, which switches to the UI thread, hides the progress bar and, on success, stores
 * the nickname and closes with result 100.
 */
package com.obnevia.ymi.business;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.obnevia.ymi.AppContext;
import com.obnevia.ymi.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 注册后的下一步：补充昵称、性别和头像，经个人资料接口保存（与 MinePersonalinfo 一样以 multipart 提交）。
 * 保存成功返回 100，SetPassword 与 MineRegister 随之关闭。
 */
public class SetPersonalInfo extends TakePhotoActivity {

    private final okhttp3.OkHttpClient httpClient = new okhttp3.OkHttpClient();
    String token;
    /**
     * Empty means no image was picked, and submit then leaves headimg out of the form.
     */
    String headimgPath = "";
    EditText nicknameEdit;
    ImageView headImage;
    RadioButton womanButton;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setpersonalinfo);
        headImage = (ImageView) findViewById(R.id.img_headimg);
        nicknameEdit = (EditText) findViewById(R.id.edt_nickname);
        womanButton = (RadioButton) findViewById(R.id.rb_woman);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        token = getIntent().getStringExtra("Token");
        // 性别沿用注册时的选择："0" 女，"1" 男
        boolean woman = "0".equals(getIntent().getStringExtra("Sex"));
        womanButton.setChecked(woman);
        ((RadioButton) findViewById(R.id.rb_man)).setChecked(!woman);
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most one image is taken, cropped to 500 by 500 before takeSuccess receives
                // it.
                getTakePhoto().onPickMultipleWithCrop(1,
                        new CropOptions.Builder().setOutputX(500).setOutputY(500).setWithOwnCrop(false).create());
            }
        });
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = nicknameEdit.getText().toString().trim();
                // The nickname is trimmed, so a blank one shows a toast and sends nothing.
                if (nickname.isEmpty()) {
                    Toast.makeText(SetPersonalInfo.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // A checked woman radio sends "0", otherwise "1", the same coding the Sex
                    // extra uses.
                    submit(nickname, womanButton.isChecked() ? "0" : "1");
                }
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first image is used; its compressed copy is both shown and later uploaded.
        headimgPath = result.getImages().get(0).getCompressPath();
        headImage.setImageBitmap(BitmapFactory.decodeFile(headimgPath));
    }

    private void submit(final String nickname, String sex) {
        okhttp3.MultipartBody.Builder body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("token", token).addFormDataPart("nickname", nickname).addFormDataPart("sex", sex);
        if (!headimgPath.isEmpty()) {
            File file = new File(headimgPath);
            body.addFormDataPart("headimg", file.getName(),
                    okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), file));
        }
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://api.profile-app.example/client/user/aupdateuserinfo.php").post(body.build()).build();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                done("网络出错或服务器异常", false, nickname);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // Success is detected by "30111" appearing anywhere in the body text. Otherwise
                // the body is parsed and its errorcode shown; a body that is not JSON or lacks
                // errorcode ends in the generic network message.
                String result = response.body().string();
                try {
                    done(result.contains("30111") ? "资料保存成功!" : new JSONObject(result).getString("errorcode"),
                            result.contains("30111"), nickname);
                } catch (Exception e) {
                    done("网络出错或服务器异常", false, nickname);
                }
            }
        });
    }

    /**
     * Runs on the UI thread because both OkHttp callbacks arrive on a worker thread and touch
     * views.
     */
    private void done(final String message, final boolean saved, final String nickname) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(SetPersonalInfo.this, message, Toast.LENGTH_SHORT).show();
                if (saved) {
                    // The nickname is saved under username in PersonalInfo, the key OrderRecharge
                    // reads as the buyer.
                    getSharedPreferences("PersonalInfo", MODE_PRIVATE).edit().putString("username", nickname).commit();
                    AppContext.getInstance().getUserProfileManager().setCurrentUserNick(nickname);
                    // Result code 100 is what the registration screens react to by closing.
                    setResult(100);
                    finish();
                }
            }
        });
    }
}
