// Stand-in for the billing library's params builder with one flag.
package V;

public class d_2 {
    public final int kind;
    public boolean j;

    public d_2(int kind) {
        this.kind = kind;
    }
}
