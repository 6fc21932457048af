// Stand-in for the ads SDK's ad size: width and height in dp.
package l0;

import android.content.Context;

public class f_2 {
    public static final f_2 i = new f_2(-1, -2);
    private final int widthDp, heightDp;

    public f_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int a(Context c) {
        int dp = heightDp < 0 ? 50 : heightDp;
        return Math.round(dp * c.getResources().getDisplayMetrics().density);
    }
}
