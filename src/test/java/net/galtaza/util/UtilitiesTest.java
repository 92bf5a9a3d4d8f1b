/*
 * Exercises the static helpers in Utilities: MD5 hex digests, phone-state reads gated by a
 * permission, bitmap download over HTTP, and bitmap resizing. The download test serves a generated
 * PNG from a local JDK HttpServer, so no outside network is needed. The resize test traces how the
 * longer side is scaled to the limit while the aspect ratio is kept.
 */
package net.galtaza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void md5() {
        assertEquals("5d41402abc4b2a76b9719d911017c592", Utilities.getMD5("hello"));
        // Empty input is expected to return an empty string rather than a digest.
        assertEquals("", Utilities.getMD5(""));
    }

    @Test
    public void phoneStateNeedsPermission() {
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        telephony.setDeviceId("356938035643809");
        telephony.setLine1Number("+821012345678");
        // Until READ_PHONE_STATE is granted, both reads are expected to return null instead of
        // throwing.
        assertNull(Utilities.getDeviceId(app));
        assertNull(Utilities.getPhoneNumber(app, false));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("356938035643809", Utilities.getDeviceId(app));
        // The +82 prefix is expected to become a leading 0. With formatting on, the eleven digits
        // are split 3-3-5 with hyphens.
        assertEquals("01012345678", Utilities.getPhoneNumber(app, false));
        assertEquals("010-123-45678", Utilities.getPhoneNumber(app, true));
    }

    @Test
    public void bitmapFromUrl() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/img.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/img.png";

        Bitmap bitmap = Utilities.getBitmapFromURL(url);
        // The server is stopped before the second fetch so that fetching the same URL again fails.
        server.stop(0);
        assertEquals(30, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
        // A failed connection is expected to yield null rather than an exception.
        assertNull(Utilities.getBitmapFromURL(url));
    }

    @Test
    public void resizeScalesLongerSideToMaxSize() {
        Bitmap wide = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        // For 2000x1000 with a limit of 1000, the width is the longer side, so it becomes 1000 and
        // the height becomes 1000*1000/2000 = 500.
        Bitmap resized = Utilities.resizeBitmapImageFn(wide, 1000);
        assertEquals(1000, resized.getWidth());
        assertEquals(500, resized.getHeight());

        // For 1500x3000 with a limit of 1200, the height is longer, so it becomes 1200 and the
        // width becomes 1500*1200/3000 = 600.
        resized = Utilities.resizeBitmapImageFn(Bitmap.createBitmap(1500, 3000, Bitmap.Config.ARGB_8888), 1200);
        assertEquals(600, resized.getWidth());
        assertEquals(1200, resized.getHeight());

        assertSame(wide, Utilities.resizeBitmapImageFn(wide, 999));
    }
}
