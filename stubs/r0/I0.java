// Stand-in for the ads SDK's initialisation task: marks the owner initialised.
package r0;

public class I0 implements Runnable {
    private final J0_2 owner;

    public I0(J0_2 owner, int kind) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.a();
    }
}
