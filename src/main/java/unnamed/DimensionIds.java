/*
 * Holds Android dimension resource ids as int constants, each named for the dimension it
 * identifies, so code can refer to a dimension by a fixed id.
 */
package unnamed;

/** Dimension resource ids. */
public final class DimensionIds {
  /**
   * The seven compat_ ids run consecutively from 2131165268 to 2131165274. Each static final int
   * set to a literal is a compile-time constant, so code that reads one gets the value copied in
   * when it compiles and must be recompiled if the value changes.
   */
  public static final int compat_button_inset_horizontal_material =
      2131165268;
  public static final int compat_button_inset_vertical_material =
      2131165269;
  public static final int compat_button_padding_horizontal_material =
      2131165270;
  public static final int compat_button_padding_vertical_material =
      2131165271;
  public static final int compat_control_corner_material =
      2131165272;
  public static final int compat_notification_large_icon_max_height =
      2131165273;
  public static final int compat_notification_large_icon_max_width =
      2131165274;
  /**
   * The three fastscroll ids are consecutive, 2131165325 to 2131165327.
   */
  public static final int fastscroll_default_thickness =
      2131165325;
  public static final int fastscroll_margin =
      2131165326;
  public static final int fastscroll_minimum_range =
      2131165327;
  /**
   * The item_touch_helper ids likewise run from 2131165338 to 2131165340.
   */
  public static final int item_touch_helper_max_drag_scroll_per_frame =
      2131165338;
  public static final int item_touch_helper_swipe_escape_max_velocity =
      2131165339;
  public static final int item_touch_helper_swipe_escape_velocity =
      2131165340;
  /**
   * The fifteen notification ids are consecutive in declared order, from 2131165390 to 2131165404.
   */
  public static final int notification_action_icon_size =
      2131165390;
  public static final int notification_action_text_size =
      2131165391;
  public static final int notification_big_circle_margin =
      2131165392;
  public static final int notification_content_margin_start =
      2131165393;
  public static final int notification_large_icon_height =
      2131165394;
  public static final int notification_large_icon_width =
      2131165395;
  public static final int notification_main_column_padding_top =
      2131165396;
  public static final int notification_media_narrow_margin =
      2131165397;
  public static final int notification_right_icon_size =
      2131165398;
  public static final int notification_right_side_padding_top =
      2131165399;
  public static final int notification_small_icon_background_padding =
      2131165400;
  public static final int notification_small_icon_size_as_large =
      2131165401;
  public static final int notification_subtext_size =
      2131165402;
  public static final int notification_top_pad =
      2131165403;
  public static final int notification_top_pad_large_text =
      2131165404;
}
