// Stand-in for the ads SDK's service registry: holds the activity launcher.
package q0;

import u0.G_2;

public class j_2 {
    public static final j_2 C = new j_2();
    public final G_2 c = new G_2();
}
