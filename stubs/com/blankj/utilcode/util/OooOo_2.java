package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;

/**
 * Stand-in for the utility library's application helper, which is not on the build's class path.
 * It hands out the running Application.
 */
public final class OooOo_2 {

    public static Application OooO00o() {
        return ActivityThread.currentApplication();
    }
}
