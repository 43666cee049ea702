/*
 * Lets a user write a rated, optionally anonymous comment on an order and publish it. onCreate
 * reads the order and technician details from the intent extras and the token from "PersonalInfo",
 * picks the input hint from identify, and loads the technician photo with Glide. The title bar's
 * right button checks that the text is not empty and then calls submitComment. submitComment posts
 * every field plus the rating and the anonymity flag. Success closes the screen, and a "forbidden"
 * error runs showOtherDeviceLoginDialog, which clears login data and offers login or password
 * recovery.
 */
package com.obnevia.ymi.business;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obnevia.ymi.R;
import com.obnevia.ymi.base.BaseActivity2;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.util.HttpHelper;
import com.obnevia.ymi.view.ratingBar;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommentActivity extends BaseActivity2 {

    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.comment_grade)
    ratingBar commentGrade;
    @BindView(R.id.et_comment)
    EditText etComment;

    /*评论的几种状态 0对于购买方对于技师的评论
                     1对于技师对于用户的评论*/
    private String identify;

    @BindView(R.id.tv_niming)
    TextView tvNiming;
    @BindView(R.id.iv_isniming)
    ImageView ivIsniming;
    /*匿名评论状态*/
    private boolean anonymous;
    private String token;
    private Dialog dialog;
    /*订单号*/
    private String orderId;
    private String ptId;
    /*技师昵称*/
    private String techName;
    private String providerId;
    private String techPhotoUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_ordercomment);
        ButterKnife.bind(this);
        //标题栏设置
        setTitleText("评论");
        setLeftView(1, R.drawable.toback);

        setRightView(0, R.string.fabu);

        setLeftClickFinish();

        Intent intent = getIntent();
        // Each extra is stored as received and later sent by submitComment. An absent extra is
        // null, and JSONObject.put with a null value leaves that key out of the request.
        orderId = intent.getStringExtra("oid");
        ptId = intent.getStringExtra("ptid");
        techName = intent.getStringExtra("techname");
        providerId = intent.getStringExtra("pid");
        techPhotoUrl = intent.getStringExtra("techphotourl");
        identify = intent.getStringExtra("identify");

        SharedPreferences info = getSharedPreferences("PersonalInfo", MODE_PRIVATE);
        token = info.getString("token", "");

        // identify must be present, since equals is called on it; values other than "0" and "1"
        // keep the layout's default hint.
        if (identify.equals("0")) {
            etComment.setHint("为您购买的服务填写评论吧...");
        } else if (identify.equals("1")) {
            etComment.setHint("为您完成的服务填写评论吧...");
        }
        Glide.with(this)
                .load(techPhotoUrl)
                .into(ivImg);

        // The emptiness check uses the untrimmed text, while submitComment sends the trimmed text.
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etComment.getText().toString().equals("")) {
                    Toast.makeText(OrderCommentActivity.this, "评价内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    submitComment();
                }

            }
        });
    }

    //点击事件
    @OnClick({R.id.ll_isniming, 2131755208})
    public void onViewClicked(View view) {
        // Only ll_isniming has a case, so clicks on the other bound id match nothing and do
        // nothing.
        switch (view.getId()) {
            //是否匿名
            case R.id.ll_isniming:
                // Each tap flips anonymous and updates the label and icon to match; the flag is
                // read only when the comment is submitted.
                if (anonymous) {
                    tvNiming.setVisibility(View.INVISIBLE);
                    anonymous = false;
                    ivIsniming.setImageResource(R.drawable.weidianji);
                } else {
                    tvNiming.setVisibility(View.VISIBLE);
                    anonymous = true;
                    ivIsniming.setImageResource(R.drawable.nimingdianji);
                }
                break;
        }
    }

    //提交评论数据
    private void submitComment() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", orderId);
            jsonObject.put("ptid", ptId);
            jsonObject.put("pid", providerId);
            jsonObject.put("techname", techName);
            jsonObject.put("token", token);
            // score is the rating bar's value at the moment the comment is submitted.
            jsonObject.put("score", commentGrade.getRating());
            jsonObject.put("commentcontent", etComment.getText().toString().trim());
            // anonymous is sent as 1 or 0, and identify is passed back exactly as it was received.
            jsonObject.put("anonymous", anonymous ? 1 : 0);
            jsonObject.put("identify", identify);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpHelper.postJson(OrderCommentActivity.this, false, "https://www.app-service.example/client/order/writerating.php", jsonObject, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> stringResponseInfo) {
                Gson gson = new Gson();
                String t = stringResponseInfo.result.toString();
                try {
                    JSONObject datajson = new JSONObject(t);
                    String code = datajson.getString("code");
                    // 50011 shows the success toast and closes the screen. 50010 carries an
                    // errorcode, where forbidden starts the other-device flow. Other codes are
                    // ignored.
                    switch (Integer.valueOf(code)) {
                        case 50011:
                            Toast.makeText(OrderCommentActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        case 50010:
                            String errorcode = datajson.getString("errorcode");
                            if (TextUtils.equals(errorcode, "forbidden")) {
                                showOtherDeviceLoginDialog();
                            } else {
                                Toast.makeText(OrderCommentActivity.this, errorcode, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
                Toast.makeText(OrderCommentActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //账号已在其他设备登录：清除登录信息并弹出提示
    public void showOtherDeviceLoginDialog() {
        //清除本地保存的登录信息
        SharedPreferences info = getSharedPreferences("PersonalInfo", MODE_PRIVATE);
        // Sets the head image, user name, role type and token to empty strings instead of removing
        // them; other entries stay.
        SharedPreferences.Editor edit = info.edit();
        edit.putString("headimg", "");
        edit.putString("username", "");
        edit.putString("roletype", "");
        edit.putString("token", "");
        edit.commit();
        // The listener reads the dialog field on tap, so it is assigned here before show. Confirm
        // opens MineLogon with Entrance set to Token, and the second button opens FindPassword
        // without extras; both use request code 0.
        dialog = DialogHelper.createConfirmDialog(OrderCommentActivity.this, "提示",
                "您的账号已在其他设备上登录", "确定", "找回密码",
                new MapEventListener() {

                    @Override
                    public void dispatch(int viewID, Object... args) {
                        switch (viewID) {
                            case R.id.confirm:
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("Entrance", "Token");
                                intent.setClass(OrderCommentActivity.this, MineLogon.class);
                                startActivityForResult(intent, 0);
                                break;
                            case R.id.cancel:
                                dialog.dismiss();
                                Intent modifyPassword = new Intent();
                                modifyPassword.setClass(OrderCommentActivity.this, FindPassword.class);
                                startActivityForResult(modifyPassword, 0);
                                break;
                            default:
                                break;
                        }
                    }
                });
        dialog.show();
    }
}
