/*
 * Decrypts an enMsg string with the request's AES key and maps the JSON onto the given class. A
 * wrong key or malformed input throws.
 */
package com.tencent.cloud.huiyansdkocr.tools;

import com.google.gson.Gson;

/**
 * 回包解密：base64、AES，再由 JSON 转为结果类
 */
public class ResponseDecryptor {
    private static final ResponseDecryptor INSTANCE = new ResponseDecryptor();

    public static ResponseDecryptor getInstance() {
        return INSTANCE;
    }

    public <T> T decrypt(String encrypted, Class<T> cls, String aesKey) throws Exception {
        return new Gson().fromJson(AESKeyUtil.decrypt(encrypted, aesKey), cls);
    }
}
