/*
 * Builds a province list of BankInfo from a JSON array, one item per entry in order, appending a
 * suffix chosen by name; a null or empty array fails.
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

public class BankProvinceHandler extends BaseArrayHelper<ArrayList<BankInfo>> {

	@Override
	protected void handleArray(JSONArray jsonS) {
		if (jsonS != null && jsonS.length() > 0) {
			LogUtil.log("BankProvince", jsonS.toString());
			ArrayList<BankInfo> cardProvinceList = new ArrayList<BankInfo>();
			try {
				int length = jsonS.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						BankInfo info = new BankInfo();
						JSONObject object = jsonS.getJSONObject(i);
						if (!TextUtils.isEmpty(object.getString("pname"))) {
							String provinceName = object.getString("pname");
							// Only these four names get 市; every other non-empty pname gets 省, so
							// a plain name "X" becomes "X省". Empty names get no suffix and leave
							// provinceName unset.
							if (provinceName.equals("北京") || provinceName.equals("天津") || provinceName.equals("上海") || provinceName.equals("重庆")) {
								provinceName += "市";
							} else {
								provinceName += "省";
							}
							info.provinceName = provinceName;
						}
						// pno is stored only when non-empty, but a missing pno or pname key throws
						// and fails the whole list as a json parse error.
						if (!TextUtils.isEmpty(object.getString("pno"))) {
							info.provinceNo = object.getString("pno");
						}

						cardProvinceList.add(info);
					}
					notifySuccess(cardProvinceList);
				} else {
					onFailure("error", "province list length is zero");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure("exception error", "json parse error ");
			}
		} else {
			onFailure("Response error msg: ", "response is null!");
		}
	}
}
