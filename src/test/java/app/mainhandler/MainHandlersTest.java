/*
 * Checks under Robolectric that MainHandlers builds a handler bound to the looper it is given and
 * whose messages are marked asynchronous.
 */
package app.mainhandler;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainHandlersTest
{
  @Test
  public void createMainHandlerGivesAnAsynchronousHandlerOnTheLooper()
  {
    Handler handler = MainHandlers.INSTANCE.createMainHandler(Looper.getMainLooper());
    assertSame(Looper.getMainLooper(), handler.getLooper());
    Message message = handler.obtainMessage();
    // A send time of Long.MAX_VALUE queues the message without it ever being delivered in the
    // test, so its flag can be read afterwards.
    handler.sendMessageAtTime(message, Long.MAX_VALUE);
    assertTrue(message.isAsynchronous());
  }
}
