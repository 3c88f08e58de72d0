package cn.selvolia.com.friend.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.HashSet;
import java.util.Set;

import cn.selvolia.com.friend.config.Urls;

/**
 * 网络请求：every path is relative to Urls.WEB_ULR and sent as a POST through one shared client.
 */
public class FriendHttpClient {

    /**
     * One client for the whole app. Its settings apply to every request.
     */
    private static AsyncHttpClient client = new AsyncHttpClient() {
        /**
         * loopj runs every request in one shared context, where concurrent requests would read
         * each other's connection; each request gets its own context on top of the shared one.
         */
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                            String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // A BasicHttpContext with a parent reads through to the shared context but keeps its
            // own writes.
            return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    /**
     * loopj delivers a reply through a handler that holds the response handler only weakly, so the
     * callers' handlers are kept here until their reply has been handled.
     */
    private static final Set<AsyncHttpResponseHandler> sPending = new HashSet<AsyncHttpResponseHandler>();

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // url is appended with no separator handling, so "api/login" becomes Urls.WEB_ULR +
        // "api/login".
        client.post(Urls.WEB_ULR + url, params, new KeptHandler(responseHandler));
    }

    /**
     * 无参数的请求
     */
    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        client.post(Urls.WEB_ULR + url, new KeptHandler(responseHandler));
    }

    /** Hands the reply on to the caller's handler and lets it go once the request is finished. */
    private static class KeptHandler extends AsyncHttpResponseHandler {
        private final AsyncHttpResponseHandler mTarget;

        KeptHandler(AsyncHttpResponseHandler target) {
            mTarget = target;
            // The handler is added when it is built, before the request is sent, so it is held for
            // the whole request.
            sPending.add(this);
        }

        /**
         * Only success and failure are passed on. The caller's own onStart and onFinish are never
         * called from here.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            mTarget.onSuccess(statusCode, headers, content);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            mTarget.onFailure(error, content);
        }

        @Override
        public void onFinish() {
            // loopj calls onFinish after onSuccess or onFailure, so the reply has been delivered
            // before the last strong reference goes.
            sPending.remove(this);
        }
    }
}
