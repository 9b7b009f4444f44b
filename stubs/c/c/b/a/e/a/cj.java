// Stand-in for the interstitial ad's remote delegate: it shows no ad and reports it closed at once.
package c.c.b.a.e.a;

import android.os.RemoteException;

public class cj {
    // The delegate answers its calls itself here.
    public cj a = this;
    public ej callback;

    public void n3(ej callback) throws RemoteException {
        this.callback = callback;
    }

    public void S4(c.c.b.a.c.b_2<?> activity) throws RemoteException {
        if (callback != null) {
            callback.a.adClosed();
        }
    }
}
