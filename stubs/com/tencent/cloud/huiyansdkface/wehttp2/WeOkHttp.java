/*
 * Stand-in for the SDK's HTTP library, which can't be had here, handing on to OkHttp: requests
 * go to paths under one base URL and share the session cookies that the server sets.
 */
package com.tencent.cloud.huiyansdkface.wehttp2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class WeOkHttp {
    private final String baseUrl;
    private final List<Cookie> cookies = new ArrayList<>();
    private final OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            for (Cookie cookie : list) {
                for (int i = cookies.size() - 1; i >= 0; i--) {
                    if (cookies.get(i).name().equals(cookie.name())) {
                        cookies.remove(i);
                    }
                }
                cookies.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            return new ArrayList<>(cookies);
        }
    }).build();

    public WeOkHttp(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public WeReq post(String url) {
        return new WeReq(client, baseUrl + url);
    }
}
