// Stand-in for kotlin-stdlib's obfuscated collection helpers: hands on to kotlin.collections.CollectionsKt.
package e.l;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class g {
  private g() {
  }

  /** listOf(element). */
  public static <T> List<T> a(T element) {
    return CollectionsKt.listOf(element);
  }
}
