/*
 * Holds 82 drawable identifiers as public int constants, each named after its value, for other
 * code to reference by name.
 */
package com.almetro.brslot;

/**
 * The 82 values cover every integer from 2130837504 to 2130837585 once, declared in four runs
 * rather than in numeric order; the compiler would not reject two fields with the same value, so a
 * new one must be checked against the whole list, and since these constants are inlined into the
 * classes that read them, a changed value only reaches those classes once they are recompiled.
 */
public final class DrawableIds {
  /**
   * First run: ascending from 2130837529 through 2130837584, 56 values, one per line.
   */
  public static final int DRAWABLE_ID_2130837529 = 2130837529;
  public static final int DRAWABLE_ID_2130837530 = 2130837530;
  public static final int DRAWABLE_ID_2130837531 = 2130837531;
  public static final int DRAWABLE_ID_2130837532 = 2130837532;
  public static final int DRAWABLE_ID_2130837533 = 2130837533;
  public static final int DRAWABLE_ID_2130837534 = 2130837534;
  public static final int DRAWABLE_ID_2130837535 = 2130837535;
  public static final int DRAWABLE_ID_2130837536 = 2130837536;
  public static final int DRAWABLE_ID_2130837537 = 2130837537;
  public static final int DRAWABLE_ID_2130837538 = 2130837538;
  public static final int DRAWABLE_ID_2130837539 = 2130837539;
  public static final int DRAWABLE_ID_2130837540 = 2130837540;
  public static final int DRAWABLE_ID_2130837541 = 2130837541;
  public static final int DRAWABLE_ID_2130837542 = 2130837542;
  public static final int DRAWABLE_ID_2130837543 = 2130837543;
  public static final int DRAWABLE_ID_2130837544 = 2130837544;
  public static final int DRAWABLE_ID_2130837545 = 2130837545;
  public static final int DRAWABLE_ID_2130837546 = 2130837546;
  public static final int DRAWABLE_ID_2130837547 = 2130837547;
  public static final int DRAWABLE_ID_2130837548 = 2130837548;
  public static final int DRAWABLE_ID_2130837549 = 2130837549;
  public static final int DRAWABLE_ID_2130837550 = 2130837550;
  public static final int DRAWABLE_ID_2130837551 = 2130837551;
  public static final int DRAWABLE_ID_2130837552 = 2130837552;
  public static final int DRAWABLE_ID_2130837553 = 2130837553;
  public static final int DRAWABLE_ID_2130837554 = 2130837554;
  public static final int DRAWABLE_ID_2130837555 = 2130837555;
  public static final int DRAWABLE_ID_2130837556 = 2130837556;
  public static final int DRAWABLE_ID_2130837557 = 2130837557;
  public static final int DRAWABLE_ID_2130837558 = 2130837558;
  public static final int DRAWABLE_ID_2130837559 = 2130837559;
  public static final int DRAWABLE_ID_2130837560 = 2130837560;
  public static final int DRAWABLE_ID_2130837561 = 2130837561;
  public static final int DRAWABLE_ID_2130837562 = 2130837562;
  public static final int DRAWABLE_ID_2130837563 = 2130837563;
  public static final int DRAWABLE_ID_2130837564 = 2130837564;
  public static final int DRAWABLE_ID_2130837565 = 2130837565;
  public static final int DRAWABLE_ID_2130837566 = 2130837566;
  public static final int DRAWABLE_ID_2130837567 = 2130837567;
  public static final int DRAWABLE_ID_2130837568 = 2130837568;
  public static final int DRAWABLE_ID_2130837569 = 2130837569;
  public static final int DRAWABLE_ID_2130837570 = 2130837570;
  public static final int DRAWABLE_ID_2130837571 = 2130837571;
  public static final int DRAWABLE_ID_2130837572 = 2130837572;
  public static final int DRAWABLE_ID_2130837573 = 2130837573;
  public static final int DRAWABLE_ID_2130837574 = 2130837574;
  public static final int DRAWABLE_ID_2130837575 = 2130837575;
  public static final int DRAWABLE_ID_2130837576 = 2130837576;
  public static final int DRAWABLE_ID_2130837577 = 2130837577;
  public static final int DRAWABLE_ID_2130837578 = 2130837578;
  public static final int DRAWABLE_ID_2130837579 = 2130837579;
  public static final int DRAWABLE_ID_2130837580 = 2130837580;
  public static final int DRAWABLE_ID_2130837581 = 2130837581;
  public static final int DRAWABLE_ID_2130837582 = 2130837582;
  public static final int DRAWABLE_ID_2130837583 = 2130837583;
  public static final int DRAWABLE_ID_2130837584 = 2130837584;
  /**
   * Second run starts at the lowest value of the block and climbs to 2130837519, 16 values.
   */
  public static final int DRAWABLE_ID_2130837504 = 2130837504;
  public static final int DRAWABLE_ID_2130837505 = 2130837505;
  public static final int DRAWABLE_ID_2130837506 = 2130837506;
  public static final int DRAWABLE_ID_2130837507 = 2130837507;
  public static final int DRAWABLE_ID_2130837508 = 2130837508;
  public static final int DRAWABLE_ID_2130837509 = 2130837509;
  public static final int DRAWABLE_ID_2130837510 = 2130837510;
  public static final int DRAWABLE_ID_2130837511 = 2130837511;
  public static final int DRAWABLE_ID_2130837512 = 2130837512;
  public static final int DRAWABLE_ID_2130837513 = 2130837513;
  public static final int DRAWABLE_ID_2130837514 = 2130837514;
  public static final int DRAWABLE_ID_2130837515 = 2130837515;
  public static final int DRAWABLE_ID_2130837516 = 2130837516;
  public static final int DRAWABLE_ID_2130837517 = 2130837517;
  public static final int DRAWABLE_ID_2130837518 = 2130837518;
  public static final int DRAWABLE_ID_2130837519 = 2130837519;
  /**
   * The highest value, 2130837585, sits here between the second and fourth runs instead of after
   * 2130837584 at the end of the first run.
   */
  public static final int DRAWABLE_ID_2130837585 = 2130837585;
  /**
   * Fourth run, 2130837520 to 2130837528, fills the gap between the second run and the start of
   * the first, so 56 + 16 + 1 + 9 gives the 82 fields.
   */
  public static final int DRAWABLE_ID_2130837520 = 2130837520;
  public static final int DRAWABLE_ID_2130837521 = 2130837521;
  public static final int DRAWABLE_ID_2130837522 = 2130837522;
  public static final int DRAWABLE_ID_2130837523 = 2130837523;
  public static final int DRAWABLE_ID_2130837524 = 2130837524;
  public static final int DRAWABLE_ID_2130837525 = 2130837525;
  public static final int DRAWABLE_ID_2130837526 = 2130837526;
  public static final int DRAWABLE_ID_2130837527 = 2130837527;
  /**
   * Last declared field, value 2130837528, offset 24 from the lowest value 2130837504; any field's
   * offset is its value minus that base.
   */
  public static final int DRAWABLE_ID_2130837528 = 2130837528;
}
