// Stand-in for the ads SDK's feature flags: every flag reads false.
package com.google.android.gms.internal.ads;

public class E8 {
    public static final Flag a = new Flag(), b = new Flag();

    public static class Flag {
        public Object s() {
            return Boolean.FALSE;
        }
    }
}
