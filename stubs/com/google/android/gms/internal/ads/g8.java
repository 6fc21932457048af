// Stand-in for the ads SDK's flag registry: nothing to set up.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class g8 {
    public static final Object hb = new Object();

    public static void a(Context c) {}
}
