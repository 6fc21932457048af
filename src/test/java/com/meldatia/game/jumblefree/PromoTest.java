/*
 * Exercises the leave prompt that opens on back and the promoted-app image it shows. url() starts
 * a local HTTP server that serves a small PNG for paths ending in .png and a body that is not an
 * image for any other path; ads() writes the ads.txt list that AdListLoader reads from the app's
 * files directory. Tests either start the activity and join the loader threads, or run
 * AdListLoader directly on a fresh PromoImage through load(). Back then opens the prompt, and its
 * footprintView shows the image that was loaded.
 */
package com.meldatia.game.jumblefree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import app.ui.AdListLoader;
import app.ui.PromoImage;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Native graphics mode makes Bitmap really encode and decode the PNG, so the image keeps its
 * 4-pixel width.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoTest extends GameTest
{
  private HttpServer server;

  @After
  public void stop()
  {
    if(server != null)
      server.stop(0);
  }

  private String url() throws Exception
  {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // The 4x3 size lets a loaded image be recognised by its width.
    Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    // Port 0 lets the system pick a free port, which is read back from getAddress.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", x -> {
      // The nine-byte body gives the links that do not end in .png something that is not an image.
      byte[] b = x.getRequestURI().getPath().endsWith(".png") ? png.toByteArray() : new byte[9];
      x.sendResponseHeaders(200, b.length);
      x.getResponseBody().write(b);
      x.close();
    });
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  private static void ads(String... lines) throws Exception
  {
    Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "ads.txt").toPath(), Arrays.asList(lines));
  }

  private static void join() throws Exception
  {
    // Each AdListLoader thread gets up to five seconds to finish, so the promo image has settled
    // before the asserts.
    for(Thread t : Thread.getAllStackTraces().keySet())
      if(t instanceof AdListLoader)
        t.join(5000);
  }

  // a start whose loader drew the no-promo slot is tried again
  private void startPromoted() throws Exception
  {
    ads("com.other.app GA " + url() + "p.png");
    start();
    join();
    for(int i = 0; i < 30 && game.getPromoImage().image == null; i++)
    {
      restart();
      join();
    }
  }

  private Bitmap load(String... lines) throws Exception
  {
    ads(lines);
    PromoImage p = new PromoImage();
    // run() is called on the test thread; a null after 30 runs means that the lines never yielded
    // an image.
    for(int i = 0; i < 30 && p.image == null; i++)
      new AdListLoader(p, game).run();
    return p.image;
  }

  private AlertDialog back()
  {
    game.onBackPressed();
    idle();
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private Bitmap shown()
  {
    return ((BitmapDrawable) ((ImageView) back().findViewById(R.id.footprintView)).getDrawable()).getBitmap();
  }

  private static void click(AlertDialog d, int id)
  {
    d.findViewById(id).performClick();
    idle();
  }

  @Test
  public void backOpensThePromptSizedToTheScreenAndSkipGoesOn()
  {
    start();
    int state = game.gameState;
    AlertDialog d = back();
    assertTrue(d.isShowing());
    DisplayMetrics m = game.getResources().getDisplayMetrics();
    // The image is 80% of the shorter screen side, with height in a 528:309 ratio; e.g. a short
    // side of 360 px gives 288 by 168.
    int w = Math.min(m.widthPixels, m.heightPixels) * 8 / 10;
    ImageView img = d.findViewById(R.id.footprintView);
    assertEquals(w, img.getLayoutParams().width);
    assertEquals(w * 309 / 528, img.getLayoutParams().height);
    click(d, R.id.promoBtnSkip);
    assertFalse(d.isShowing());
    assertEquals(state, game.gameState);
    assertFalse(game.isFinishing());
  }

  @Test
  public void tappingTheImageOpensThePromotedAppsPage() throws Exception
  {
    startPromoted();
    click(back(), R.id.footprintView);
    assertEquals("market://details?id=com.other.app", shadowOf(game).getNextStartedActivity().getDataString());
  }

  @Test
  public void aProGameLeavesAtOnce()
  {
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("IS_PRO", true).commit();
    start();
    // exits refuses System.exit, so true shows that back tried to leave at once, with no prompt.
    assertTrue(exits(game::onBackPressed));
    assertTrue(game.isFinishing());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void theListedAppsImageShowsInThePrompt() throws Exception
  {
    startPromoted();
    Bitmap shown = shown();
    assertSame(game.getPromoImage().image, shown);
    assertEquals(4, shown.getWidth());
  }

  @Test
  public void offlineTheDefaultIconStays() throws Exception
  {
    start();
    join();
    Bitmap shown = shown();
    // With no ad list written, the default drawable's bitmap is shown; sameAs compares the pixels.
    assertTrue(shown.sameAs(((BitmapDrawable) game.getDrawable(R.drawable.promo_default)).getBitmap()));
  }

  @Test
  public void aLineNeedsComPackageCodeAndAnHttpLinkInAnySpacing() throws Exception
  {
    start();
    String u = url();
    // A line needs a package starting with com., a code and an http link; blank lines, tabs, extra
    // spaces and extra tokens such as x are accepted.
    assertNull(load("com.other.app GA"));
    assertNull(load("org.other.app GA " + u + "p.png"));
    assertNull(load("com.other.app GA file:/p.png"));
    assertNotNull(load("", "com.other.app\t GA  x  " + u + "p.png  "));
  }

  @Test
  public void codesGOrAPassRFailsIOnlyInIndianTime() throws Exception
  {
    start();
    String u = url() + "p.png";
    TimeZone zone = TimeZone.getDefault();
    try
    {
      TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
      assertNotNull(load("com.other.app A " + u));
      assertNotNull(load("com.other.app G " + u));
      assertNull(load("com.other.app X " + u));
      assertNull(load("com.other.app GR " + u));
      assertNull(load("com.other.app GI " + u));
      TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
      assertNotNull(load("com.other.app I " + u));
    }
    finally
    {
      TimeZone.setDefault(zone);
    }
  }

  @Test
  public void installedAppsAndTheGameItselfAreNotPromoted() throws Exception
  {
    start();
    String u = url() + "p.png";
    // The game's own package and any installed package are skipped, and the next line is tried
    // instead.
    assertNull(load("com.meldatia.game.jumblefree GA " + u));
    PackageInfo info = new PackageInfo();
    info.packageName = "com.other.app";
    shadowOf(game.getPackageManager()).installPackage(info);
    assertNull(load("com.other.app GA " + u));
    assertNotNull(load("com.other.app GA " + u, "com.third.app GA " + u));
  }

  @Test
  public void aLinkThatIsNoImageFallsToTheNext() throws Exception
  {
    start();
    String u = url();
    // A line may list several links; a link that is not an image is skipped for the next, and a
    // line whose only link is not an image gives nothing.
    assertEquals(4, load("com.other.app GA " + u + "bad " + u + "p.png").getWidth());
    assertNull(load("com.other.app GA " + u + "bad"));
  }
}
