/*
 * Preferences come from the default shared preferences bound in onCreate, and isLandscape,
 * loadTheme and computeScreenSize all read them, so onCreate must run before any of them.
 * computeScreenSize turns the display metrics into screenWidth, screenHeight and baseSize, which
 * callers then pass to the sizing helpers. Those helpers all end in sizeButton, which changes a
 * width, height or text size only when that value is positive. Sounds are loaded once into a pool
 * and played by their position in the array given to loadSounds, and every save helper commits at
 * once.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.ump.ConsentInformation;
import com.meldatia.game.jumblefree.R;

/**
 * What the game screen and the scoreboard share: preferences, skins, sounds, screen size and view
 * sizing helpers.
 */
public class GameActivityBase extends AdActivity implements PurchasesUpdatedListener
{
  /**
   * Colours are "#rrggbb". Every skin uses the same answer and thumbnail backgrounds and the seven
   * action button images, in actionButtonIds order.
   */
  public static final class Skin
  {
    public final String name, letterColor, shadowColor, disabledColor, disabledShadowColor, answerColor,
        highlightColor, messageColor, linkColor, textColor;
    public final int letterBackground, backgroundRes;
    public final int answerBackground = R.drawable.answer_bg;
    public final int thumbBackground = R.drawable.thumb_bg;
    public final int[] buttonImages = {R.drawable.hint, R.drawable.shuffle, R.drawable.backspace,
        R.drawable.meaning, R.drawable.giveup, R.drawable.speech, R.drawable.clear};

    // colours lists letter, shadow, disabled, disabled shadow, answer, highlight, message, link and
    // text, separated by spaces
    Skin(String name, String colours, int letterBackground, int backgroundRes)
    {
      // Nine space-separated entries are read by position, so a list with fewer throws
      // ArrayIndexOutOfBoundsException at the first missing index.
      String[] c = colours.split(" ");
      this.name = name;
      letterColor = c[0];
      shadowColor = c[1];
      disabledColor = c[2];
      disabledShadowColor = c[3];
      answerColor = c[4];
      highlightColor = c[5];
      messageColor = c[6];
      linkColor = c[7];
      textColor = c[8];
      this.letterBackground = letterBackground;
      this.backgroundRes = backgroundRes;
    }
  }

  public SharedPreferences settings;
  /**
   * The position in this array is the number stored under "SKIN", so "paper" at index 0 is what
   * loadTheme picks when nothing is stored.
   */
  public final Skin[] skins = {
      new Skin("paper", "#202020 #ffffff #b0b0b0 #e0e0e0 #404040 #c02020 #303030 #1040c0 #202020", R.drawable.tile_1, R.drawable.board_1),
      new Skin("blackboard", "#103010 #ffffff #a0b0a0 #e0e0e0 #204020 #c02020 #f0f0e0 #ffe060 #202020", R.drawable.tile_2, R.drawable.board_2),
      new Skin("ocean", "#002050 #ffffff #90a0c0 #e0e8f0 #103060 #d04000 #ffffff #ffe060 #102040", R.drawable.tile_3, R.drawable.board_3),
      new Skin("wood", "#402000 #ffffff #b09070 #f0e0d0 #402000 #c02020 #ffffff #ffe060 #402000", R.drawable.tile_4, R.drawable.board_4),
      new Skin("sunset", "#500020 #ffffff #c090a0 #f0e0e8 #500020 #2040c0 #ffffff #ffff80 #500020", R.drawable.tile_5, R.drawable.board_5),
      new Skin("forest", "#103000 #ffffff #90a080 #e0f0d0 #103000 #c02020 #ffffff #ffe060 #103000", R.drawable.tile_6, R.drawable.board_6),
      new Skin("candy", "#400040 #ffffff #c0a0c0 #f0e0f0 #400040 #2060c0 #202020 #8000a0 #400040", R.drawable.tile_7, R.drawable.board_7),
      new Skin("night", "#101030 #ffffff #9090b0 #e0e0f0 #101030 #c02020 #f0f0ff #80d0ff #101030", R.drawable.tile_8, R.drawable.board_8),
      new Skin("sand", "#403010 #ffffff #b0a080 #f0e8d0 #403010 #c02020 #202020 #a04000 #403010", R.drawable.tile_9, R.drawable.board_9)
  };
  public Skin skin;
  public boolean isMute;
  public View contentView;
  public int screenWidth;
  public int screenHeight;
  /**
   * The shorter side of the screen, e.g. 1080 for a 1080 by 1920 display in either orientation.
   */
  public int baseSize;
  // Countdown records per displayed level 1 to 5, which is also the round's minutes.
  public final String[] levelLabels = {"", "EASY (1 min)", "MEDIUM (2 mins)", "TOUGH (3 mins)", "MIXED (4 mins)", "CRAZY (5 mins)"};
  public ConsentInformation consentInformation;
  public Z0.P_2 billingHelper;
  private SoundPool soundPool;
  private int[] soundIds;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Must come before the next line, which reads the orientation flag from these preferences.
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // With no stored flag isLandscape gives false, so the game starts in portrait.
    setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  public AdActivity getActivityContext()
  {
    return activity;
  }

  public void run()
  {
    computeScreenSize();
  }

  /**
   * Width and height follow the saved orientation, so a landscape game is laid out wide even
   * before the display turns.
   */
  public void computeScreenSize()
  {
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int w = metrics.widthPixels;
    int h = metrics.heightPixels;
    // Example: a display reporting 1080 by 1920 with the landscape flag set gives true != false,
    // so the sides swap to width 1920 and height 1080.
    if(isLandscape() != (w > h))
    {
      w = metrics.heightPixels;
      h = metrics.widthPixels;
    }
    screenWidth = w;
    screenHeight = h;
    baseSize = Math.min(w, h);
  }

  public boolean isLandscape()
  {
    return prefs.getBoolean("ORIENTATION_LANDSCAPE", false);
  }

  public void loadTheme()
  {
    // The stored index must lie from 0 to 8; any other value throws.
    skin = skins[prefs.getInt("SKIN", 0)];
  }

  public void loadSounds(int[] ids)
  {
    // At most three sounds play together.
    soundPool = new SoundPool.Builder().setMaxStreams(3).build();
    soundIds = new int[ids.length];
    // soundIds[i] holds the pool's id for ids[i], so playSound takes a position in the array given
    // here, not a resource id.
    for(int i = 0; i < ids.length; i++)
      soundIds[i] = soundPool.load(this, ids[i], 1);
  }

  public void playSound(int i)
  {
    // Before loadSounds the pool is null and nothing plays; isMute also silences every call.
    if(!isMute && soundPool != null)
      soundPool.play(soundIds[i], 1f, 1f, 1, 0, 1f);
  }

  public void saveInt(String key, int value)
  {
    // commit writes before returning, so a value saved here is already stored when the next line
    // reads it.
    prefs.edit().putInt(key, value).commit();
  }

  public void saveString(String key, String value)
  {
    prefs.edit().putString(key, value).commit();
  }

  public void saveFlag(String key, boolean value)
  {
    prefs.edit().putBoolean(key, value).commit();
  }

  public void setButtonImage(int viewId, int drawableId)
  {
    findViewById(viewId).setBackgroundResource(drawableId);
  }

  /**
   * Ids with no view on this screen are passed over.
   */
  public void hideViews(int... ids)
  {
    for(int id : ids)
    {
      // findViewById gives null for an id with no view, which is why that case is skipped.
      View v = findViewById(id);
      if(v != null)
        v.setVisibility(View.GONE);
    }
  }

  public void showView(int id)
  {
    // The id must belong to a view on this screen.
    findViewById(id).setVisibility(View.VISIBLE);
  }

  @Override
  public void showAdSpace(int viewId)
  {
    showView(viewId);
  }

  @Override
  public void hideAdSpace(int viewId)
  {
    hideViews(viewId);
  }

  public void sizeViewById(int id, int width, int height, int textSize)
  {
    setViewSize(findViewById(id), width, height, textSize);
  }

  public void sizeViews(int[] ids, int width, int height, int textSize)
  {
    for(int id : ids)
      sizeViewById(id, width, height, textSize);
  }

  public void setViewSize(View v, int width, int height, int textSize)
  {
    resizeView(v, width, height);
    if(textSize > 0)
      setTextSizePx(v, textSize);
  }

  public void resizeView(View v, int width, int height)
  {
    // A text size of 0 makes sizeButton change only the dimensions.
    sizeButton(v, width, height, 0);
  }

  public void setMarginScale(View v, int margin)
  {
    // The view's parent must give it margin layout params, or the cast throws ClassCastException.
    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
    p.setMargins(margin, margin, margin, margin);
    v.setLayoutParams(p);
  }

  public View findViewByName(String name)
  {
    // The name is resolved as an id resource in the app's package at run time, e.g. "levelBtn2".
    return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
  }

  /**
   * State 0 shows the loading note while a new game is being started; any other state hides it.
   */
  public void setLoadingState(int state)
  {
    View v = findViewById(R.id.loadingView);
    if(v != null)
      v.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
  }

  public void showToast(String msg)
  {
    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
  }

  public void showAlert(String msg)
  {
    new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("OK", null).show();
  }

  /**
   * Tiles the skin's background over the screen.
   */
  public void onCreateDrawableButtons()
  {
    BitmapDrawable bg = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), skin.backgroundRes));
    // Repeating on both axes lets a small bitmap cover any screen size; loadTheme and contentView
    // must be set before this runs.
    bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    contentView.setBackground(bg);
  }

  /**
   * A Pro game has nothing to buy, so the menu drops the remove-ads entry.
   */
  public void setupMenus()
  {
    if(isPro)
      hideViews(R.id.imgRemoveAds, R.id.removeAdsLabel);
  }

  public void onLayoutReady()
  {
    // Any state other than 0 hides the loading note, so layout completion clears it.
    setLoadingState(1);
  }

  /**
   * A record saved from the scoreboard starts the game afresh.
   */
  public void handleResult()
  {
    recreate();
  }

  public static String formatTimeUnit(int n)
  {
    // One digit gets a leading zero, e.g. 5 gives "05" while 12 stays "12".
    return n < 10 ? "0" + n : String.valueOf(n);
  }

  public static void setTextSizePx(View v, int px)
  {
    // Views that are not TextView keep their size; pixel units keep the size independent of the
    // user's font scale.
    if(v instanceof TextView)
      ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
  }

  public static void sizeButton(View v, int width, int height, int textSize)
  {
    ViewGroup.LayoutParams p = v.getLayoutParams();
    // Zero leaves that dimension as the layout set it, so sizeButton(v, 0, 100, 0) changes only
    // the height.
    if(width > 0)
      p.width = width;
    if(height > 0)
      p.height = height;
    // Setting the params again is what makes the view lay out with the new values.
    v.setLayoutParams(p);
    if(textSize > 0)
      setTextSizePx(v, textSize);
  }
}
