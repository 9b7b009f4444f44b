// Stand-in for the ad service's wrapper that carries a full-screen callback to the delegate.
package c.c.b.a.e.a;

import c.c.b.a.a.d0.b_2;

public class ej {
    public final b_2 a;

    public ej(b_2 a) {
        this.a = a;
    }
}
