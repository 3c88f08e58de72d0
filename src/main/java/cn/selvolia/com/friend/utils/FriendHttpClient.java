package cn.selvolia.com.friend.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cn.selvolia.com.friend.config.Urls;

/**
 * 网络请求：every path is relative to Urls.WEB_ULR and sent as a POST through one shared client.
 */
public class FriendHttpClient {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(Urls.WEB_ULR + url, params, responseHandler);
    }

    /**
     * 无参数的请求
     */
    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        client.post(Urls.WEB_ULR + url, responseHandler);
    }
}
