/*
 * Maps a JSON array of bank branches to BankInfo objects for one city; a null or empty array
 * reports a failure with a user-facing hint instead of returning an empty list.
 */
package com.easemob.redpacketsdk.callback;

import android.text.TextUtils;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.request.BaseArrayHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankBranchHandler extends BaseArrayHelper<ArrayList<BankInfo>> {

	@Override
	protected void handleArray(JSONArray jsonS) {
		if (jsonS != null && jsonS.length() > 0) {
			LogUtil.log("BankBranchHelper", jsonS.toString());
			ArrayList<BankInfo> cardProvinceList = new ArrayList<BankInfo>();
			try {
				int length = jsonS.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						BankInfo info = new BankInfo();
						JSONObject object = jsonS.getJSONObject(i);
						// Entries with an empty sbname are still added with no branch fields set,
						// so the list keeps one item per array element; sbno is read only when
						// sbname is present.
						if (!TextUtils.isEmpty(object.getString("sbname"))) {
							info.branchName = object.getString("sbname");
							info.branchNo = object.getString("sbno");
						}
						cardProvinceList.add(info);
					}
					notifySuccess(cardProvinceList);
				} else {
					onFailure("error", "没有查询到该城市的营业网点，建议您选择上一级城市分行营业部。");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure("exception error", "json parse error");
			}
		} else {
			onFailure("error", "没有查询到该城市的营业网点，建议您选择上一级城市分行营业部。");
		}
	}
}
