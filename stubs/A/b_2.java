// Stand-in for the billing library's flow params: holds its builder.
package A;

public class b_2 {
    public final I.b_2 builder;

    public b_2(I.b_2 builder) {
        this.builder = builder;
    }
}
