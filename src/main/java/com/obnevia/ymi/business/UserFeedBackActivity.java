/*
 * Collects user feedback text and posts it with the stored login token. onCreate sets up the page
 * through BaseActivity2's helpers and reads the token from the "PersonalInfo" preferences. A tap
 * on tv_submit checks the text before calling submitFeedback, which sends a JSON body and acts on
 * the numeric code in the reply.
 */
package com.obnevia.ymi.business;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.obnevia.ymi.R;
import com.obnevia.ymi.base.BaseActivity2;
import com.obnevia.ymi.util.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedBackActivity extends BaseActivity2 {

    @BindView(R.id.et_feedback)
    EditText etFeedback;

    private String token;
    private String content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_feedback);
        // Binding comes after addContentLayout, so etFeedback is looked up in the page layout.
        ButterKnife.bind(this);
        setTitleText("用户反馈");
        setLeftView(1, R.drawable.toback);
        setLeftClickFinish();

        SharedPreferences mSharedPreferences = getSharedPreferences("PersonalInfo", 0);
        // Without a saved token this is "", and that empty value is still sent with the feedback.
        token = mSharedPreferences.getString("token", "");

    }

    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
        content = etFeedback.getText().toString().trim();
        // The text is trimmed first, so input of only spaces, such as "   ", becomes "" and is
        // rejected with a prompt.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请填写反馈信息", Toast.LENGTH_SHORT).show();
            return;
        }
        submitFeedback();
    }

    //提交反馈
    private void submitFeedback() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException from put is only printed, and the request is still sent with whatever
        // fields were added.
        try {
            jsonObject.put("token", token);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(this, false, "https://www.service.example/client/user/feedback.php", jsonObject, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                Gson gs = new Gson();
                String result = response.result.toString();
                try {
                    JSONObject resultObj = new JSONObject(result);
                    String code = resultObj.getString("code");
                    // The code string is parsed as an integer: 66110 shows the server's errorcode
                    // text, 66111 thanks the user and closes the screen, and any other code does
                    // nothing.
                    switch (Integer.valueOf(code)) {
                        case 66110:
                            String errorcode = resultObj.getString("errorcode");
                            Toast.makeText(UserFeedBackActivity.this, errorcode, Toast.LENGTH_SHORT).show();
                            break;
                        case 66111:
                            Toast.makeText(UserFeedBackActivity.this, "提交成功,感谢您的反馈", Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON, or lacks code, or lacks errorcode in the 66110
                    // case, ends here with a retry prompt.
                    Toast.makeText(UserFeedBackActivity.this, "提交失败,请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String s) {
                Toast.makeText(UserFeedBackActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
