/*
 * Shows the desktop layout as this activity's content when it is created, and does nothing else.
 */
package com.lorlavel.dailymoneymanager;

import android.app.Activity;
import android.os.Bundle;

/** The app's start: its desktop screen. */
public class DesktopActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desktop);
    }
}
