/*
 * Sends GET, POST and JSON POST requests through one shared xUtils HttpUtils client, each
 * optionally behind a loading dialog. Every public method stores the context and dialog in static
 * fields, starts the request asynchronously and passes a wrapper callback that logs each stage,
 * dismisses its own dialog on success, failure or cancel, and then forwards the same event to the
 * caller's callback. The client and its settings are built once in the static block when the class
 * loads, before any method runs. The singleton has no fields of its own; every request method is
 * static and works without it.
 */
package com.obnevia.ymi.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpHelper {

    /**
     * http访问管理
     */
    private static HttpHelper instance = null;

    private HttpHelper() {
    }

    public static HttpHelper getInstance() {
        if (instance == null) {

            instance = new HttpHelper();
        }
        return instance;
    }

    /**
     * 创建网络对象
     */
    public static final com.lidroid.xutils.HttpUtils httpClient;

    static {
        // Built once at class load, so all requests share this client, the 5000 passed here and
        // the two settings below.
        httpClient = new com.lidroid.xutils.HttpUtils(5000);
        // 设置编码
        httpClient.configResponseTextCharset("UTF-8");
        // An expiry of 0 means a cached response text is already stale, so each request goes to
        // the network.
        httpClient.configCurrentHttpCacheExpiry(0L);
    }

    /**
     * 弹出加载框

     */
    private static LoadingDialog loadingDialog = null;

    /**
     * 上下文

     */
    private static Context context = null;

    /**
     * GET访问

     */
    public static void get(Context ctx, boolean isShowDialog, String url, final com.lidroid.xutils.http.callback.RequestCallBack<String> callback) {
        // context and loadingDialog are static, so each call replaces the values set by the
        // previous call. The callbacks dismiss the dialog created for this call.
        context = ctx;
        // A dialog is built whenever a context is given, even if it is not shown, and the
        // callbacks dismiss it in every end state; with a null context isShowDialog is ignored and
        // no dialog exists.
        final LoadingDialog dialog = ctx != null ? LoadingDialog.create(ctx) : null;
        if (context != null) {
            loadingDialog = dialog;
            if (isShowDialog) {
                // The dialog appears before send is called, so it stays visible through onStart
                // and onLoading, which do not dismiss it.
                loadingDialog.show();
            }
        }
        // send returns at once; the events below arrive later and each is forwarded to the
        // caller's callback, which therefore must not be null.
        httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

            @Override
            public void onStart() {
                Logger.debug("GET--url:" + url);
                callback.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                Logger.debug("GET--请求过程:" + "total:"
                        + total + "--current:" + current
                        + "--isUploading:" + isUploading);
                callback.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                // The dialog is dismissed before the caller's callback runs, so any UI the
                // callback opens does not sit under this dialog.
                if (dialog != null) dialog.dismiss();
                Logger.debug("GET--请求失败:" + msg);
                error.printStackTrace();
                callback.onFailure(error, msg);
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> result) {
                if (dialog != null) dialog.dismiss();
                Logger.debug("GET--请求成功:"
                        + result.result.toString());
                callback.onSuccess(result);
            }

            @Override
            public void onCancelled() {
                if (dialog != null) dialog.dismiss();
                Logger.debug("POST--请求已取消");
                callback.onCancelled();
            }

        });
    }

    /**
     * GET访问

     */
    public static void get(Context ctx, boolean isShowDialog, String url, final com.lidroid.xutils.http.RequestParams params, final com.lidroid.xutils.http.callback.RequestCallBack<String> callback) {
        // Same context and dialog handling as the plain get; the only change is that params travel
        // with the request.
        context = ctx;
        final LoadingDialog dialog = ctx != null ? LoadingDialog.create(ctx) : null;
        if (context != null) {
            loadingDialog = dialog;
            if (isShowDialog) {
                loadingDialog.show();
            }
        }
        httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, url, params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

            @Override
            public void onStart() {
                Logger.debug("GET--url:" + url);
                // The query list prints in brackets with ", " between pairs, and swapping that for
                // "&" makes it read like a query string, e.g. [a=1, b=2] becomes [a=1&b=2]; this
                // needs params and its query list to be non-null.
                Logger.debug("GET--params:"
                        + params.getQueryStringParams().toString()
                        .replace(", ", "&"));
                callback.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                Logger.debug("GET--请求过程:" + "total:"
                        + total + "--current:" + current
                        + "--isUploading:" + isUploading);
                callback.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                if (dialog != null) dialog.dismiss();
                Logger.debug("GET--请求失败:" + msg);
                error.printStackTrace();
                callback.onFailure(error, msg);
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> result) {
                if (dialog != null) dialog.dismiss();
                Logger.debug("GET--请求成功:"
                        + result.result.toString());
                callback.onSuccess(result);
            }

            @Override
            public void onCancelled() {
                if (dialog != null) dialog.dismiss();
                Logger.debug("POST--请求已取消");
                callback.onCancelled();
            }

        });
    }

    /**
     * POST访问

     */
    public static void post(Context ctx, boolean isShowDialog, String url, final com.lidroid.xutils.http.callback.RequestCallBack<String> callback) {
        context = ctx;
        final LoadingDialog dialog = ctx != null ? LoadingDialog.create(ctx) : null;
        if (context != null) {
            loadingDialog = dialog;
            if (isShowDialog) {
                loadingDialog.show();
            }
        }
        // Same context, dialog and forwarding flow as get, with POST as the method and POST in the
        // log labels.
        httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

            @Override
            public void onStart() {
                Logger.debug("POST--url:" + url);
                callback.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                Logger.debug("POST--请求过程:" + "total:"
                        + total + "--current:" + current
                        + "--isUploading:" + isUploading);
                callback.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                if (dialog != null) dialog.dismiss();
                Logger.debug("POST--请求失败:" + msg);
                error.printStackTrace();
                callback.onFailure(error, msg);
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> result) {
                if (dialog != null) dialog.dismiss();
                Logger.debug("POST--请求成功:"
                        + result.result.toString());
                callback.onSuccess(result);
            }

            @Override
            public void onCancelled() {
                if (dialog != null) dialog.dismiss();
                Logger.debug("POST--请求已取消");
                callback.onCancelled();
            }

        });
    }

    /**
     * POST访问

     */
    public static void postJson(Context ctx, boolean isShowDialog, String url, final JSONObject json, final com.lidroid.xutils.http.callback.RequestCallBack<String> callback) {
        context = ctx;
        final LoadingDialog dialog = ctx != null ? LoadingDialog.create(ctx) : null;
        if (context != null) {
            loadingDialog = dialog;
            if (isShowDialog) {
                loadingDialog.show();
            }
        }
        // The JSON text becomes the raw request body encoded as UTF-8, and the header tells the
        // server to read it as JSON rather than as form fields.
        final com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        try {
            params.setBodyEntity(new StringEntity(json.toString(), "UTF-8"));
            params.addHeader("Content-Type", "application/json");
        } catch (UnsupportedEncodingException e1) {
            // Every Java platform must support UTF-8, so this catch is not reached in practice; if
            // it were, the request would still be sent below without a body.
            e1.printStackTrace();
        }
        httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

            @Override
            public void onStart() {
                Logger.debug("POST--url:" + url);
                // The object is turned into text again here, so the log shows its content when the
                // request starts, which can differ from the body if the caller changed it after
                // calling.
                Logger.debug("POST--json:" + json.toString());
                callback.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                Logger.debug("POST--请求过程:" + "total:"
                        + total + "--current:" + current
                        + "--isUploading:" + isUploading);
                callback.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                if (dialog != null) dialog.dismiss();
                Logger.debug("POST--请求失败:" + msg);
                // This handler does not print the stack trace as the others do; the error still
                // reaches the caller.
                callback.onFailure(error, msg);
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> result) {
                if (dialog != null) dialog.dismiss();
                Logger.debug("POST--请求成功:"
                        + result.result.toString());
                callback.onSuccess(result);
            }

            @Override
            public void onCancelled() {
                if (dialog != null) dialog.dismiss();
                Logger.debug("POST--请求已取消");
                callback.onCancelled();
            }

        });
    }

}
