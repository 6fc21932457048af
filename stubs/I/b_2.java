// Stand-in for the billing library's flow params builder.
package I;

public class b_2 {
    public final int kind;
    public Object j;
    public Object k;

    public b_2(int kind, boolean unused) {
        this.kind = kind;
    }

    public A.b_2 f() {
        return new A.b_2(this);
    }
}
