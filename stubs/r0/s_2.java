// Stand-in for the ads SDK's settings holder: every setting reads false.
package r0;

public class s_2 {
    public static final s_2 d = new s_2();
    public final Settings c = new Settings();

    public static class Settings {
        public Object a(Object key) {
            return Boolean.FALSE;
        }
    }
}
