package text;

/**
 * String tests that the listeners and the promo loader call.
 */
public final class StringOps
{
  public static boolean contains(String s, String part)
  {
    return s.contains(part);
  }

  public static boolean startsWith(String s, String prefix)
  {
    return s.startsWith(prefix);
  }

  /**
   * Turns each '*' of s into c: "***" with '-' gives "---".
   */
  public static String withSeparator(String s, char c)
  {
    return s.replace('*', c);
  }
}
