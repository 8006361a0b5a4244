/*
 * Stand-in for the okhttputils library (com.zhy:okhttputils), which no registry serves:
 * only the members this app calls.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 一次构建好的请求：execute 在 OkHttpUtils 的 client 上异步执行，回调在主线程带着请求 id 送达
 */
public class RequestCall {

    private final Request request;
    private final int id;
    private final Exception buildError;

    /**
     * @param request    要执行的请求；构建失败时为 null
     * @param id         回调时带回的请求 id
     * @param buildError 构建失败的原因，execute 时交给 onError
     */
    public RequestCall(Request request, int id, Exception buildError) {
        this.request = request;
        this.id = id;
        this.buildError = buildError;
    }

    public <T> void execute(final Callback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (request == null) {
            sendError(handler, null, buildError, callback);
            return;
        }
        Request real = request;
        if (real.body() != null) {
            real = real.newBuilder()
                    .method(real.method(), new ProgressRequestBody(real.body(), handler, callback, id))
                    .build();
        }
        OkHttpUtils.getOkHttpClient().newCall(real).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(handler, call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendError(handler, call, new IOException("请求已取消"), callback);
                    } else if (!response.isSuccessful()) {
                        sendError(handler, call, new IOException("请求失败，响应码：" + response.code()), callback);
                    } else {
                        T result = callback.parseNetworkResponse(response, id);
                        sendSuccess(handler, result, callback);
                    }
                } catch (Exception e) {
                    sendError(handler, call, e, callback);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void sendError(Handler handler, final Call call, final Exception e, final Callback<?> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    private <T> void sendSuccess(Handler handler, final T result, final Callback<T> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
            }
        });
    }

    /**
     * 上传时统计已写出的字节数，在主线程回调 inProgress
     */
    private static class ProgressRequestBody extends RequestBody {

        private final RequestBody delegate;
        private final Handler handler;
        private final Callback<?> callback;
        private final int id;

        ProgressRequestBody(RequestBody delegate, Handler handler, Callback<?> callback, int id) {
            this.delegate = delegate;
            this.handler = handler;
            this.callback = callback;
            this.id = id;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        final float progress = written * 1.0f / total;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.inProgress(progress, total, id);
                            }
                        });
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
