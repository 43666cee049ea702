/*
 * Shows the app's version name on an about screen. After binding its views and setting up the
 * title bar, the activity looks up the PackageManager entry for its own package and puts that
 * entry's versionName into the bound TextView.
 */
package com.obnevia.ymi.business;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnevia.ymi.R;
import com.obnevia.ymi.base.BaseActivity2;

public class AboutUsActivity extends BaseActivity2 {
    @BindView(R.id.tv_versioncode)
    TextView tvVersioncode;
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_aboutus);
        // Binding must happen after addContentLayout, so that tvVersioncode can be found in the
        // layout before it is used below.
        ButterKnife.bind(this);
        //标题栏初始化
        setTitleText("关于我们");
        setLeftView(1, R.drawable.toback);
        setLeftClickFinish();
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // getPackageName()代表当前包名
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
            tvVersioncode.setText(versionName);
    }
}
