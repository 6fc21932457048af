// Stand-in for the ads SDK's initialisation callback: holds its kind and owner.
package com.google.android.gms.internal.ads;

import r0.J0_2;

public class em {
    public final int kind;
    public final J0_2 owner;

    public em(int kind, J0_2 owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
