/*
 * Plays puzzles through the letter buttons, keys, hint, shuffle, mode and level panels, and checks
 * the answer line, the message line and the button states. go seeds list 0 and starts the
 * activity; w() asks the activity for the picked word, so each test holds whichever word was drawn
 * and whatever order the jumble gives. The answer view shows a dash for each empty slot, and
 * used() reads the visible disabled letter buttons, so together they show which letters have been
 * placed. Some tests set activity fields such as mode and reloadState directly, and call newPuzzle
 * or isCorrectGuess without going through the UI.
 */
package com.meldatia.game.jumblefree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PlayWordTest extends GameTest
{
  static final String WRONG = "WRONG!! Press \u2190 to clear";

  @Test
  public void lettersFillTheAnswerAndAFullAnswerIsChecked()
  {
    go("CAT~a pet", "DOG~a pet");
    String w = w();
    // A jumble never spells an answer, so typing the jumble back always fills a wrong word.
    type(game.jumbledWord);
    assertEquals(WRONG, msg());
    assertTrue(game.findViewById(R.id.btnClear).isEnabled());
    click(R.id.btnClear);
    // In a three-letter word the first tap fills slot 0 and leaves two dashes; the tapped button
    // becomes disabled.
    Button b = tap(w.charAt(0));
    assertEquals(w.charAt(0) + "--", answer());
    assertFalse(b.isEnabled());
    type(w.substring(1));
    assertTrue(praised());
    // The next puzzle loads after 500 ms of main-looper time; the bracket reads 1/1 here and 0/1
    // after a give-up.
    wait(500);
    game = controller.get();
    assertEquals("Last: " + w + " (1/1)", msg());
    assertNotEquals(w, w());
    assertEquals("---", answer());
  }

  @Test
  public void backspaceUndoesLongPressClearsAndTouchMovesTheCursor()
  {
    go("PLANET~", "SOCKET~");
    String w = w();
    // After this touch the next two letters land in slots 1 and 2, with slot 0 left empty, as the
    // expected answer shows.
    game.findViewById(R.id.resultView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    Button b = tap(w.charAt(1));
    Button c = tap(w.charAt(2));
    assertEquals("-" + w.substring(1, 3) + "---", answer());
    // Backspace takes back the last letter placed and enables its button again; a long press
    // clears every slot and button.
    click(R.id.btnBackspace);
    assertEquals("-" + w.charAt(1) + "----", answer());
    assertTrue(c.isEnabled());
    game.findViewById(R.id.btnBackspace).performLongClick();
    assertEquals("------", answer());
    assertTrue(b.isEnabled());
  }

  @Test
  public void hintRevealsOneLetterPerTapUntilNoMore()
  {
    go("CAT~a pet", "DOG~a pet");
    // CAT needs exactly three hints, and a fourth reports that none are left.
    for(int i = 1; i <= 3; i++)
    {
      click(R.id.btnHint);
      assertEquals(i, answer().replace("-", "").length());
    }
    assertEquals(w(), answer());
    click(R.id.btnHint);
    assertEquals("No more hints for this word!", msg());
  }

  @Test
  public void shuffleReordersAndKeepsUsedLettersDisabled()
  {
    go("PLANET~", "SOCKET~");
    tap(w().charAt(0));
    String before = letters();
    click(R.id.btnShuffle);
    // letters() also includes used buttons, so a shuffle must change the order but keep the same
    // set of letters.
    assertNotEquals(before, letters());
    assertEquals(sort(before), sort(letters()));
    assertEquals("" + w().charAt(0), used());
  }

  @Test
  public void meaningShowsTheDialogOrSaysThereIsNone()
  {
    go("CAT~a pet", "DOG~a pet");
    // The level 1 entries have no meaning, so after the switch the meaning button is hidden;
    // performClick still runs its handler, which gives the toast.
    words(1, "BIRD~", "FISH~");
    click(R.id.btnMeaning);
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Guess the word", shadowOf(d).getTitle().toString());
    assertEquals("Hint: a pet", shadowOf(d).getMessage().toString());
    click(R.id.btnLevel);
    click(R.id.levelBtn1);
    assertEquals(View.INVISIBLE, game.findViewById(R.id.btnMeaning).getVisibility());
    click(R.id.btnMeaning);
    assertEquals("Sorry, no meaning/hint available for this word.", toast());
  }

  @Test
  public void giveUpShowsTheWordAndLoadsTheNext()
  {
    go("CAT~a pet", "DOG~a pet");
    String w = w();
    click(R.id.btnGiveUp);
    game = controller.get();
    assertEquals("Last: " + w + " (0/1)", msg());
    // Removing the word given up from " CAT DOG " leaves only the other word, e.g. CAT leaves "
    // DOG ", so the next puzzle never repeats the last word.
    assertTrue(" CAT DOG ".replace(" " + w + " ", "").contains(w()));
  }

  @Test
  public void keyboardAndHardwareKeysPressLetters()
  {
    go("PLANET~", "SOCKET~");
    String w = w();
    // Android's KEYCODE_A is 29 and the letter codes run in order, so 29 + c - 'A' gives the key
    // for capital c; 'P' gives 44.
    key(29 + w.charAt(0) - 'A');
    key(29 + w.charAt(1) - 'A');
    assertEquals(w.substring(0, 2) + "----", answer());
    key(KeyEvent.KEYCODE_DEL);
    assertEquals(w.charAt(0) + "-----", answer());
    click(R.id.btnKeyboard);
    assertTrue(shadowOf(game.getSystemService(InputMethodManager.class)).isSoftInputVisible());
    EditText in = game.findViewById(R.id.answerInput);
    // Lowercase text in the hidden answer field is placed as capitals; deleting index 2 of the
    // field then takes the third letter back out.
    in.append(w.substring(1, 3).toLowerCase());
    idle();
    assertEquals(w.substring(0, 3) + "---", answer());
    in.getText().delete(2, 3);
    idle();
    assertEquals(w.substring(0, 2) + "----", answer());
  }

  @Test
  public void modesFromTheOptionsPanel()
  {
    go("CAT~a pet", "DOG~a pet", "EMU~a bird");
    // List 4 is the Word Power list for level 0; its two answers and two meanings are paired by
    // position around the |.
    words(4, "LEMON|MELON~a fruit|a tune");
    assertEquals(R.drawable.mode_0, icon(R.id.btnType));
    mode(2);
    assertEquals("Start Countdown", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    mode(0);
    assertEquals("---", answer());
    // In mode 1 only the first listed answer counts, so MELON is wrong even though it uses the
    // same letters.
    mode(1);
    assertEquals("Hint: a fruit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    type("MELON");
    assertEquals(WRONG, msg());
    click(R.id.btnClear);
    type("LEMON");
    assertTrue(praised());
  }

  @Test
  public void levelsDrawFromTheirListsAndTheIconsFollow()
  {
    String[] l = {"CAT DOG", "BIRD FISH", "HORSE SHEEP", "RABBIT MONKEY", "LIME PEAR", "MANGO APPLE", "BANANA ORANGE", "AVOCADO APRICOT"};
    for(int i = 0; i < 8; i++)
      words(i, l[i].split(" ")[0] + "~", l[i].split(" ")[1] + "~");
    start();
    // m takes 0 and then 4, the offset of the level lists and then of the Word Power lists.
    for(int m = 0; m < 5; m += 4)
    {
      if(m > 0)
        mode(1);
      for(int i = 0; i < 5; i++)
      {
        click(R.id.btnLevel);
        click(new int[] {R.id.levelBtn0, R.id.levelBtn1, R.id.levelBtn2, R.id.levelBtn3, R.id.levelBtn4}[i]);
        assertEquals(R.drawable.level_0 + i, icon(R.id.btnLevel));
        // Levels 0-3 draw from their own list, and level 4 from all four lists of the current
        // mode; e.g. m = 4 and i = 4 give LIME through APRICOT.
        String pool = i < 4 ? l[m + i] : String.join(" ", Arrays.copyOfRange(l, m, m + 4));
        assertTrue(w(), Arrays.asList(pool.split(" ")).contains(w()));
      }
    }
  }

  @Test
  public void leavingAndStartingAgainRestoresThePuzzle()
  {
    go("PLANET~a world", "SOCKET~a plug");
    String w = w();
    type(w);
    wait(500);
    game = controller.get();
    String v = w();
    click(R.id.btnHint);
    // answer().indexOf('-') is the first empty slot, so v.charAt of that index is the letter that
    // belongs there.
    tap(v.charAt(answer().indexOf('-')));
    String a = answer(), u = used();
    restart();
    assertEquals(v, w());
    assertEquals(a, answer());
    assertEquals(u, used());
    assertEquals("Last: " + w + " (1/2)", msg());
    // After the restore, one hint and one tap have filled two of six slots, and the five hints
    // fill the rest.
    for(int i = 1; i < 6; i++)
      click(R.id.btnHint);
    assertEquals(v, answer());
  }

  @Test
  public void oldHistoryIsConvertedOnce()
  {
    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    // Old PWORD entries store word\nmeaning; the repeated CAT is kept once, and the later edit to
    // PWORD1 must not reach PLAYED_WORDS, since the conversion has already run.
    p.edit().putString("PWORD0", "CAT\na pet").putString("PWORD1", "DOG").putString("PWORD2", "CAT\na pet").commit();
    go("EMU~", "OWL~");
    p.edit().putString("PWORD1", "YAK").commit();
    restart();
    assertEquals("CAT~a pet\nDOG~", p.getString("PLAYED_WORDS", ""));
    click(R.id.btnHistory);
    assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
  }

  @Test
  public void correctGuessDependsOnTheMode()
  {
    // Meanings pair with answers by position, so MELON gets "a tune"; any mode other than 1
    // accepts both answers.
    go("LEMON|MELON~a fruit|a tune");
    assertEquals("a tune", game.getMeaningFor("MELON"));
    for(int m = 0; m < 3; m++)
    {
      game.mode = m;
      assertTrue(game.isCorrectGuess("LEMON"));
      assertEquals(m != 1, game.isCorrectGuess("MELON"));
      assertFalse(game.isCorrectGuess("LEMO"));
      assertFalse(game.isCorrectGuess("NOMEL"));
    }
  }

  @Test
  public void theJumbleNeverSpellsAnAnswerAndBreaksTheWord()
  {
    // A fixed seed makes the 40 jumbles of each entry the same on every run.
    JumbleActivity.RANDOM.setSeed(3);
    go("PLANET~");
    game.setRecentWords(null);
    for(String e : new String[] {"PLANET~", "LEMON|MELON~", "CAT|ACT~"})
    {
      words(0, e);
      for(int n = 0; n < 40; n++)
      {
        game.reloadState = 0;
        game.newPuzzle();
        String j = game.jumbledWord, w = w();
        // Checking against the whole entry string also rules out the other answer, e.g. ACT for
        // CAT|ACT.
        assertFalse(j, e.contains(j));
        assertEquals(sort(w), sort(letters()));
        assertEquals(w.replaceAll(".", "-"), answer());
        int same = 0;
        // For six-letter words at most two letters may keep their place, and no adjacent pair of
        // the answer may appear in the jumble; e.g. PLANET against the jumble ANPLTE fails on
        // "PL".
        for(int i = 0; i < 6 && w.length() == 6; i++)
        {
          same += j.charAt(i) == w.charAt(i) ? 1 : 0;
          // && binds tighter than ||, so the pair check runs only for i < 5, while same > 2 is
          // checked on every step.
          assertFalse(j, i < 5 && j.contains(w.substring(i, i + 2)) || same > 2);
        }
      }
    }
  }

  @Test
  public void restoreKeepsRepeatedLettersAndUndoOrFallsBackToANewWord()
  {
    go("BOOK~");
    type("BO");
    restart();
    assertEquals("BO--", answer());
    assertEquals("BO", sort(used()));
    // The undo history survives the restart: BOO- backs up to BO- and then to B---.
    tap('O');
    click(R.id.btnBackspace);
    click(R.id.btnBackspace);
    assertEquals("B---", answer());
    controller.pause().stop().destroy();
    // A blank saved jumble cannot be restored, so start falls back to a new word from list 0.
    PreferenceManager.getDefaultSharedPreferences(game).edit().putString("JUMBLED", "").commit();
    go("CAT~");
    assertEquals("---", answer());
  }

  @Test
  public void eachHintOpensANewPositionAndHoldsOneButtonPerLetter()
  {
    go("BOOKED~");
    String w = w();
    tap(w.charAt(0));
    for(int i = 1; i <= 6; i++)
    {
      click(R.id.btnHint);
      String a = answer();
      assertEquals(i, a.replace("-", "").length());
      for(int k = 0; k < 6; k++)
        assertTrue(a, a.charAt(k) == '-' || a.charAt(k) == w.charAt(k));
      // The disabled buttons must match the filled letters one for one, so a repeated O or the
      // first letter tapped by hand never takes two buttons.
      assertEquals(sort(a.replace("-", "")), sort(used()));
    }
  }

  private void go(String... easy)
  {
    words(0, easy);
    start();
  }

  private void mode(int m)
  {
    click(R.id.btnType);
    click(new int[] {R.id.modeBtn0, R.id.modeBtn1, R.id.modeBtn2}[m]);
    assertEquals(new int[] {R.drawable.mode_0, R.drawable.mode_1, R.drawable.mode_2}[m], icon(R.id.btnType));
  }

  private void key(int code)
  {
    // Both key down and key up are sent, as a real key press would send them.
    game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    idle();
  }

  private String w()
  {
    return game.getFirstPickedWord();
  }

  private boolean praised()
  {
    return Arrays.asList(game.getResources().getStringArray(R.array.popup_messages)).contains(msg());
  }

  private String msg()
  {
    return text(R.id.messageView);
  }

  private int icon(int id)
  {
    return shadowOf(((ImageView) game.findViewById(id)).getDrawable()).getCreatedFromResId();
  }

  private static String toast()
  {
    return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text2)).getText().toString();
  }

  /**
   * Sorting the characters lets two strings be compared as sets of letters with repeats.
   */
  private static String sort(String s)
  {
    char[] c = s.toCharArray();
    Arrays.sort(c);
    return new String(c);
  }

  private String used()
  {
    StringBuilder sb = new StringBuilder();
    for(int i = 1; i <= 12; i++)
    {
      Button b = (Button) game.findViewByName(String.format("btnAlpha%02d", i));
      if(b.getVisibility() == View.VISIBLE && !b.isEnabled())
        sb.append(b.getText());
    }
    return sb.toString();
  }
}
