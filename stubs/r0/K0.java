// Stand-in for the ads SDK's remote service interface: accepts calls and does nothing.
package r0;

import android.os.RemoteException;
import com.google.android.gms.internal.ads.em;
import com.google.android.gms.internal.ads.gb;

public class K0 {
    public void u0(em x) throws RemoteException {}

    public void h0(gb x) throws RemoteException {}
}
