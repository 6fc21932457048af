// Stand-in for the ads SDK's adapter-status holder: empty.
package com.google.android.gms.internal.ads;

public class gb {
    public gb() {}
}
