/*
 * Stateless static helpers used across the app. They cover MD5 hex hashing, reading the device id
 * and line number (both only when READ_PHONE_STATE is granted), downloading a bitmap over HTTP and
 * downscaling a bitmap. The class also holds two service base URLs. Failures are logged and
 * reported as null rather than thrown.
 */
package net.galtaza.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utilities {

    /**
     * Null or empty input returns "". A successful hash always returns 32 lowercase hex
     * characters.
     */
    public static String getMD5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes by that
            // encoding.
            digest.update(str.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toString((messageDigest[i] & 0xff) + 0x100, 16).substring(1));
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when no MD5 provider exists.
        return null;
    }

    public static String getDeviceId(Context context) {
        String deviceid = null;
        try {
            TelephonyManager telMan = null;
            // Without the permission, or if the call throws, deviceid stays null and null is
            // returned.
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                telMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                deviceid = telMan.getDeviceId();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        println("device id : " + deviceid);

        if (deviceid != null) {
            return deviceid;
        } else {
            return null;
        }
    }

    public static void println(String data) {
        Log.d("println", data);
    }

    /**
     * Example: "+821012345678" becomes "01012345678", which formatNumber then hyphenates when
     * ishyphon is true. A null line number throws on replace; the catch handles it and null is
     * returned.
     */
    public static String getPhoneNumber(Context context, boolean ishyphon) {
        String phoneid = null;
        try {
            TelephonyManager telMan = null;
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                telMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                phoneid = telMan.getLine1Number();
                phoneid = phoneid.replace("+82", "0");
                if (ishyphon == true) {
                    phoneid = PhoneNumberUtils.formatNumber(phoneid);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        println("userphone id : " + phoneid);

        if (phoneid != null) {
            return phoneid;
        } else {
            return null;
        }
    }

    /**
     * Returns the decoded bitmap, or null on any IOException. Decoding finishes before the finally
     * block disconnects.
     */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;

        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * 이미지를 리사이즈해서 리턴한다.
     *
     * @param bitmapSrc 원본 이미지
     * @param MAX_SIZE  원하는 사이즈 (가로 or 세로 중 큰쪽을 기준으로 한다)
     * @return 리사이즈된 이미지
     */
    public static Bitmap resizeBitmapImageFn(Bitmap bitmapSrc, int MAX_SIZE) {
        int width = bitmapSrc.getWidth();
        int height = bitmapSrc.getHeight();
        int resizeWidth = 0;
        int resizeHeight = 0;

        // A MAX_SIZE below 1000 returns the source untouched without scaling.
        if (MAX_SIZE < 1000) {
            return bitmapSrc;
        }

        // The longer side is capped at MAX_SIZE and the other side scaled by the same rate.
        // Example: 4000x3000 with MAX_SIZE 2000 gives rate 0.5, so 2000x1500. A square image takes
        // the height branch, and images already within the limit are copied at their own size.
        if (width > height) {
            if (MAX_SIZE < width) {
                float rate = (float) MAX_SIZE / width;
                resizeWidth = MAX_SIZE;
                resizeHeight = (int) (height * rate);
            } else {
                resizeWidth = width;
                resizeHeight = height;
            }
        } else {
            if (MAX_SIZE < height) {
                float rate = (float) MAX_SIZE / height;
                resizeHeight = MAX_SIZE;
                resizeWidth = (int) (width * rate);
            } else {
                resizeWidth = width;
                resizeHeight = height;
            }
        }

        // 이미지 리사이즈
        return Bitmap.createScaledBitmap(bitmapSrc, resizeWidth, resizeHeight, true);
    }

    /**
     * Base addresses for the SMS and send services, used as prefixes by callers.
     */
    public final static String SiteURL = "http://app.example/service/sms/";
    public final static String CheckURL = "http://app.example/service/send/";

}
