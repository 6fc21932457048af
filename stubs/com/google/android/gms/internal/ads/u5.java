// Stand-in for the ads SDK's click signal holder: tracks nothing.
package com.google.android.gms.internal.ads;

import android.view.MotionEvent;

public class u5 {
    public final Tracker b = new Tracker();

    public static class Tracker {
        public void b(MotionEvent e) {}
    }
}
