/*
 * Holds one string identifier, 2131296256, as an int constant.
 */
package com.almetro.brslot;

public final class StringIds {
  public static final int STRING_ID_2131296256 = 2131296256;
}
