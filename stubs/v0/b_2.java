// Stand-in for the ads SDK's executors: run each task on the calling thread.
package v0;

import java.util.concurrent.Executor;

public class b_2 {
    public static final Executor a = Runnable::run, b = Runnable::run;
}
