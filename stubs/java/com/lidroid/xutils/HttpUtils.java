// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves. It does the
// real HTTP through HttpURLConnection on a background thread and answers on the main thread:
// a status below 300 goes to onSuccess with the body as text, any other status or an I/O error
// to onFailure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final int timeout;
    private String responseTextCharset = "UTF-8";

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    public HttpUtils configResponseTextCharset(String charSet) {
        responseTextCharset = charSet;
        return this;
    }

    /** Answers are not cached here; the code sets the expiry to 0, which turns the cache off. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * This stub returns nothing and never calls onLoading, unlike xUtils, whose send returns an
     * HttpHandler that can cancel the request and which reports progress through onLoading.
     */
    public void send(final HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Query string parameters in params are not appended to the URL in this stub,
                    // unlike xUtils, which adds them to the request URL.
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    con.setConnectTimeout(timeout);
                    con.setReadTimeout(timeout);
                    con.setRequestMethod(method.name());
                    HttpEntity entity = params == null ? null : params.getEntity();
                    if (entity != null && entity.getContentType() != null) {
                        con.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    }
                    if (params != null) {
                        for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                            con.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    if (method == HttpMethod.POST) {
                        con.setDoOutput(true);
                        OutputStream out = con.getOutputStream();
                        if (entity != null) {
                            entity.writeTo(out);
                        }
                        out.close();
                    }
                    final int code = con.getResponseCode();
                    InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
                    final String text = in == null ? "" : read(in);
                    if (code < 300) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<String>(text));
                            }
                        });
                    } else {
                        final String message = code + " " + con.getResponseMessage();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(new HttpException(code, message), message);
                            }
                        });
                    }
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    private String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString(responseTextCharset);
    }
}
