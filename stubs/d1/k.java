// Stand-in for the Play task: completes synchronously and notifies its listeners.
package d1;

import java.util.ArrayList;
import java.util.List;

public class k {
    private final List<b_2> listeners = new ArrayList<>();
    private boolean done;
    private Object result;

    public boolean e() {
        return done;
    }

    public Object c() {
        return result;
    }

    public void g(Object result) {
        this.result = result;
        done = true;
        for (b_2 l : new ArrayList<>(listeners)) {
            l.c(this);
        }
        listeners.clear();
    }

    public void a(b_2 l) {
        if (done) {
            // Calls back synchronously, where real Play tasks post listeners to the main thread.
            l.c(this);
        } else {
            listeners.add(l);
        }
    }

    public k addOnCompleteListener(b_2 l) {
        a(l);
        return this;
    }
}
