package app.mainhandler

import android.os.Handler

/**
 * The main-thread Handler, and whether work already on its thread may run at once.
 */
class HandlerContext(val handler: Handler, val invokeImmediately: Boolean)
