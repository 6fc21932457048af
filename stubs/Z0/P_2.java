// Stand-in for the ads SDK's pause/resume helper: pauses and resumes nothing.
package Z0;

public class P_2 {
    public void pause() {}

    public void resume() {}
}
