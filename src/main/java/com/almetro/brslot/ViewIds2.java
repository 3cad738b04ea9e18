/*
 * Holds 60 view identifiers as public int constants, each named after its value, for other code to
 * refer to by name.
 */
package com.almetro.brslot;

/**
 * The values cover every integer from 2131165184 to 2131165243 exactly once, but are declared in
 * no numeric order, so checking whether a value is used needs the whole list; the compiler does
 * not reject two fields with the same value.
 */
public final class ViewIds2 {
  /**
   * Static final int fields set from literals are inlined by Java into the classes that read them,
   * so a changed value only reaches callers after they are recompiled.
   */
  public static final int VIEW_ID_2131165208 = 2131165208;
  public static final int VIEW_ID_2131165207 = 2131165207;
  public static final int VIEW_ID_2131165205 = 2131165205;
  public static final int VIEW_ID_2131165204 = 2131165204;
  public static final int VIEW_ID_2131165209 = 2131165209;
  public static final int VIEW_ID_2131165192 = 2131165192;
  public static final int VIEW_ID_2131165193 = 2131165193;
  public static final int VIEW_ID_2131165194 = 2131165194;
  public static final int VIEW_ID_2131165216 = 2131165216;
  public static final int VIEW_ID_2131165215 = 2131165215;
  public static final int VIEW_ID_2131165214 = 2131165214;
  public static final int VIEW_ID_2131165213 = 2131165213;
  public static final int VIEW_ID_2131165211 = 2131165211;
  public static final int VIEW_ID_2131165212 = 2131165212;
  public static final int VIEW_ID_2131165210 = 2131165210;
  public static final int VIEW_ID_2131165222 = 2131165222;
  public static final int VIEW_ID_2131165221 = 2131165221;
  public static final int VIEW_ID_2131165220 = 2131165220;
  public static final int VIEW_ID_2131165219 = 2131165219;
  public static final int VIEW_ID_2131165223 = 2131165223;
  public static final int VIEW_ID_2131165226 = 2131165226;
  public static final int VIEW_ID_2131165225 = 2131165225;
  public static final int VIEW_ID_2131165224 = 2131165224;
  public static final int VIEW_ID_2131165227 = 2131165227;
  public static final int VIEW_ID_2131165218 = 2131165218;
  public static final int VIEW_ID_2131165217 = 2131165217;
  public static final int VIEW_ID_2131165241 = 2131165241;
  public static final int VIEW_ID_2131165228 = 2131165228;
  public static final int VIEW_ID_2131165229 = 2131165229;
  /**
   * Highest value of the block, offset 59 from 2131165184, declared mid-list.
   */
  public static final int VIEW_ID_2131165243 = 2131165243;
  public static final int VIEW_ID_2131165238 = 2131165238;
  public static final int VIEW_ID_2131165239 = 2131165239;
  public static final int VIEW_ID_2131165237 = 2131165237;
  public static final int VIEW_ID_2131165240 = 2131165240;
  public static final int VIEW_ID_2131165236 = 2131165236;
  public static final int VIEW_ID_2131165242 = 2131165242;
  public static final int VIEW_ID_2131165231 = 2131165231;
  public static final int VIEW_ID_2131165232 = 2131165232;
  public static final int VIEW_ID_2131165233 = 2131165233;
  public static final int VIEW_ID_2131165234 = 2131165234;
  public static final int VIEW_ID_2131165235 = 2131165235;
  public static final int VIEW_ID_2131165230 = 2131165230;
  public static final int VIEW_ID_2131165199 = 2131165199;
  /**
   * Lowest value of the block; a field's offset is its value minus this one, e.g. 2131165208 at
   * the top of the class is offset 24.
   */
  public static final int VIEW_ID_2131165184 = 2131165184;
  public static final int VIEW_ID_2131165203 = 2131165203;
  public static final int VIEW_ID_2131165202 = 2131165202;
  public static final int VIEW_ID_2131165201 = 2131165201;
  public static final int VIEW_ID_2131165190 = 2131165190;
  public static final int VIEW_ID_2131165186 = 2131165186;
  public static final int VIEW_ID_2131165189 = 2131165189;
  public static final int VIEW_ID_2131165185 = 2131165185;
  public static final int VIEW_ID_2131165187 = 2131165187;
  public static final int VIEW_ID_2131165188 = 2131165188;
  public static final int VIEW_ID_2131165191 = 2131165191;
  public static final int VIEW_ID_2131165200 = 2131165200;
  public static final int VIEW_ID_2131165198 = 2131165198;
  public static final int VIEW_ID_2131165196 = 2131165196;
  public static final int VIEW_ID_2131165195 = 2131165195;
  public static final int VIEW_ID_2131165197 = 2131165197;
  /**
   * Last declared field, offset 22; together the offsets 0 to 59 give the 60 fields.
   */
  public static final int VIEW_ID_2131165206 = 2131165206;
}
