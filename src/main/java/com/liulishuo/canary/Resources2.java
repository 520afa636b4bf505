package com.liulishuo.canary;

/**
 * Holds fixed integer identifiers in two nested groups, one for layouts and one for ids, as public
 * static final ints that other code reads directly.
 */
public final class Resources2 {
   /**
    * Eight layout identifiers; all except default_progress are compile-time constants.
    */
   public static final class Layout2 {
      public static final int custom_dialog = 2131492951;
      /**
       * Declared blank and assigned in the static block below, so it is not a compile-time
       * constant: callers read it at run time rather than inlining it, and it cannot be used as a
       * switch case label.
       */
      public static final int default_progress;
      public static final int notification_action = 2131493172;
      public static final int notification_action_tombstone = 2131493173;
      public static final int notification_template_custom_big = 2131493181;
      public static final int notification_template_icon_group = 2131493182;
      public static final int notification_template_part_chronometer = 2131493186;
      public static final int notification_template_part_time = 2131493187;

      static {
         // Runs once, when Layout2 is first initialised, before any read of default_progress by
         // other code.
         default_progress = 2131492952;
      }
   }

   /**
    * Identifiers listed in name order, with values that rise along that order.
    */
   public static final class Id {
      /**
       * The names sort as strings, so accessibility_custom_action_10 to _19 come right after _1
       * and before _2, and the values follow that sorted order: _1 is 2131296325 and _10 is
       * 2131296326.
       */
      public static final int accessibility_action_clickable_span = 2131296323;
      public static final int accessibility_custom_action_0 = 2131296324;
      public static final int accessibility_custom_action_1 = 2131296325;
      public static final int accessibility_custom_action_10 = 2131296326;
      public static final int accessibility_custom_action_11 = 2131296327;
      public static final int accessibility_custom_action_12 = 2131296328;
      public static final int accessibility_custom_action_13 = 2131296329;
      public static final int accessibility_custom_action_14 = 2131296330;
      public static final int accessibility_custom_action_15 = 2131296331;
      public static final int accessibility_custom_action_16 = 2131296332;
      public static final int accessibility_custom_action_17 = 2131296333;
      public static final int accessibility_custom_action_18 = 2131296334;
      public static final int accessibility_custom_action_19 = 2131296335;
      /**
       * The run continues from _19 at 2131296335 to _2 at 2131296336, again following string order
       * rather than numeric order.
       */
      public static final int accessibility_custom_action_2 = 2131296336;
      public static final int accessibility_custom_action_20 = 2131296337;
      public static final int accessibility_custom_action_21 = 2131296338;
      public static final int accessibility_custom_action_22 = 2131296339;
      public static final int accessibility_custom_action_23 = 2131296340;
      public static final int accessibility_custom_action_24 = 2131296341;
      public static final int accessibility_custom_action_25 = 2131296342;
      public static final int accessibility_custom_action_26 = 2131296343;
      public static final int accessibility_custom_action_27 = 2131296344;
      public static final int accessibility_custom_action_28 = 2131296345;
      public static final int accessibility_custom_action_29 = 2131296346;
      public static final int accessibility_custom_action_3 = 2131296347;
      public static final int accessibility_custom_action_30 = 2131296348;
      public static final int accessibility_custom_action_31 = 2131296349;
      public static final int accessibility_custom_action_4 = 2131296350;
      public static final int accessibility_custom_action_5 = 2131296351;
      public static final int accessibility_custom_action_6 = 2131296352;
      public static final int accessibility_custom_action_7 = 2131296353;
      public static final int accessibility_custom_action_8 = 2131296354;
      public static final int accessibility_custom_action_9 = 2131296355;
      /**
       * After the accessibility entries the values keep rising but are no longer consecutive, as
       * here, where 2131296365 follows 2131296355.
       */
      public static final int action_container = 2131296365;
      public static final int action_divider = 2131296367;
      public static final int action_image = 2131296368;
      public static final int action_text = 2131296374;
      public static final int actions = 2131296375;
      public static final int async = 2131296387;
      public static final int blocking = 2131296405;
      public static final int chronometer = 2131296484;
      public static final int dialog_button = 2131296543;
      public static final int forever = 2131296616;
      public static final int icon = 2131296682;
      public static final int icon_group = 2131296683;
      public static final int info = 2131296702;
      public static final int italic = 2131296709;
      public static final int line1 = 2131296791;
      public static final int line3 = 2131296792;
      public static final int normal = 2131296930;
      public static final int notification_background = 2131296931;
      public static final int notification_main_column = 2131296932;
      public static final int notification_main_column_container = 2131296933;
      /**
       * Like default_progress, this is a blank final set in the static block, so reads of it are
       * not inlined by the compiler.
       */
      public static final int progressBar;
      public static final int right_icon = 2131296995;
      public static final int right_side = 2131296996;
      public static final int tag_accessibility_actions = 2131297129;
      public static final int tag_accessibility_clickable_spans = 2131297130;
      public static final int tag_accessibility_heading = 2131297131;
      public static final int tag_accessibility_pane_title = 2131297132;
      public static final int tag_screen_reader_focusable = 2131297133;
      public static final int tag_transition_group = 2131297134;
      public static final int tag_unhandled_key_event_manager = 2131297135;
      public static final int tag_unhandled_key_listeners = 2131297136;
      public static final int text = 2131297140;
      public static final int text2 = 2131297141;
      public static final int time = 2131297159;
      public static final int title = 2131297167;

      static {
         // Assigned once, during Id's class initialisation.
         progressBar = 2131296961;
      }
   }
}
