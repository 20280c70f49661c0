/*
 * Sends HTTP requests through HttpURLConnection in two ways. get runs a blocking GET on the
 * calling thread and returns the body. jsonPost sends a POST on a pool thread and reports the
 * result through a callback on the main thread. Both build the URL by appending encoded query
 * parameters, open a connection with shared defaults, and read the whole body as text. The static
 * CHARSET and TIMEOUT settings apply to every request, so changing them affects all later calls.
 */
package com.zendalia.chal_zhuyue.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.utils.ZYToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZYHttpKit {

    /**
     * Used both to URL-encode query values and to decode response bodies; it changes only through
     * setCharSet.
     */
    private static String CHARSET = "UTF-8";
    /**
     * In milliseconds, applied separately to connecting and to reading, so a whole request can
     * take longer than this. It is public and mutable, so a change affects every later connection.
     */
    public static int TIMEOUT = 15000;
    private static final String GET = "GET";
    private static final String POST = "POST";

    private ZYHttpKit() {
    }

    // Each request gets its own handler holding its own callback, so overlapping requests answer their own callers.
    private static Handler newHandler(final ZYHttpCallback mCallback) {
        // The handler is bound to the main looper, so callback methods run on the UI thread
        // whichever thread sent the message. what 0 means success and carries the full body; any
        // other value is a failure code, and jsonPost uses 9999 for exceptions.
        return new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mCallback != null) {
                switch (msg.what) {
                    case 0:
                        mCallback.successFul((String) msg.obj);
                        break;
                    case 9999:
                        mCallback.failFul(9999, (String) msg.obj);
                        break;
                    default:
                        mCallback.failFul(msg.what, (String) msg.obj);
                        break;
                }
            }
        }
    };
    }

    public static void setCharSet(String charSet) {
        // An empty name is rejected here, and a null one fails on isEmpty with a
        // NullPointerException. An unsupported name is not checked until it is used for encoding
        // or decoding.
        if (charSet.isEmpty()) {
            throw new IllegalArgumentException("charSet can not be blank.");
        }
        CHARSET = charSet;
    }

    /**
     * HTTP form GET 操作
     */
    public static String get(String url, Map<String, String> queryParas) {
        return get(url, queryParas, null);
    }

    public static String get(String url) {
        return get(url, null, null);
    }


    /**
     * 获取httpConnection连接对象
     */
    private static HttpURLConnection getHttpConnection(String url, String type, Map<String, String> headers) throws IOException, NoSuchAlgorithmException, NoSuchProviderException, KeyManagementException {
        URL _url = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) _url.openConnection();
        connection.setRequestMethod(type);
        connection.setDoOutput(POST.equals(type));
        connection.setDoInput(true);
        // 设置请求超时时间
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; " +
                "WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750" +
                ".146 Safari/537.36");
        // Caller headers are set after the defaults, so a header with the same key, such as
        // Content-Type, replaces the default value.
        if (null != headers && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return connection;
    }

    /**
     * HTTP form GET 操作
     */
    public static String get(String url, Map<String, String> queryParas, Map<String, String> headers) {
        HttpURLConnection conn = null;

        // Any failure, from a malformed URL to an I/O error while reading, is rethrown wrapped in
        // a RuntimeException, and the finally block still disconnects.
        try {
            String urls = buildUrlWithQueryString(url, queryParas);
            conn = getHttpConnection(urls, GET, headers);

            conn.connect();
            // 获取返回值
            return readResponseString(conn);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


    public static void jsonPost(Context mContext, final String url, final Map<String, String> queryParas, final ZYHttpCallback mCall) {
        if (!ZYNetWorkUtils.isNetworkConnected(mContext)) {
            ZYToastUtils.showToast(mContext, "当前网络无连接，请检查网络设置");
            return;
        }
        int THREAD_POOL_SIZE = 6;
        // A new pool is created on each call. shutdown right after execute lets the single queued
        // task finish and then releases the pool's threads.
        ExecutorService service = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        final Handler mHandler = newHandler(mCall);

        Runnable runnable = () -> {
            // queryParas must not be null: toString runs outside the try, so a null map ends the
            // task without ever calling the callback.
            ZYLogUtils.i("_requesturl: " + url + "   params：" + queryParas.toString());

            HttpURLConnection conn = null;

            try {
                // The parameters travel in the query string even for this POST; the output stream
                // is opened and closed without any writes, so the body is empty.
                String urls = buildUrlWithQueryString(url, queryParas);
                conn = getHttpConnection(urls, POST, null);
                conn.connect();
                OutputStream outStrm = conn.getOutputStream();
                outStrm.flush();
                outStrm.close();
                // 获取返回值
                String response = readResponseString(conn);
                ZYLogUtils.i("_response: " + response);
                // The body must be a JSON object with an integer code. A missing code, a non-JSON
                // body or a non-integer value throws, and the catch reports it as 9999 with the
                // exception message.
                int code = (int) JSONObject.parseObject(response).get("code");
                String err = (String) JSONObject.parseObject(response).get("err");
                Message msg = new Message();
                // Example: {"code":0,...} delivers the whole body to successFul;
                // {"code":5,"err":"x"} gives failFul(5, "x"); {"code":5} with no err gives
                // failFul(5, body).
                if (code == 0) {
                    msg.what = 0;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = code;
                    if (!TextUtils.isEmpty(err)) {
                        msg.obj = err;
                        mHandler.sendMessage(msg);
                    } else {
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {

                Message msg = new Message();
                msg.what = 9999;
                msg.obj = e.getMessage();
                mHandler.sendMessage(msg);
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        };

        service.execute(runnable);
        service.shutdown();
    }

    private static String readResponseString(HttpURLConnection conn) {
        StringBuilder sb = new StringBuilder();
        InputStream inStrm = null;
        try {
            inStrm = conn.getInputStream();
            // A "\n" is appended after every line, so a non-empty result always ends in a newline
            // and CR LF endings become LF; an empty body returns "".
            BufferedReader in = new BufferedReader(new InputStreamReader(inStrm,
                    CHARSET));
            String tempLine = null;
            while ((tempLine = in.readLine()) != null) {
                sb.append(tempLine).append("\n");
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (inStrm != null) {
                try {
                    inStrm.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 构建URL String
     */
    private static String buildUrlWithQueryString(String url, Map<String, String> queryParas) {
        if (queryParas == null || queryParas.isEmpty()) {
            return url;
        }

        // 拼接URL
        StringBuilder urlSb = new StringBuilder(url);
        // 是否连接符
        boolean isFirst;
        // isFirst skips the separator before the first pair only when this method added the
        // question mark; a URL that already has a query gets "&" before the new pairs.
        if (url.indexOf("?") == -1) {
            isFirst = true;
            urlSb.append("?");
        } else {
            isFirst = false;
        }

        for (Map.Entry<String, String> entry : queryParas.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                urlSb.append("&");
            }
            String key = entry.getKey();
            String value = entry.getValue();
            if (!value.isEmpty()) {
                try {
                    value = URLEncoder.encode(value, CHARSET);
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
            urlSb.append(key).append("=").append(value);
        }
        return urlSb.toString();
    }
}
