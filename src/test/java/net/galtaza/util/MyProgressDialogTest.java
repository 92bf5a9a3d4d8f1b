/*
 * Shows MyProgressDialog over a started MainActivity and checks its theme, title, trailing
 * ProgressBar and cancel behaviour through Robolectric shadows. The three-argument show is
 * expected to give a dialog that cannot be cancelled. The six-argument form with cancelable true
 * must call the supplied listener and dismiss the dialog.
 */
package net.galtaza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import net.galtaza.hwahwa.MainActivity;
import net.galtaza.hwahwa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyProgressDialogTest {

    private final Activity activity = Robolectric.setupActivity(MainActivity.class);

    @Test
    public void showsTitledProgressNotCancelable() {
        MyProgressDialog dialog = new MyProgressDialog(activity);
        dialog.show(activity, "Loading", "wait");

        assertTrue(dialog.isShowing());
        assertEquals(R.style.NewDialog, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        assertEquals("Loading", shadowOf(dialog).getTitle());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The ProgressBar is expected as the last child of the content view, after any message
        // views.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ProgressBar);
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void cancelableDialogCallsCancelListener() {
        // A one-element array lets the lambda record the call, because captured locals must be
        // effectively final.
        boolean[] cancelled = {false};
        MyProgressDialog dialog = new MyProgressDialog(activity);
        dialog.show(activity, "Loading", "wait", true, true, d -> cancelled[0] = true);

        dialog.cancel();
        // Dialog.cancel delivers the cancel callback as a message on the main looper, so the
        // looper is idled before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
    }
}
