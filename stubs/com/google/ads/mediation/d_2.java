// Stand-in for the ads SDK's full-screen content callback: keeps the activity.
package com.google.ads.mediation;

import app.ui.AdActivity;

public class d_2 {
    public final AdActivity activity;

    public d_2(AdActivity activity) {
        this.activity = activity;
    }
}
