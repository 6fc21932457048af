/*
 * Runs as a background thread that picks one promotion for a PromoImage view and loads its
 * picture. It first shows the default drawable, downloads a text list into the host's files
 * directory and keeps its non-blank lines. A line starting with com. becomes a candidate when its
 * letter code passes PromoImage.isAllowedFor and its package is neither the host's own nor
 * installed. One candidate, or the fallback that is always added, is drawn at random, and the
 * first of its links that decodes to a bitmap replaces the default image through fill. Any early
 * return leaves the default on screen.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meldatia.game.jumblefree.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AdListLoader extends Thread
{
  public final PromoImage view;
  public final AdActivity host;

  public AdListLoader(PromoImage view, final AdActivity host)
  {
    this.view = view;
    this.host = host;
  }

  @Override
  public final void run()
  {
    super.run();
    // The default promo is set before any download, so the view has content even when a later step
    // fails or returns early.
    view.fill("", null, R.drawable.promo_default, null, "");
    File adFile = new File(host.getFilesDir(), "ads.txt");
    // The second URL is tried only when the first download reports failure.
    if(!FileDownloader.download(adFile, "https://promo.example/ads/?id=list")) {
      FileDownloader.download(adFile, "https://drive.google.com/uc?id=FILE_ID");
    }

    // If neither attempt left a file, the run ends with the default promo showing.
    if(!adFile.exists()) return;
    ArrayList strings = new ArrayList();
    // An IOException stops reading, but lines collected before it are still used below.
    try
    {
      BufferedReader bf = new BufferedReader(new FileReader(adFile));
      String line;
      while (true)
      {
        line = bf.readLine();
        if (line == null) break;
        // Trims characters up to ' ' from both ends: i moves forward past leading blanks, then j
        // moves back past trailing ones. For example, "  a b " gives i=2 and j=4, so the text is
        // "a b".
        int i = 0;
        boolean bool1 = false;
        int j = line.length() - 1;
        while (i <= j)
        {
          char ch;
          if(!bool1)
            ch = line.charAt(i);
          else
            ch = line.charAt(j);
          boolean isSpace = ch <= ' ';
          if(!bool1)
          {
            if(!isSpace)
              bool1 = true;
            else
              ++i;
          }
          else
          {
            if(!isSpace) break;
            j -= 1;
          }
        }

        String text = line.subSequence(i, j + 1).toString();
        // A blank or whitespace-only line leaves i past j and an empty text, so it is skipped.
        if(text.length() != 0)
          strings.add(line);
      }
      bf.close();
    }
    catch(IOException e)
    {
    }

    if(strings.isEmpty()) return;

    // Any exception in this block ends the run and leaves the view as it already stands.
    try
    {
      ArrayList imgList = new ArrayList();
      String pkg = host.getPackageName();
      for(Object obj : strings)
      {
        String entry = (String)obj;
        // Only lines starting with com. are read as entries; all other lines are ignored.
        if(entry.startsWith("com."))
        {
          Pattern compile = Pattern.compile("\\s+");
          Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
          CharSequence tabbed = compile.matcher(entry).replaceAll("\t");
          Intrinsics.checkNotNullExpressionValue(tabbed, "replaceAll(...)");
          Pattern compile2 = Pattern.compile("\\t");
          Intrinsics.checkNotNullExpressionValue(compile2, "compile(...)");
          Matcher matcher = compile2.matcher(tabbed);
          List parts;
          if(!matcher.find())
            parts = CollectionsKt.listOf(tabbed.toString());
          else
          {
            ArrayList pieces = new ArrayList(10);
            int start = 0;
            do
            {
              pieces.add(tabbed.subSequence(start, matcher.start()).toString());
              start = matcher.end();
            } while(matcher.find());
            pieces.add(tabbed.subSequence(start, tabbed.length()).toString());
            parts = pieces;
          }
          // drop trailing empty entries
          Collection kept = CollectionsKt.emptyList();
          // Walking back from the end, the first non-empty field at index k leaves nextIndex at k,
          // so take keeps k+1 fields. If every field is empty, kept stays the empty list.
          if(!parts.isEmpty())
          {
            ListIterator it = parts.listIterator(parts.size());
            while(it.hasPrevious())
            {
              if(((String) it.previous()).length() != 0)
              {
                kept = CollectionsKt.take(parts, it.nextIndex() + 1);
                break;
              }
            }
          }
          String[] fields = (String[]) kept.toArray(new String[0]);
          // An entry needs a package, a letter code and at least one more field.
          if(fields.length < 3) continue;
          boolean fromEnd = false;
          int i = 0;
          int j = fields[0].length() - 1;
          while(i <= j)
          {
            char ch;
            if(!fromEnd)
              ch = fields[0].charAt(i);
            else
              ch = fields[0].charAt(j);
            boolean isSpace = ch <= ' ';
            if(!fromEnd)
            {
              if(!isSpace)
                fromEnd = true;
              else
                ++i;
            }
            else
            {
              if(!isSpace) break;
              j -= 1;
            }
          }
          String promoPackage = fields[0].subSequence(i, j + 1).toString();

          fromEnd = false;
          i = 0;
          j = fields[1].length() - 1;
          while(i <= j)
          {
            char ch;
            if(!fromEnd)
              ch = fields[1].charAt(i);
            else
              ch = fields[1].charAt(j);
            boolean isSpace = ch <= ' ';
            if(!fromEnd)
            {
              if(!isSpace)
                fromEnd = true;
              else
                ++i;
            }
            else
            {
              if(!isSpace) break;
              j -= 1;
            }
          }
          String letterCode = fields[1].subSequence(i, j + 1).toString();

          // Entries whose letter code fails isAllowedFor are skipped before any package lookup.
          if(!PromoImage.isAllowedFor(view, letterCode))
            continue;

          ArrayList links = new ArrayList();
          int count = fields.length;
          // A field from index 2 on counts as a link only when its trimmed text starts with http.
          for(int idx = 2; idx < count; idx++)
          {
            fromEnd = false;
            i = 0;
            j = fields[idx].length() - 1;
            while(i <= j)
            {
              char ch2;
              if(!fromEnd)
                ch2 = fields[idx].charAt(i);
              else
                ch2 = fields[idx].charAt(j);
              boolean isSpace = ch2 <= ' ';
              if(!fromEnd)
              {
                if(!isSpace)
                  fromEnd = true;
                else
                  ++i;
              }
              else
              {
                if(!isSpace) break;
                j -= 1;
              }
            }
            String link = fields[idx].subSequence(i, j + 1).toString();
            if(link.startsWith("http"))
              links.add(fields[idx]);
          }
          // The host's own package is never promoted, and getPackageInfo succeeds for installed
          // packages, so only a NameNotFoundException adds a candidate.
          if(!Intrinsics.areEqual(promoPackage, pkg))
          {
            PackageManager packageManager = host.getPackageManager();
            try
            {
              packageManager.getPackageInfo(promoPackage, PackageManager.GET_ACTIVITIES);
            }
            catch(PackageManager.NameNotFoundException ex)
            {
              // only promote apps that are not installed yet
              PromoImage promo = new PromoImage();
              // The package name goes into title and the links into urls, while text stays empty.
              promo.fill(promoPackage, links, 0, null, "");
              imgList.add(promo);
            }
          }
        }
      }
      // The fallback joins the draw, and its null urls leave the default image on screen if it is
      // picked.
      PromoImage fallback = new PromoImage();
      fallback.fill("", null, R.drawable.promo_default, null, "");
      imgList.add(fallback);
      // A list that holds only the fallback means no entry qualified.
      if(imgList.size() == 1) return;
      // Each candidate is equally likely; for example, two promos plus the fallback give each a
      // one-in-three chance.
      Object imgListObj = imgList.get(new Random().nextInt(imgList.size()));
      Intrinsics.checkNotNullExpressionValue(imgListObj, "get(...)");
      PromoImage img = (PromoImage)imgListObj;
      ArrayList urls;
      // URLs are tried in order. A null bitmap from decodeStream moves on to the next URL, and the
      // first bitmap decoded is shown.
      if((urls = img.urls) != null && !urls.isEmpty())
      {
        Iterator iterN = img.urls.iterator();
        Intrinsics.checkNotNullExpressionValue(iterN, "iterator(...)");
        Object next;
        while(iterN.hasNext())
        {
          next = iterN.next();
          Intrinsics.checkNotNullExpressionValue(next, "next(...)");
          String url = (String)next;
          InputStream in = new URL(url).openConnection().getInputStream();
          Bitmap bitmap = BitmapFactory.decodeStream(in);
          in.close();
          if(bitmap != null)
          {
            view.fill(img.title, null, 0, bitmap, img.text);
            break;
          }
        }
      }
    }
    catch (Exception e)
    {

    }
  }
}
