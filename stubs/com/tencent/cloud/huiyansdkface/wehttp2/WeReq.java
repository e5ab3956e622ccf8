/*
 * Stand-in for a request of the SDK's HTTP library, which can't be had here (see WeOkHttp): it
 * sends its body as JSON and hands the answer, parsed into the callback's type, to the callback
 * on the main thread.
 */
package com.tencent.cloud.huiyansdkface.wehttp2;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.cloud.huiyansdkface.normal.thread.ThreadOperate;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WeReq {

    public enum ErrType {
        NETWORK, HTTP, LOCAL
    }

    public interface Callback<T> {
        void onStart(WeReq req);

        void onFailed(WeReq req, ErrType errType, int errCode, String errMsg, IOException e);

        void onFinish();

        void onSuccess(WeReq req, T t);
    }

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private final OkHttpClient client;
    private final String url;
    private Object body;

    WeReq(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    public WeReq body(Object body) {
        this.body = body;
        return this;
    }

    public <T> void execute(final Callback<T> callback) {
        callback.onStart(this);
        final Request request;
        try {
            request = new Request.Builder().url(url)
                    .post(RequestBody.create(toJson(body), JSON)).build();
        } catch (Exception e) {
            deliver(callback, ErrType.LOCAL, -1, e.toString(), null, null);
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, ErrType.NETWORK, -1, e.toString(), e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        deliver(callback, ErrType.HTTP, r.code(), r.message(), null, null);
                        return;
                    }
                    T t = GSON.fromJson(r.body().string(), resultType(callback));
                    deliver(callback, null, 0, null, null, t);
                } catch (Exception e) {
                    deliver(callback, ErrType.LOCAL, -1, e.toString(), null, null);
                }
            }
        });
    }

    private <T> void deliver(final Callback<T> callback, final ErrType errType, final int errCode,
                             final String errMsg, final IOException e, final T t) {
        final WeReq req = this;
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errType == null) {
                    callback.onSuccess(req, t);
                } else {
                    callback.onFailed(req, errType, errCode, errMsg, e);
                }
                callback.onFinish();
            }
        });
    }

    /**
     * An object with a toJson() is sent as what that gives, else as Gson makes it. The content of
     * each public File field goes along in base64 under the field's name.
     */
    private static String toJson(Object body) throws Exception {
        if (body == null) {
            return "{}";
        }
        String json;
        try {
            json = (String) body.getClass().getMethod("toJson").invoke(body);
        } catch (NoSuchMethodException e) {
            json = GSON.toJson(body);
        }
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        for (Field field : body.getClass().getFields()) {
            if (field.getType() == File.class && !Modifier.isStatic(field.getModifiers())) {
                File file = (File) field.get(body);
                if (file != null) {
                    object.addProperty(field.getName(),
                            Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
                }
            }
        }
        return object.toString();
    }

    private static Type resultType(Object callback) {
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            Type[] interfaces = c.getGenericInterfaces();
            Type[] types = new Type[interfaces.length + 1];
            System.arraycopy(interfaces, 0, types, 0, interfaces.length);
            types[interfaces.length] = c.getGenericSuperclass();
            for (Type type : types) {
                if (type instanceof ParameterizedType) {
                    Type raw = ((ParameterizedType) type).getRawType();
                    if (raw == Callback.class || raw == BaseCallback.class) {
                        return ((ParameterizedType) type).getActualTypeArguments()[0];
                    }
                }
            }
        }
        return Object.class;
    }
}
