// Stand-in for the ads SDK's ad request builder: holds its kind only.
package G;

public class l_2 {
    public final int kind;

    public l_2(int kind) {
        this.kind = kind;
    }
}
