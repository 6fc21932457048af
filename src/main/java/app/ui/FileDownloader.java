package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class FileDownloader
{
  /**
   * Saves what url serves into file, through a temporary file so that a failed download leaves
   * the old file as it was. True when the file was saved.
   */
  public static boolean download(File file, String url)
  {
    // Kept beside the target so the final rename stays within one directory.
    File part = new File(file.getPath() + ".part");
    try(InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part))
    {
      byte[] buffer = new byte[8192];
      int n;
      while((n = in.read(buffer)) > 0)
        out.write(buffer, 0, n);
    }
    catch(Exception e)
    {
      // Try-with-resources has already closed both streams here, so the partial file can be
      // removed.
      part.delete();
      return false;
    }
    return part.renameTo(file);
  }
}
