/*
 * Holds 43 animation identifiers as public int constants, each named after its own value, so other
 * code can refer to them by name.
 */
package com.almetro.brslot;

/**
 * The values form one unbroken block from 2130968576 to 2130968618 with no repeats, but are
 * declared out of numeric order; a new constant outside that block or a duplicate would break that
 * pattern.
 */
public final class AnimationIds {
  /**
   * Each field is a static final int set from a literal, so Java inlines the value into every
   * class that reads it; changing a value means recompiling those classes as well as this one.
   */
  public static final int ANIMATION_ID_2130968610 = 2130968610;
  public static final int ANIMATION_ID_2130968608 = 2130968608;
  public static final int ANIMATION_ID_2130968614 = 2130968614;
  public static final int ANIMATION_ID_2130968612 = 2130968612;
  public static final int ANIMATION_ID_2130968613 = 2130968613;
  public static final int ANIMATION_ID_2130968582 = 2130968582;
  public static final int ANIMATION_ID_2130968616 = 2130968616;
  public static final int ANIMATION_ID_2130968578 = 2130968578;
  public static final int ANIMATION_ID_2130968579 = 2130968579;
  public static final int ANIMATION_ID_2130968577 = 2130968577;
  public static final int ANIMATION_ID_2130968604 = 2130968604;
  public static final int ANIMATION_ID_2130968615 = 2130968615;
  public static final int ANIMATION_ID_2130968580 = 2130968580;
  /**
   * Lowest value of the block; a constant's offset is its value minus 2130968576, e.g. 2130968610
   * at the top of the class sits at offset 34.
   */
  public static final int ANIMATION_ID_2130968576 = 2130968576;
  public static final int ANIMATION_ID_2130968581 = 2130968581;
  /**
   * Highest value, offset 42, which makes 43 values in all, matching the 43 fields.
   */
  public static final int ANIMATION_ID_2130968618 = 2130968618;
  public static final int ANIMATION_ID_2130968617 = 2130968617;
  public static final int ANIMATION_ID_2130968587 = 2130968587;
  public static final int ANIMATION_ID_2130968588 = 2130968588;
  public static final int ANIMATION_ID_2130968584 = 2130968584;
  public static final int ANIMATION_ID_2130968585 = 2130968585;
  public static final int ANIMATION_ID_2130968586 = 2130968586;
  public static final int ANIMATION_ID_2130968583 = 2130968583;
  public static final int ANIMATION_ID_2130968607 = 2130968607;
  public static final int ANIMATION_ID_2130968609 = 2130968609;
  public static final int ANIMATION_ID_2130968591 = 2130968591;
  public static final int ANIMATION_ID_2130968590 = 2130968590;
  public static final int ANIMATION_ID_2130968593 = 2130968593;
  public static final int ANIMATION_ID_2130968597 = 2130968597;
  public static final int ANIMATION_ID_2130968601 = 2130968601;
  public static final int ANIMATION_ID_2130968600 = 2130968600;
  public static final int ANIMATION_ID_2130968594 = 2130968594;
  public static final int ANIMATION_ID_2130968598 = 2130968598;
  public static final int ANIMATION_ID_2130968589 = 2130968589;
  public static final int ANIMATION_ID_2130968595 = 2130968595;
  public static final int ANIMATION_ID_2130968592 = 2130968592;
  public static final int ANIMATION_ID_2130968606 = 2130968606;
  public static final int ANIMATION_ID_2130968596 = 2130968596;
  public static final int ANIMATION_ID_2130968603 = 2130968603;
  public static final int ANIMATION_ID_2130968602 = 2130968602;
  public static final int ANIMATION_ID_2130968599 = 2130968599;
  public static final int ANIMATION_ID_2130968605 = 2130968605;
  public static final int ANIMATION_ID_2130968611 = 2130968611;
}
