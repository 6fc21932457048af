/*
 * Builds main-looper Handlers whose messages are asynchronous where the platform allows it, using
 * the public factory on API 28 and later and the hidden three-argument constructor before that.
 * mainContext is made once at object init from such a handler.
 */
package app.mainhandler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlers {
    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * runCatching leaves mainContext null if building the handler throws, so object initialisation
     * itself does not fail.
     */
    private val mainContext: HandlerContext? = runCatching {
        HandlerContext(createMainHandler(Looper.getMainLooper()), false)
    }.getOrNull()

    // Creates an asynchronous Handler, through reflection on the hidden constructor before API 28.
    fun createMainHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= 28) {
            val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            return method.invoke(null, looper) as Handler
        }

        val ctor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                java.lang.Boolean.TYPE,
            )
        } catch (e: NoSuchMethodException) {
            // Without the hidden constructor this falls back to an ordinary handler, so messages
            // lose the asynchronous flag.
            return Handler(looper)
        }

        // The arguments are a null callback and true for the asynchronous flag.
        return ctor.newInstance(looper, null, true)
    }
}
