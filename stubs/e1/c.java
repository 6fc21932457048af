// Stand-in for the Play review result receiver: completes the source on any result.
package e1;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import d1.e_2;

public class c extends ResultReceiver {
    private final e_2 source;

    public c(Handler h, e_2 source) {
        super(h);
        this.source = source;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        source.a.g(null);
    }
}
