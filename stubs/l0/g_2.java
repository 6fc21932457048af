// Stand-in for the ads SDK's banner view: a plain view, no network.
package l0;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class g_2 extends TextView {
    private f_2 size;
    private String adUnitId;
    private e_2 request;

    /**
     * Draws a grey placeholder labelled Ad instead of fetching a banner.
     */
    public g_2(Context c) {
        super(c);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.GRAY);
        setTextColor(Color.WHITE);
    }

    public void setAdSize(f_2 size) {
        this.size = size;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size.a(getContext())));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void b(e_2 request) {
        this.request = request;
    }

    public void a() {}

    public void c() {}

    public void d() {}
}
