package collections;

import java.util.ArrayList;
import java.util.List;

public final class CollectionOps
{
  /**
   * The first n items of list, as a new list.
   */
  public static List take(int n, List list)
  {
    return new ArrayList(list.subList(0, Math.min(n, list.size())));
  }
}
