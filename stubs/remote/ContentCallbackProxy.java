// Stand-in for the ads SDK's content callback wrapper: holds the callback.
package remote;

import com.google.ads.mediation.d_2;

public class ContentCallbackProxy {
    public final d_2 callback;

    public ContentCallbackProxy(d_2 callback) {
        this.callback = callback;
    }
}
