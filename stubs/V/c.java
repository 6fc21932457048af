// Stand-in for the billing library's product params: holds its builder.
package V;

import I.b_2;

public class c {
    public final b_2 builder;

    public c(b_2 builder) {
        this.builder = builder;
    }
}
