/*
 * Once the process starts, and before any activity runs, reads the server's base address from
 * resources and hands the application context to Utils.
 */
package com.normelor.emmawatson.classes;

import com.normelor.emmawatson.R;
import com.normelor.emmawatson.utils.Utils;

public class Application extends android.app.Application {

    public static String MAIN_URL;

    @Override
    public void onCreate() {
        super.onCreate();
        MAIN_URL = getString(R.string.main_url);
        Utils.context = getApplicationContext();
    }
}
