package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewManager;

import review.ReviewHelper;

public final class ReviewFlowListener implements d1.b_2 {
    public final ReviewHelper holder;
    public final int requestedAtCount;
    public final int numRequests;
    public final ReviewManager callbackHolder;

    public ReviewFlowListener(ReviewHelper holder, int requestedAtCount, int numRequests, ReviewManager callbackHolder) {
        this.holder = holder;
        this.requestedAtCount = requestedAtCount;
        this.numRequests = numRequests;
        this.callbackHolder = callbackHolder;
    }

    @Override
    public final void c(d1.k task) {
        if (task.e()) {
            d1.k flow;
            e1.a_2 reviewResult = (e1.a_2) task.c();
            holder.putInt("IARR_LAST_REQUESTED_AT_COUNT", this.requestedAtCount);
            holder.putInt("IARR_NUM_REQUESTS", this.numRequests + 1);
            Activity activity = holder.activity;
            ReviewManager reviewManager = callbackHolder;
            e1.b_2 reviewInfo = (e1.b_2) reviewResult;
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
