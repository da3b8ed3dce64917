// Stand-in for Fast Android Networking (not served here): a form POST sent by OkHttp off the UI thread, JSON answer on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.ProxySelector;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private final FormBody body;
    private final Priority priority;

    private ANRequest(PostRequestBuilder builder) {
        this.url = builder.url;
        this.body = builder.form.build();
        this.priority = builder.priority;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        // Each call starts its own thread, where Fast Android Networking runs requests on its own
        // executor. The thread's priority comes from Priority, which in this stub has LOW only.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject json;
                try {
                    json = fetchJson();
                } catch (final ANError error) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(json);
                    }
                });
            }
        });
        worker.setPriority(priority.threadPriority);
        worker.start();
    }

    private JSONObject fetchJson() throws ANError {
        Request request = new Request.Builder().url(url).post(body).build();
        String text;
        try (Response response = client.newBuilder().proxySelector(ProxySelector.getDefault()).build().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new ANError("responseFromServerError", new IOException("HTTP " + response.code()));
            }
            text = response.body().string();
        } catch (IOException e) {
            throw new ANError("connectionError", e);
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new ANError("parseError", e);
        }
    }

    public static class PostRequestBuilder {

        private final String url;
        private final FormBody.Builder form = new FormBody.Builder();
        private Priority priority = Priority.LOW;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            form.add(key, value);
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
