/*
 * Drives the speech button under Robolectric and checks what the game does with recognizer
 * results. speak taps the button, confirms the help dialog if it is showing, and returns the
 * intent the game started. hear hands that intent back through receiveResult with a result code
 * and an optional results list. play chains words, start, type and hear for the one word CAT, and
 * tests then check answer(), game.correctCount and the latest toast's text2 view.
 */
package com.meldatia.game.jumblefree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SpeechTest extends GameTest
{
  private Intent speak()
  {
    click(R.id.btnSpeech);
    AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
    // The help dialog appears only on the first tap, so Continue is pressed only while it shows,
    // and idle runs what the click posted before the intent is read.
    if(help != null && help.isShowing())
    {
      help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      idle();
    }
    // Gives null when nothing was started, as when no recognizer resolves the intent.
    return shadowOf(game).getNextStartedActivity();
  }

  private void hear(int code, String... heard)
  {
    Intent data = new Intent();
    // A null varargs array, as the last test passes, leaves the results extra out entirely rather
    // than empty.
    if(heard != null)
      data.putStringArrayListExtra("android.speech.extra.RESULTS", new ArrayList<>(Arrays.asList(heard)));
    shadowOf(game).receiveResult(speak(), code, data);
    idle();
  }

  private String toast()
  {
    return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text2)).getText().toString();
  }

  private void play(String typed, String... heard)
  {
    words(0, "CAT~a pet");
    start();
    type(typed);
    hear(Activity.RESULT_OK, heard);
  }

  @Test
  public void firstTapExplainsAndContinueStartsTheRecognizerLaterTapsStartItAtOnce()
  {
    start();
    click(R.id.btnSpeech);
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Speak the Word...", shadowOf(d).getTitle());
    assertTrue(shadowOf(d).getMessage().toString().startsWith("Wait for the mic icon"));
    assertNull(shadowOf(game).getNextStartedActivity());
    Intent i = speak();
    assertEquals("android.speech.action.RECOGNIZE_SPEECH", i.getAction());
    assertEquals("Speak or Spell the Word", i.getStringExtra("android.speech.extra.PROMPT"));
    restart();
    click(R.id.btnSpeech);
    assertEquals(i.getAction(), shadowOf(game).getNextStartedActivity().getAction());
    // The later tap built no new dialog, since the latest one is still the first tap's.
    assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void withoutARecognizerAToastSaysSo()
  {
    start();
    // With activity checking on, starting an intent that no activity resolves throws
    // ActivityNotFoundException and records nothing, so speak gets null.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    assertNull(speak());
    assertTrue(toast().startsWith("Unable to invoke speech input. Check"));
  }

  @Test
  public void aCorrectWordSpelledOutIsTypedAndChecked()
  {
    // DOG is skipped and the spelled-out c a t is read as CAT, which counts as correct.
    play("", "dog", "c a t");
    assertEquals("CAT", answer());
    assertEquals(1, game.correctCount);
  }

  @Test
  public void lettersThatCompleteAPartlyTypedAnswerAreTyped()
  {
    play("C", "AT");
    assertEquals("CAT", answer());
    assertEquals(1, game.correctCount);
  }

  @Test
  public void anAnagramIsTypedIn()
  {
    play("", "ACT");
    assertEquals("ACT", answer());
    assertEquals(0, game.correctCount);
  }

  @Test
  public void otherwiseNoMatchListsTheRejectedWords()
  {
    play("", "DOG", "BIRD");
    assertEquals("---", answer());
    assertEquals("No match! Please say or spell out the word clearly and completely.\n\nRejected words:\nDOG, BIRD, ...", toast());
  }

  @Test
  public void aCorrectReadingBeatsAnEarlierAnagramWholeOrAsBlankLetters()
  {
    // With T typed, ACT comes first but CAT wins as the correct word.
    play("T", "ACT", "CAT");
    assertEquals("CAT", answer());
    words(0, "DOG~a pet");
    wait(1000);
    game = controller.get();
    type("D");
    // With D typed, GO is passed over and OG, filling the two blanks, gives DOG.
    hear(Activity.RESULT_OK, "GO", "OG");
    assertEquals("DOG", answer());
  }

  @Test
  public void onlyElevenRejectsAreListedACancelDoesNothingAndAMissingListIsReported()
  {
    play("", "A", "B", "C1", "D", "E", "F", "G", "H", "I", "J", "K", "L");
    // Twelve words are heard but only the first eleven are listed before the ellipsis.
    assertTrue(toast().endsWith("\nA, B, C1, D, E, F, G, H, I, J, K, ..."));
    ShadowToast.reset();
    hear(Activity.RESULT_CANCELED, "CAT");
    assertNull(ShadowToast.getLatestToast());
    assertEquals("---", answer());
    hear(Activity.RESULT_OK, (String[]) null);
    assertEquals("Unable to process speech input", toast());
  }
}
