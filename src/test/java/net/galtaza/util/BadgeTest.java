/*
 * Checks that updateIconBadge both stores the count and broadcasts it with the launcher details.
 * Robolectric gives each test a fresh application, so the stored count starts at zero.
 */
package net.galtaza.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import net.galtaza.hwahwa.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BadgeTest {

    @Test
    public void updateSavesCountAndTellsLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, Badge.get_badge_save(app));

        Badge.updateIconBadge(app, 5);

        assertEquals(5, Badge.get_badge_save(app));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is inspected, since that is the one this update sent.
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(5, badge.getIntExtra("badge_count", -1));
        // The package and class extras must match the app's id and MainActivity, which the app's
        // launch intent resolves to.
        assertEquals("net.galtaza.hwahwa", badge.getStringExtra("badge_count_package_name"));
        assertEquals(MainActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
    }
}
