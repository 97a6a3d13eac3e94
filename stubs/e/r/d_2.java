// Stand-in for kotlin-stdlib's obfuscated text helpers: hands on to kotlin.text.StringsKt.
package e.r;

import kotlin.text.StringsKt;

public final class d_2 {
  private d_2() {
  }

  /** CharSequence.contains(other, ignoreCase = false) as called through its default-argument bridge. */
  public static boolean g(CharSequence a, CharSequence b, boolean ignoreCase, int mask, Object marker) {
    return StringsKt.contains(a, b, (mask & 2) == 0 && ignoreCase);
  }
}
