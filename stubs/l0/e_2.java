// Stand-in for the ads SDK's ad request: holds its builder.
package l0;

import G.l_2;

public class e_2 {
    public final l_2 builder;

    public e_2(l_2 builder) {
        this.builder = builder;
    }
}
