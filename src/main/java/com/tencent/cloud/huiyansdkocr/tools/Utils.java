/*
 * Encrypts each request's AES key with a built-in RSA public key, so only the holder of the
 * matching private key can read it. Also measures the distance between two points.
 */
package com.tencent.cloud.huiyansdkocr.tools;

import android.graphics.Point;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Utils {
    // 识别服务的 RSA 公钥，用于加密每次请求的 AES 密钥
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAt1AIkrilesP601PurvILY0OuvKc40dBjaND4TCR1QKRMDnqCatWP3EADEsaPrdAtthOmyn1zfiX+VdW54VFGeWAJbloeLASUd0YC2yQ952AuAaWdDmJ/bnKw4YEkbnwnban/9/3lZF6EIju+Vnv5S2ilidrrYidoybJ0X8NqcosC7emmSegy9M94DjlDTNJu+Mw3PH3hbcCtwjI9FfJRhHMsorojUlcFvHUVSvKKqIKfUE7YQEXRAMfXQrzETc6Cnexw/lP95Iej0hbjtIJ8r755Ra1b3kJTHZog39ra6nGDwyjpF9mehhUbH/7SexhQsY5KWWGCOKcZSckSZNTTywIDAQAB";

    /**
     * The public key is parsed from its base64 X.509 form on every call. The output is base64
     * without line breaks, the form sent as encryptedAESKey.
     */
    public static String encryptClientRandomKey(byte[] key) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.encodeToString(cipher.doFinal(key), Base64.NO_WRAP);
    }

    /**
     * Euclidean distance; for example, (0,0) to (3,4) gives 5.0.
     */
    public static double distanceOf2Points(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
