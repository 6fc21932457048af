/*
 * Completion listener for an in-app review request. When task.e() is true it stores the
 * requested-at count and the request count plus one through ReviewHelper, then either completes a
 * new task at once when reviewInfo.j is set, or starts PlayCoreDialogWrapperActivity with the
 * confirmation intent, the window's system UI flags and a result receiver on the manager's
 * handler, taking that receiver's task. Either task gets the same a0.o_2(3) listener.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewManager;

import review.ReviewHelper;

public final class ReviewFlowListener implements d1.b_2 {
    public final ReviewHelper reviewHelper;
    public final int requestedAtCount;
    public final int numRequests;
    public final ReviewManager reviewManager;

    public ReviewFlowListener(ReviewHelper reviewHelper, int requestedAtCount, int numRequests, ReviewManager reviewManager) {
        this.reviewHelper = reviewHelper;
        this.requestedAtCount = requestedAtCount;
        this.numRequests = numRequests;
        this.reviewManager = reviewManager;
    }

    @Override
    public final void c(d1.k task) {
        if (task.e()) {
            d1.k flow;
            // The counters are written before any review UI is started, so they are stored on both
            // branches.
            reviewHelper.putInt("IARR_LAST_REQUESTED_AT_COUNT", this.requestedAtCount);
            reviewHelper.putInt("IARR_NUM_REQUESTS", this.numRequests + 1);
            Activity activity = reviewHelper.activity;
            e1.b_2 reviewInfo = (e1.b_2) task.c();
            if (reviewInfo.j) {
                flow = new d1.k();
                flow.g(null);
            } else {
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.i);
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                d1.e_2 taskCompletionSource = new d1.e_2();
                e1.c receiver = new e1.c((Handler) reviewManager.k, taskCompletionSource);
                intent.putExtra("result_receiver", receiver);
                activity.startActivity(intent);
                flow = taskCompletionSource.a;
            }
            flow.a(new a0.o_2(3));
        }
    }
}
