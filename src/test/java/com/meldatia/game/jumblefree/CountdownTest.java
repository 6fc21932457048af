/*
 * Plays countdown rounds on the game activity with the real timer cancelled, setting solvedSeconds
 * and running countdownTask by hand so each tick is exact. lists stores four three-word lists,
 * countdown selects mode 2 and presses PLAY, and go presses Start on the dialog. Dialogs are read
 * from the latest AlertDialog shadow and pressed by button, each press followed by idle so posted
 * work runs. Tests cover the start, pause and resume prompts, the game-over record prompt,
 * per-level records and the scoreboard.
 */
package com.meldatia.game.jumblefree;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.GameTimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CountdownTest extends GameTest
{
  /**
   * Every start and resume message ends with this text.
   */
  private static final String FULL = " to guess as many words as possible!";

  private static SharedPreferences prefs()
  {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  private static AlertDialog dialog()
  {
    return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
  }

  private static String title()
  {
    return shadowOf(dialog()).getTitle().toString();
  }

  private static String msg()
  {
    return shadowOf(dialog()).getMessage().toString();
  }

  private static void press(int button)
  {
    dialog().getButton(button).performClick();
    idle();
  }

  // three words a list: a word once picked is not drawn again
  private static void lists()
  {
    // Twelve distinct words, so a word drawn once can be told apart from the next draw.
    String[] w = "CAT DOG EMU OWL PIG RAT BAT COW EEL ANT BEE YAK".split(" ");
    for(int i = 0; i < 4; i++)
      words(i, w[3 * i] + "~a", w[3 * i + 1] + "~a", w[3 * i + 2] + "~a");
  }

  private void countdown()
  {
    lists();
    // Mode 2 is the one modeBtn2 selects, which opens the Start Countdown dialog.
    prefs().edit().putInt("MODE", 2).commit();
    start();
    click(R.id.btnStartStop);
  }

  // Start; the real-time Timer is stopped, the test sets the seconds
  private void go()
  {
    press(BUTTON_POSITIVE);
    game.countdownTimer.cancel();
  }

  private void tick(int seconds)
  {
    // solvedSeconds is the elapsed time, so 1 second on the 1-minute level shows 59.
    game.solvedSeconds = seconds;
    game.countdownTask.run();
    idle();
  }

  private boolean playShown()
  {
    return game.findViewById(R.id.btnStartStop).isShown();
  }

  private static String started(Activity a)
  {
    // The class name of the last activity this one started.
    return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
  }

  private static String row(Activity a, String name)
  {
    // Looks up a view by its id name, the same way findViewByName does.
    return ((TextView) a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()))).getText().toString();
  }

  @Test
  public void countDownModeOpensTheStartDialogAndTheTimerCountsDown()
  {
    lists();
    start();
    click(R.id.btnType);
    click(R.id.modeBtn2);
    assertEquals("Start Countdown", title());
    assertEquals("You have 1 minute" + FULL, msg());
    go();
    tick(1);
    assertEquals("59", text(R.id.timer));
    tick(2);
    assertEquals("58", text(R.id.timer));
  }

  @Test
  public void cancelWaitsForPlayAndChangingLevelOrModeStopsTheRound()
  {
    countdown();
    // Cancel leaves the round unstarted until PLAY is pressed again.
    press(BUTTON_NEGATIVE);
    assertEquals("Click 'PLAY' button to start", text(R.id.messageView));
    assertTrue(playShown());
    click(R.id.btnStartStop);
    assertEquals("Start Countdown", title());
    go();
    click(R.id.btnLevel);
    // levelBtn1 is displayed level 2, hence the 2-minute message; changing level clears the
    // running timer.
    click(R.id.levelBtn1);
    assertNull(game.countdownTimer);
    assertEquals("You have 2 minutes" + FULL, msg());
    go();
    click(R.id.btnType);
    click(R.id.modeBtn0);
    assertNull(game.countdownTimer);
  }

  @Test
  public void aNewBestAsksForANameAndSaveKeepsItAndOpensTheScoreboard()
  {
    countdown();
    go();
    // Solving the word rebuilds the activity after the wait, so game is fetched again from the
    // controller.
    type(game.getFirstPickedWord());
    wait(600);
    game = controller.get();
    assertEquals("Resume Countdown", title());
    go();
    // 60 seconds on a 1-minute round shows 00, and the next tick ends the round.
    tick(60);
    assertEquals("00", text(R.id.timer));
    tick(61);
    assertEquals("!! Game over !!", title());
    assertEquals("New best : 1 words in 1 mins. \n\nPlease enter your name", msg());
    assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
        ((EditText) shadowOf(dialog()).getView()).getInputType());
    ((EditText) shadowOf(dialog()).getView()).setText("ann lee and the quick brown fox");
    press(BUTTON_POSITIVE);
    assertEquals(1, prefs().getInt("SCORE_1", 0));
    assertEquals("ANN LEE AND THE QUIC", prefs().getString("SCORER_1", ""));
    assertEquals(ScoreboardActivity.class.getName(), started(game));
    // Coming back from the scoreboard shows the another-round message with PLAY visible.
    controller.pause().stop().restart().resume();
    assertEquals("Click 'Play' for another round", text(R.id.messageView));
    assertTrue(playShown());
  }

  @Test
  public void okAfterARoundWithoutRecordLeavesPlayForAnotherRound()
  {
    countdown();
    go();
    // Nothing was guessed, so the round ends as 0 of 1 without a record prompt.
    tick(61);
    assertEquals("Correct Guess : 0 of 1 words", msg());
    press(BUTTON_POSITIVE);
    assertEquals("Click 'Play' for another round", text(R.id.messageView));
    assertTrue(playShown());
    click(R.id.btnStartStop);
    assertEquals("Start Countdown", title());
  }

  @Test
  public void exitAfterAStoppedRoundStartsAgainWithANewWord()
  {
    countdown();
    go();
    // Pressing the start/stop button mid-round stops it before the exit prompt.
    click(R.id.btnStartStop);
    String word = game.getFirstPickedWord();
    game.onBackPressed();
    idle();
    View exit = dialog().findViewById(R.id.promoBtnLeave);
    assertTrue(exits(exit::performClick));
    assertTrue(game.isFinishing());
    restart();
    // The restarted game must pick a different first word, since a word once picked is not drawn
    // again.
    assertNotEquals(word, game.getFirstPickedWord());
  }

  @Test
  public void leavingDuringARoundShowsGamePausedAndOkGoesOn()
  {
    countdown();
    go();
    tick(30);
    // Leaving and returning mid-round brings the Game Paused dialog; a task run while it shows
    // leaves solvedSeconds at 30.
    controller.pause().stop().restart().start().resume();
    idle();
    assertEquals("Game Paused", title());
    GameTimerTask task = new GameTimerTask(game);
    task.run();
    assertEquals(30, game.solvedSeconds);
    press(BUTTON_POSITIVE);
    task.run();
    task.run();
    assertEquals("29", text(R.id.timer));
  }

  @Test
  public void scoreboardListsRecordsAndItsButtonsStartACountdownOrGoBack()
  {
    // Only level 2 has a record, so row 1 reads "No records yet".
    prefs().edit().putInt("SCORE_2", 7).putString("SCORER_2", "ANN").commit();
    ScoreboardActivity board = Robolectric.buildActivity(ScoreboardActivity.class).setup().get();
    assertEquals("No records yet", row(board, "Name1"));
    assertEquals("ANN", row(board, "Name2"));
    assertEquals("7 words in MEDIUM (2 mins)", row(board, "Score2"));
    // The entry tagged "5" stores CRAZY and starts the game, which then opens with a 5-minute
    // prompt.
    board.findViewById(R.id.layoutMenu).findViewWithTag("5").performClick();
    assertEquals("Loading new Countdown game in CRAZY! mode.", ShadowToast.getTextOfLatestToast());
    assertEquals(JumbleActivity.class.getName(), started(board));
    assertTrue(board.isFinishing());
    lists();
    start();
    assertEquals("Start Countdown", title());
    assertEquals("You have 5 minutes" + FULL, msg());
    board = Robolectric.buildActivity(ScoreboardActivity.class).setup().get();
    ((ViewGroup) ((ViewGroup) board.findViewById(R.id.layoutTitle)).getChildAt(0)).getChildAt(0).performClick();
    assertTrue(board.isFinishing());
  }

  @Test
  public void eachLevelHasItsMinutesAndItsOwnRecord()
  {
    for(int n = 1; n <= 5; n++)
      prefs().edit().putInt("SCORE_" + n, 10 + n).commit();
    countdown();
    for(int i = 0; i < 5; i++)
    {
      game.findViewByName("levelBtn" + i).performClick();
      idle();
      // Button i maps to displayed level "12354"[i], e.g. levelBtn3 gives level 5 and levelBtn4
      // gives level 4.
      int n = "12354".charAt(i) - '0';
      assertEquals("You have " + (n == 1 ? "1 minute" : n + " minutes") + FULL + "\n\nCurrent record: " + (10 + n) + " words", msg());
    }
  }

  @Test
  public void resumeTellsTheTimeLeftOrStartsAfreshWhenNoneIsLeft()
  {
    // Stored LEVEL 3 gives the 5-minute round: 300 minus 175 leaves 2 mins 5 secs, 300 minus 255
    // leaves 45 secs, and at 300 nothing is left, so a fresh round starts at 0.
    prefs().edit().putInt("LEVEL", 3).commit();
    countdown();
    go();
    tick(175);
    restart();
    assertEquals("Resume Countdown", title());
    assertEquals("Game Resume : Remaining time 2 mins 5 secs" + FULL, msg());
    go();
    tick(255);
    restart();
    assertEquals("Game Resume : Remaining time 45 secs" + FULL, msg());
    go();
    tick(300);
    restart();
    assertEquals("You have 5 minutes" + FULL, msg());
    assertEquals(0, game.solvedSeconds);
  }

  @Test
  public void theRecordIsComparedAndKeptPerDisplayedLevel()
  {
    prefs().edit().putInt("SCORE_1", 1).putString("SCORER_1", "ANN").commit();
    countdown();
    go();
    // Two words beat the stored record of 1, so the message names the previous holder and the name
    // field starts filled with that name.
    game.correctCount = 2;
    tick(61);
    assertEquals("Previous best : 1 words by ANN\nNew best : 2 words in 1 mins. \n\nPlease enter your name", msg());
    assertEquals("ANN", ((EditText) shadowOf(dialog()).getView()).getText().toString());
    // Cancel keeps the old record of 1.
    press(BUTTON_NEGATIVE);
    assertTrue(playShown());
    assertEquals(1, prefs().getInt("SCORE_1", 0));
    // levelBtn3 is displayed level 5, so a 301-second round ends it and saving goes to SCORE_5.
    click(R.id.levelBtn3);
    go();
    game.correctCount = 1;
    tick(301);
    assertTrue(msg().contains("New best : 1 words in 5 mins."));
    press(BUTTON_POSITIVE);
    assertEquals(1, prefs().getInt("SCORE_5", 0));
  }
}
