/*
 * Logs a statistics response and does nothing else; neither notifySuccess nor notifyFailure is
 * called.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.request.BaseObjectHelper;

import org.json.JSONObject;

public class StatisticsHandler extends BaseObjectHelper<String> {

	@Override
	protected void handleObject(JSONObject json) {
		LogUtil.log("StatisticsHelper", json.toString());
	}

}
