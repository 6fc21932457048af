package com.meldatia.game.jumblefree;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ui.JumbleApplication;

import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts JumbleActivity as the launcher does, on word lists a test sets, and taps as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest
{
  protected ActivityController<JumbleActivity> controller;
  protected JumbleActivity game;

  @Before
  public void clearLists()
  {
    // The cache is static and outlives each test, so lists set by an earlier test would otherwise
    // leak into the next start.
    java.util.Arrays.fill(JumbleApplication.cache, null);
  }

  /** Each list index (0-3 by level, 4-7 Word Power) draws only from the given entries. */
  protected static void words(int list, String... entries)
  {
    JumbleApplication.cache[list] = entries;
  }

  protected JumbleActivity start()
  {
    // setup() runs create, start and resume, so the views exist before the idle that follows.
    controller = Robolectric.buildActivity(JumbleActivity.class).setup();
    game = controller.get();
    // Drains work the activity posted while starting, so tests read the settled screen.
    idle();
    return game;
  }

  /** Leaves and starts the game again, as after the app was closed. */
  protected JumbleActivity restart()
  {
    // The full teardown runs before the fresh instance starts, so whatever the game keeps across a
    // close is written first.
    controller.pause().stop().destroy();
    return start();
  }

  /** Runs r with System.exit refused; true when r tried to exit. */
  protected static boolean exits(Runnable r)
  {
    SecurityManager old = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager()
    {
      // Every other permission is allowed so the test itself keeps running; only exit is refused.
      public void checkPermission(Permission p) {}
      public void checkExit(int status) { throw new SecurityException(); }
    });
    try
    {
      r.run();
      return false;
    }
    catch(SecurityException e)
    {
      // The exception from checkExit unwinds out of System.exit, so reaching here means r called
      // it.
      return true;
    }
    finally
    {
      // Restored even when r throws something else, so later tests run under the previous manager.
      System.setSecurityManager(old);
    }
  }

  protected static void idle()
  {
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected static void wait(int ms)
  {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  protected String text(int id)
  {
    return ((TextView) game.findViewById(id)).getText().toString();
  }

  protected String answer()
  {
    return text(R.id.resultView);
  }

  protected void click(int id)
  {
    game.findViewById(id).performClick();
    idle();
  }

  /** Touches the first visible, still usable letter button showing c. */
  protected Button tap(char c)
  {
    // Letter buttons are btnAlpha01 to btnAlpha12; used buttons are skipped, so repeated letters
    // take the next free copy.
    for(int i = 1; i <= 12; i++)
    {
      Button b = (Button) game.findViewByName(String.format("btnAlpha%02d", i));
      if(b.getVisibility() == View.VISIBLE && b.isClickable() && b.getText().charAt(0) == c)
      {
        // The letter buttons are pressed by a raw touch down, not a click.
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        return b;
      }
    }
    // Thrown only when every visible copy of c is already used or none shows c.
    throw new AssertionError("no free letter " + c);
  }

  protected void type(String word)
  {
    for(char c : word.toCharArray())
      tap(c);
  }

  /** The letters the buttons show, in button order, visible ones only. */
  protected String letters()
  {
    StringBuilder sb = new StringBuilder();
    for(int i = 1; i <= 12; i++)
    {
      Button b = (Button) game.findViewByName(String.format("btnAlpha%02d", i));
      if(b.getVisibility() == View.VISIBLE)
        sb.append(b.getText());
    }
    return sb.toString();
  }
}
