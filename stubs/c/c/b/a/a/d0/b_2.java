// Stand-in for the interstitial ad service's full-screen callback (ads are not rebuilt here).
package c.c.b.a.a.d0;

public class b_2 {
    // Called once the ad is closed.
    public void adClosed() {
    }
}
