/*
 * Builds a list of city BankInfo objects from a JSON array, one element per entry in array order;
 * a null or empty array fails with "response is null!".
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

public class BankCityHandler extends BaseArrayHelper<ArrayList<BankInfo>> {

	@Override
	protected void handleArray(JSONArray jsonS) {
		if (jsonS != null && jsonS.length() > 0) {
			LogUtil.log("BankCity", jsonS.toString());
			ArrayList<BankInfo> cardProvinceList = new ArrayList<BankInfo>();
			try {
				int length = jsonS.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						BankInfo info = new BankInfo();
						// Each entry must contain both cname and cno; getString throws when either
						// is missing, and the whole list then fails as a json parse error.
						JSONObject object = jsonS.getJSONObject(i);
						// Every non-empty name gets 市 appended, so "X" becomes "X市"; name and
						// number are checked separately, so an entry may carry only one of them.
						if (!TextUtils.isEmpty(object.getString("cname"))) {
							String cityName = object.getString("cname") + "市";
							info.cityName = cityName;
						}
						if (!TextUtils.isEmpty(object.getString("cno"))) {
							info.cityNo = object.getString("cno");
						}

						cardProvinceList.add(info);
					}
					notifySuccess(cardProvinceList);
				} else {
					onFailure("error", "city list length is zero");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure("exception error", "json parse error");
			}
		} else {
			onFailure("Response error msg: ", "response is null!");
		}
	}
}
