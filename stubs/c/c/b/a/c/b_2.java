// Stand-in for the ad service's wrapper that carries an object to the delegate.
package c.c.b.a.c;

public class b_2<T> {
    public final T a;

    public b_2(T a) {
        this.a = a;
    }
}
