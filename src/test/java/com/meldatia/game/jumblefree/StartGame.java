/*
 * Builds the launcher activity from the package manager's launch intent and drains the main
 * looper. It then draws the decor view into a bitmap of its laid-out size, saves that as PNG, and
 * walks the visible view tree printing each non-empty text.
 */
package com.meldatia.game.jumblefree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game as a device's launcher does (README's start command): the manifest's launcher
 * activity through its whole start-up, then writes the screen to target/jumble.png and prints
 * the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartGame
{
  @Test
  public void start() throws Exception
  {
    Context context = RuntimeEnvironment.getApplication();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    // Runs tasks posted during start-up, so views they change are drawn too.
    shadowOf(Looper.getMainLooper()).idle();
    View screen = activity.getWindow().getDecorView();
    // At xhdpi, density 2, the 360 dp wide screen becomes a 720 pixel wide bitmap.
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    File png = new File("target/jumble.png");
    try(FileOutputStream out = new FileOutputStream(png))
    {
      // PNG is lossless, so the quality 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Started " + launcher.getSimpleName() + "; screen written to " + png.getAbsolutePath());
    printTexts(screen);
  }

  private static void printTexts(View v)
  {
    // isShown is false if this view or any ancestor is not visible, so hidden subtrees are skipped
    // whole.
    if(!v.isShown())
      return;
    if(v instanceof TextView && ((TextView) v).getText().length() > 0)
      System.out.println(v.getResources().getResourceEntryName(v.getId() == View.NO_ID ? android.R.id.text1 : v.getId()) + ": " + ((TextView) v).getText());
    if(v instanceof ViewGroup)
      for(int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
        printTexts(((ViewGroup) v).getChildAt(i));
  }
}
