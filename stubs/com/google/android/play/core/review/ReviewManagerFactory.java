// Stand-in for the Play review manager factory.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context c) {
        return new ReviewManager();
    }
}
