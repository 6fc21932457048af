package runtime;

/**
 * Null checks and comparisons that the listeners and the promo loader call.
 */
public final class Checks
{
  public static void checkValue(Object value, String expression)
  {
    if(value == null)
      throw new NullPointerException(expression + " must not be null");
  }

  public static void checkNotNull(Object value)
  {
    if(value == null)
      throw new NullPointerException();
  }

  public static void checkParameter(Object value, String name)
  {
    if(value == null)
      throw new NullPointerException("Parameter " + name + " must not be null");
  }

  public static int compare(char a, char b)
  {
    return a - b;
  }

  public static boolean areEqual(Object a, Object b)
  {
    return a == null ? b == null : a.equals(b);
  }
}
