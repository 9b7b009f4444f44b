// Stand-in for the interstitial ad service's ad object (ads are not rebuilt here).
package c.c.b.a.a.d0;

import c.c.b.a.e.a.cj;

public class InterstitialAd {
    public cj a = new cj();
}
