/*
 * Keeps an app-wide badge count in private SharedPreferences and announces it to the launcher as a
 * BADGE_COUNT_UPDATE broadcast naming this package and its launch activity's class. The count is
 * saved before the broadcast is built, so get_badge_save returns it even if the broadcast step
 * fails.
 */
package net.galtaza.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class Badge {

    private static final String PREF_NAME = "badge";
    private static final String PREF_KEY = "badge_count";

    // 저장된 Badge 수를 돌려준다 (없으면 0)
    public static int get_badge_save(Context context) {
        return prefs(context).getInt(PREF_KEY, 0);
    }

    // Badge 수를 저장하고 런처에 아이콘 Badge 갱신을 알린다
    public static void updateIconBadge(Context context, int count) {
        // apply() updates the in-memory values at once, so a following get_badge_save sees the new
        // count before the disk write finishes.
        prefs(context).edit().putInt(PREF_KEY, count).apply();

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // launchIntent is null when the package has no launcher activity, and this line then
        // throws after the count is already stored.
        intent.putExtra("badge_count_class_name", launchIntent.getComponent().getClassName());
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
