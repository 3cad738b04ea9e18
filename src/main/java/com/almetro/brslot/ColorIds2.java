/*
 * Three consecutive color identifiers, 2131230720 to 2131230722, as int constants.
 */
package com.almetro.brslot;

public final class ColorIds2 {
  public static final int COLOR_ID_2131230720 = 2131230720;
  public static final int COLOR_ID_2131230721 = 2131230721;
  public static final int COLOR_ID_2131230722 = 2131230722;
}
