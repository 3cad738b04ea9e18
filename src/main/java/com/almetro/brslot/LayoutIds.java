/*
 * Holds 18 layout identifiers as public int constants, each named after its value.
 */
package com.almetro.brslot;

/**
 * The values are declared in ascending order and run without gaps from 2130903040 to 2130903057,
 * 18 in all; each is inlined into callers at compile time, so changes need those callers rebuilt.
 */
public final class LayoutIds {
  public static final int LAYOUT_ID_2130903040 = 2130903040;
  public static final int LAYOUT_ID_2130903041 = 2130903041;
  public static final int LAYOUT_ID_2130903042 = 2130903042;
  public static final int LAYOUT_ID_2130903043 = 2130903043;
  public static final int LAYOUT_ID_2130903044 = 2130903044;
  public static final int LAYOUT_ID_2130903045 = 2130903045;
  public static final int LAYOUT_ID_2130903046 = 2130903046;
  public static final int LAYOUT_ID_2130903047 = 2130903047;
  public static final int LAYOUT_ID_2130903048 = 2130903048;
  public static final int LAYOUT_ID_2130903049 = 2130903049;
  public static final int LAYOUT_ID_2130903050 = 2130903050;
  public static final int LAYOUT_ID_2130903051 = 2130903051;
  public static final int LAYOUT_ID_2130903052 = 2130903052;
  public static final int LAYOUT_ID_2130903053 = 2130903053;
  public static final int LAYOUT_ID_2130903054 = 2130903054;
  public static final int LAYOUT_ID_2130903055 = 2130903055;
  public static final int LAYOUT_ID_2130903056 = 2130903056;
  public static final int LAYOUT_ID_2130903057 = 2130903057;
}
