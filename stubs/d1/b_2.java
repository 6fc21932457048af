// Stand-in for the Play task completion listener.
package d1;

public interface b_2 {
    void c(k task);
}
