package com.meldatia.game.jumblefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartTest extends GameTest
{
  @Test
  public void theBoardShowsAWordOfTheLevelAsLettersAndOneBlankPerLetter() throws Exception
  {
    start();
    Resources res = game.getResources();
    List<String> easy = new ArrayList<>();
    try(BufferedReader r = new BufferedReader(new InputStreamReader(res.openRawResource(R.raw.easy))))
    {
      for(String line; (line = r.readLine()) != null; )
        easy.add(line.split("~")[0].split("\\|")[0]);
    }
    String word = game.getFirstPickedWord();
    assertTrue(word, easy.contains(word));
    assertEquals(word.replaceAll(".", "-"), answer());
    char[] shown = letters().toCharArray();
    char[] expected = word.toCharArray();
    java.util.Arrays.sort(shown);
    java.util.Arrays.sort(expected);
    assertEquals(new String(expected), new String(shown));
  }
}
