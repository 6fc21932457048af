// Stand-in for the Play review manager: answers at once with a review that needs no screen.
package com.google.android.play.core.review;

import android.os.Handler;
import android.os.Looper;
import d1.k;
import e1.b_2;

public class ReviewManager {
    public final Handler k = new Handler(Looper.getMainLooper());

    public k requestReviewFlow() {
        k task = new k();
        task.g(new b_2(null, true));
        return task;
    }
}
