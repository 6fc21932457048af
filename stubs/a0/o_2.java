// Stand-in for a Play task listener that does nothing.
package a0;

import d1.b_2;
import d1.k;

public class o_2 implements b_2 {
    public o_2(int kind) {}

    @Override
    public void c(k task) {}
}
