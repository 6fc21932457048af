/*
 * Mutable record for one promotion (title, icon resource, link list, bitmap and text), set in one
 * step by fill, plus a static letter-code filter.
 */
package app.ui;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.TimeZone;


public final class PromoImage
{
  public int iconRes;
  public String title;
  public ArrayList urls;
  public Bitmap image;
  public String text;

  public static final boolean isAllowedFor(PromoImage self, String s)
  {
    boolean allowed = false;
    // 19800000 ms is the raw offset of UTC+05:30
    if((!s.contains("R") || "GAI".contains("R")) && (s.contains("I") ? ("GAI".contains("I") && TimeZone.getDefault().getRawOffset() == 19800000) : (s.contains("G") && "GAI".contains("G")) || (s.contains("A") && "GAI".contains("A"))))
      allowed = true;
    return allowed;
  }

  public final void fill(String title, ArrayList urls, int iconRes, Bitmap image, String text)
  {
    this.iconRes = iconRes;
    this.title = title;
    this.urls = urls;
    this.image = image;
    this.text = text;
  }
}
