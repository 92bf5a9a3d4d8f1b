/*
 * Keeps the most recently created instance in a static field so other code can reach the running
 * activity.
 */
package net.galtaza.hwahwa;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    public static MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
    }
}
