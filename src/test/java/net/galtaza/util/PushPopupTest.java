/*
 * Opens PushPopup with push extras on top of a running MainActivity, then checks the page its
 * WebView loads and what each button does. OK is expected to finish the existing MainActivity,
 * start a new one carrying the push's msg_type and url, and close the popup. Cancel only closes
 * the popup.
 */
package net.galtaza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import net.galtaza.hwahwa.MainActivity;
import net.galtaza.hwahwa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushPopupTest {

    private MainActivity main;
    private PushPopup popup;

    @Before
    public void startPopupOverMain() {
        // MainActivity is started first so there is an instance that the OK button can be seen to
        // finish.
        main = Robolectric.setupActivity(MainActivity.class);
        // The url "7 & 8" contains spaces and an ampersand so the loaded address shows its form
        // encoding.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushPopup.class)
                .putExtra("title", "Sale").putExtra("url", "7 & 8").putExtra("msg_type", "0");
        popup = Robolectric.buildActivity(PushPopup.class, intent).setup().get();
    }

    @Test
    public void loadsPushPageForUrl() {
        WebView webView = popup.findViewById(R.id.webPopup);
        // pushPopupURL is followed by viewSeq set to the encoded url, with spaces as '+' and '&'
        // as %26, then a fixed site_cate_seq parameter.
        assertEquals(popup.pushPopupURL + "viewSeq=7+%26+8&site_cate_seq=256", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void okRestartsMainWithPush() {
        popup.findViewById(R.id.message_btn_ok).performClick();

        assertTrue(main.isFinishing());
        Intent started = shadowOf(popup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("0", started.getStringExtra("msg_type"));
        // The restarted MainActivity gets the raw url, not the encoded form used in the page
        // address.
        assertEquals("7 & 8", started.getStringExtra("url"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void cancelOnlyClosesPopup() {
        popup.findViewById(R.id.message_btn_cancel).performClick();

        assertTrue(popup.isFinishing());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(popup).getNextStartedActivity());
    }
}
