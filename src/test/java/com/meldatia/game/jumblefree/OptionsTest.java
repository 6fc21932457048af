/*
 * Drives the options panels, menu entries and the dialogs they open through clicks on a started
 * JumbleActivity, then checks views, default SharedPreferences and the intents the activity
 * starts. Most tests seed list 0 with begin, act through menu, which opens the menu panel, clicks
 * an entry and then re-reads the activity from the controller, and call restart to show that a
 * setting survives a new activity. The dialog helpers read only the latest AlertDialog, so each
 * check applies to the dialog that the last action opened.
 */
package com.meldatia.game.jumblefree;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class OptionsTest extends GameTest
{
  /**
   * Every dictionary intent is expected to carry this prefix with the bare word appended, e.g. WEB
   * + "DOG".
   */
  private static final String WEB = "http://www.thefreedictionary.com/";

  private void begin() { words(0, "CAT~feline", "DOG~canine"); start(); }
  /**
   * Every panel sits under this root, so a false result means that no panel is open.
   */
  private boolean open() { return game.findViewById(R.id.activity_alt_root).isShown(); }
  /**
   * The activity is re-read after the click so that later lookups use whatever activity the
   * controller now holds, in case the entry recreated it.
   */
  private void menu(int id) { click(R.id.btnMenu); click(id); game = controller.get(); }
  /**
   * Returns the resource id that Robolectric's drawable shadow recorded for the image, so icons
   * can be compared with R.drawable values.
   */
  private int img(int id) { return shadowOf(((ImageView) game.findViewById(id)).getDrawable()).getCreatedFromResId(); }
  private SharedPreferences prefs() { return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()); }
  private static AlertDialog dialog() { return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog(); }
  private static void press(int which) { dialog().getButton(which).performClick(); idle(); }
  /**
   * Each call takes the next started intent off the queue, so two calls in a row return different
   * intents.
   */
  private Intent started() { return shadowOf(game).getNextStartedActivity(); }
  private static String row(int i) { return dialog().getListView().getAdapter().getItem(i).toString(); }
  private void color(String c, int id) { assertEquals(Color.parseColor(c), ((TextView) game.findViewById(id)).getCurrentTextColor()); }

  /**
   * List 0 is swapped to the single next entry before the give-up, so the following puzzle is
   * known and the word given up goes into the history.
   */
  private void giveUp(String next) { words(0, next); click(R.id.btnGiveUp); game = controller.get(); }

  /**
   * Tells the alternate layout apart by where the views sit: getLocationInWindow fills [x, y], and
   * the result is true when the toolbar's y lies below the answer view's y.
   */
  private boolean alt()
  {
    int[] t = new int[2], r = new int[2];
    game.findViewById(R.id.toolbar).getLocationInWindow(t);
    game.findViewById(R.id.resultView).getLocationInWindow(r);
    return t[1] > r[1];
  }

  @Test
  public void optionButtonsOpenAndClosePanels()
  {
    begin();
    // Each pair holds an options button and the panel that button opens.
    int[][] cases = {{R.id.btnLevel, R.id.levelPanel}, {R.id.btnType, R.id.modePanel}, {R.id.btnSkins, R.id.skinPanel}, {R.id.btnMenu, R.id.menuPanel}};
    for(int[] c : cases)
    {
      click(c[0]);
      // Only the panel just opened may show; o == c is an identity check, so it is true for
      // exactly one pair.
      for(int[] o : cases)
        assertEquals(o == c, game.findViewById(o[1]).isShown());
      click(c[0]);
      assertFalse(open());
    }
    // The zero entry means that the back key is used instead of a click, after the close button
    // and a tap on the root.
    for(int close : new int[] {R.id.optionsClose, R.id.activity_alt_root, 0})
    {
      click(R.id.btnSkins);
      if(close == 0)
        game.onBackPressed();
      else
        click(close);
      assertFalse(open());
    }
    // None of these closings may show a dialog, so back with a panel open only closes the panel.
    assertNull(dialog());
  }

  @Test
  public void muteSwitchesIconAndLabelAndStays()
  {
    begin();
    assertEquals("SOUNDS ON", text(R.id.level3));
    menu(R.id.soundImg);
    assertEquals("SOUNDS OFF", text(R.id.level3));
    assertEquals(R.drawable.soundoff, img(R.id.soundImg));
    // The mute state has to come back from preferences on a new activity; the second toggle then
    // brings back the soundon icon.
    restart();
    assertEquals("SOUNDS OFF", text(R.id.level3));
    menu(R.id.soundImg);
    assertEquals(R.drawable.soundon, img(R.id.soundImg));
  }

  @Test
  public void eachSkinRecoloursTheBoardAndStays()
  {
    begin();
    // Walks all nine skins from last to first; btnSkin1 + i relies on the nine skin button ids
    // being consecutive.
    for(int i = 8; i >= 0; i--)
    {
      click(R.id.btnSkins);
      click(R.id.btnSkin1 + i);
      game = controller.get();
      skinShown(i);
    }
    click(R.id.btnSkins);
    click(R.id.btnSkin6);
    restart();
    skinShown(5);
  }

  private void skinShown(int i)
  {
    // skins[i] holds the colours and the letter background that skin i must show; the SKIN
    // preference stores that index.
    var s = game.skins[i];
    assertEquals(i, prefs().getInt("SKIN", -1));
    color(s.answerColor, R.id.resultView);
    color(s.messageColor, R.id.messageView);
    color(s.letterColor, R.id.btnAlpha01);
    assertEquals(s.letterBackground, shadowOf(game.findViewById(R.id.btnAlpha01).getBackground()).getCreatedFromResId());
  }

  @Test
  public void layoutAndOrientationSwitchAndStay()
  {
    begin();
    // The two toggles are independent: turning the alternate layout off after a restart keeps
    // landscape, and only the orientation toggle brings portrait back.
    screen(false, R.drawable.portrait, SCREEN_ORIENTATION_PORTRAIT);
    menu(R.id.btnAltLayout);
    menu(R.id.btnOrientation);
    screen(true, R.drawable.alt, SCREEN_ORIENTATION_LANDSCAPE);
    restart();
    screen(true, R.drawable.alt, SCREEN_ORIENTATION_LANDSCAPE);
    menu(R.id.btnAltLayout);
    screen(false, R.drawable.portrait, SCREEN_ORIENTATION_LANDSCAPE);
    menu(R.id.btnOrientation);
    restart();
    screen(false, R.drawable.portrait, SCREEN_ORIENTATION_PORTRAIT);
  }

  @Test
  @Config(qualifiers = "w640dp-h360dp-land")
  public void inLandscapeTheWordsLettersStandInOneRowOnScreenInBothLayouts()
  {
    for(boolean alt : new boolean[]{false, true})
    {
      // Both flags are committed synchronously before start, so the activity opens in landscape,
      // first with the normal layout and then with the alternate one.
      prefs().edit().putBoolean("ORIENTATION_LANDSCAPE", true).putBoolean("LAYOUT_BUTTONDOWN", alt).commit();
      words(0, "PLANET~a");
      start();
      Rect seen = new Rect();
      int shown = 0;
      for(int i = 1; i <= 12; i++)
      {
        View b = game.findViewByName(String.format("btnAlpha%02d", i));
        if(b.getVisibility() != View.VISIBLE)
          continue;
        assertTrue(b.getGlobalVisibleRect(seen));
        // getGlobalVisibleRect clips to the window, so equal sizes mean that no letter button is
        // cut off; comparing "WxH" strings puts both sizes in a failure message.
        assertEquals(b.getWidth() + "x" + b.getHeight(), seen.width() + "x" + seen.height());
        shown++;
      }
      // PLANET has six letters, so exactly six of the twelve buttons are visible.
      assertEquals(6, shown);
      controller.pause().stop().destroy();
    }
  }

  private void screen(boolean alt, int icon, int orientation)
  {
    assertEquals(alt, alt());
    assertEquals(icon, img(R.id.btnAltLayout));
    assertEquals(orientation, game.getRequestedOrientation());
  }

  @Test
  public void recentWordsListSortAndOpenTheDictionary()
  {
    words(0, "CAT~feline");
    start();
    menu(R.id.btnHistory);
    // An empty history gives a plain message dialog rather than a list.
    assertEquals("No word history to show.\nPlay some games and then try.", shadowOf(dialog()).getMessage().toString());
    // Giving up CAT and then DOG records both words; EMU is only the new puzzle, so time order
    // puts DOG in row 0.
    giveUp("DOG~canine");
    giveUp("EMU~bird");
    menu(R.id.btnHistory);
    assertEquals("DOG\ncanine\n", row(0));
    assertEquals("CAT\nfeline\n", row(1));
    assertEquals("Sort Alphabetically", dialog().getButton(BUTTON_POSITIVE).getText());
    // The positive button toggles the sort order, and its label changes to offer the other order.
    press(BUTTON_POSITIVE);
    assertEquals("CAT\nfeline\n", row(0));
    assertEquals("Sort by Time", dialog().getButton(BUTTON_POSITIVE).getText());
    ListView lv = dialog().getListView();
    // Row 1 in alphabetical order is DOG; clicking it opens that word's dictionary page.
    lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
    assertEquals(WEB + "DOG", started().getDataString());
  }

  @Test
  public void lastWordShowsMeaningOrOpensTheDictionary()
  {
    words(0, "CAT~small feline");
    start();
    giveUp("DOG~");
    assertTrue(text(R.id.messageView).startsWith("Last: CAT"));
    // Only an ACTION_UP is sent to the message view, and that alone must open the last word's
    // dialog.
    touchLast();
    AlertDialog d = dialog();
    assertEquals("CAT: small feline", shadowOf(d).getMessage().toString());
    press(BUTTON_POSITIVE);
    assertEquals(WEB + "CAT", started().getDataString());
    giveUp("EMU~bird");
    touchLast();
    // DOG has an empty meaning, so no new dialog appears (the latest dialog is still the one for
    // CAT) and the dictionary opens at once.
    assertSame(d, dialog());
    assertEquals(WEB + "DOG", started().getDataString());
  }

  private void touchLast()
  {
    game.findViewById(R.id.messageView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    idle();
  }

  @Test
  public void helpShowsSeventeenRowsWithIcons()
  {
    begin();
    menu(R.id.btnHelp);
    ListAdapter rows = dialog().getListView().getAdapter();
    assertEquals(17, rows.getCount());
    for(int i = 0; i < 17; i++)
      assertNotNull(((TextView) rows.getView(i, null, null)).getCompoundDrawables()[0]);
    assertEquals("Close Help", dialog().getButton(BUTTON_NEGATIVE).getText());
    press(BUTTON_NEGATIVE);
    assertFalse(dialog().isShowing());
  }

  @Test
  public void shareOpensTheChooser()
  {
    begin();
    menu(R.id.btnShare);
    // The started intent is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
    Intent chooser = started(), share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals(game.getString(R.string.share_string), share.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void playedWordsKeepLastHundredOnceEachAndSortStays()
  {
    // W0 to W98 give 99 entries, and CAT makes the hundredth, so the history is full before play
    // starts.
    String saved = "W0~";
    for(int i = 1; i < 99; i++)
      saved += "\nW" + i + "~";
    prefs().edit().putString("PLAYED_WORDS", saved + "\nCAT~feline").putBoolean("SORT_ALPHABETICALLY", true).commit();
    words(0, "CAT~feline");
    start();
    giveUp("DOG~canine");
    giveUp("EMU~");
    // Worked trace: giving up CAT adds nothing, since CAT is already listed; giving up DOG makes
    // 101 entries, so the oldest, W0, is dropped, which is what substring(4) removes as "W0~\n".
    assertEquals(saved.substring(4) + "\nCAT~feline\nDOG~canine", prefs().getString("PLAYED_WORDS", ""));
    menu(R.id.btnHistory);
    assertEquals("CAT\nfeline\n", row(0));
    // Entries with no meaning show only the word, and W10 comes ahead of W1 in this order; the
    // dialog opens sorted because the saved SORT_ALPHABETICALLY flag holds.
    assertEquals("W10", row(2));
    assertEquals("Sort by Time", dialog().getButton(BUTTON_POSITIVE).getText());
  }
}
