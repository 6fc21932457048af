// Stand-in for the Play task completion source.
package d1;

public class e_2 {
    public final k a = new k();
}
