/*
 * Checks the word drawn at game start against the easy list read from the raw resource. One test
 * compares the blank answer and the shown letters with that word. The other first stores the
 * list's first 100 words as used, and a watchdog thread replaces cache[0] if start hangs.
 */
package com.meldatia.game.jumblefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import app.ui.JumbleApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends GameTest
{
  private static List<String> easyWords() throws Exception
  {
    List<String> easy = new ArrayList<>();
    try(BufferedReader r = new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.easy))))
    {
      for(String line; (line = r.readLine()) != null; )
        easy.add(line.split("~")[0].split("\\|")[0]);
    }
    return easy;
  }

  @Test
  public void theBoardShowsAWordOfTheLevelAsLettersAndOneBlankPerLetter() throws Exception
  {
    start();
    String word = game.getFirstPickedWord();
    assertTrue(word, easyWords().contains(word));
    // One dash per letter, so CAT gives ---.
    assertEquals(word.replaceAll(".", "-"), answer());
    char[] shown = letters().toCharArray();
    char[] expected = word.toCharArray();
    // Sorting both makes order irrelevant, so the board must show exactly the word's letters in
    // some order.
    java.util.Arrays.sort(shown);
    java.util.Arrays.sort(expected);
    assertEquals(new String(expected), new String(shown));
  }

  @Test
  public void aLevelWhoseLast100WordsWereAllPlayedStillGivesANewWord() throws Exception
  {
    List<String> easy = easyWords();
    List<String> played = easy.subList(0, 100);
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("USED_WORDS", String.join("~", played)).putInt("USED_COUNT", 0).commit();
    // Timeout: a draw that still spins after 20 s is handed a word that fails the test.
    Thread timeout = new Thread(() -> {
      try
      {
        Thread.sleep(20000);
        JumbleApplication.cache[0] = new String[]{"TIMEOUT~"};
      }
      catch(InterruptedException e) {}
    });
    timeout.start();
    start();
    // Interrupting ends the sleep early, so cache[0] is left alone once start returns.
    timeout.interrupt();
    String word = game.getFirstPickedWord();
    assertFalse(word, played.contains(word) || word.equals("TIMEOUT"));
    assertTrue(word, easy.contains(word));
  }
}
