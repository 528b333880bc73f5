package com.quavotor.alarmmon.api.util;

import android.os.Handler;
import android.os.Looper;

import com.quavotor.alarmmon.api.callback.MalangCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * MalangAPI 의 HTTP 요청입니다. 요청은 OkHttp 의 스레드에서 보내고, 결과는 메인 스레드로 돌려줍니다:
 * 2xx 는 onResponse, 그 밖의 응답은 onException(HTTP 코드), 연결 실패는 onException(0).
 */
public class OkHttpRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient sOkHttpClient;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient();
        }
        return sOkHttpClient;
    }

    public static void postJson(String url, String json, MalangCallback<String> callback) {
        request(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), null, callback);
    }

    public static void get(String url, MalangCallback<String> callback) {
        request(new Request.Builder().url(url).get().build(), null, callback);
    }

    /**
     * 응답 본문을 destPath 에 받아 그 파일을 돌려줍니다.
     */
    public static void get(String url, String destPath, MalangCallback<File> callback) {
        request(new Request.Builder().url(url).get().build(), new File(destPath), callback);
    }

    @SuppressWarnings("unchecked")
    private static <T> void request(Request request, final File destFile, final MalangCallback<T> callback) {
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> callback.onException(0, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        post(() -> callback.onException(response.code(), null));
                    } else if (destFile == null) {
                        String body = response.body().string();
                        post(() -> callback.onResponse((T) body));
                    } else {
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(destFile)) {
                            byte[] buffer = new byte[8192];
                            for (int read; (read = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, read);
                            }
                        }
                        post(() -> callback.onResponse((T) destFile));
                    }
                } catch (IOException e) {
                    post(() -> callback.onException(0, e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
