/*
 * Computes a hex digest of each signing certificate of the running app, using the given
 * MessageDigest algorithm name.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class ULGetSign {

    /**应用签名证书的摘要（十六进制），没有签名时为空列表*/
    public static List<String> getSingInfo(Context context, String algorithm) {
        List<String> ret = new ArrayList<>();
        // Any failure, such as an unknown algorithm, returns the digests added so far, possibly
        // none.
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : null == signatures ? new Signature[0] : signatures) {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance(algorithm).digest(signature.toByteArray())) {
                    // Two lowercase hex digits per byte, so byte -1 becomes "ff" and a 32-byte
                    // digest a 64-character string.
                    hex.append(String.format("%02x", b));
                }
                ret.add(hex.toString());
            }
        } catch (Exception ignored) {
        }
        return ret;
    }
}
