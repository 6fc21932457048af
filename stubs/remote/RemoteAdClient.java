// Stand-in for the ads SDK's remote ad client: keeps the callback, calls nothing.
package remote;

import android.os.RemoteException;

public class RemoteAdClient {
    private ContentCallbackProxy callback;

    public void setContentCallback(ContentCallbackProxy cb) throws RemoteException {
        callback = cb;
    }
}
