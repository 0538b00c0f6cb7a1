package com.example;

public final class R {
   private R() {
   }

   public static final class style {
      public static int Theme_MyApplication = 2131623983;

      private style() {
      }
   }

   public static final class font {
      public static int sora_bold = 2131099649;
      public static int sora_extrabold = 2131099650;
      public static int sora_medium = 2131099651;
      public static int sora_regular = 2131099652;
      public static int sora_semibold = 2131099653;

      private font() {
      }
   }

   public static final class drawable {
      public static int ic_launcher_background = 2131034225;
      public static int ic_launcher_foreground = 2131034226;

      private drawable() {
      }
   }

   public static final class layout {
      public static int player_texture_view = 2131296284;

      private layout() {
      }
   }

   public static final class color {
      public static int black = 2130903042;
      public static int purple_200 = 2130903067;
      public static int purple_500 = 2130903068;
      public static int purple_700 = 2130903069;
      public static int teal_200 = 2130903071;
      public static int teal_700 = 2130903072;
      public static int white = 2130903075;

      private color() {
      }
   }

   public static final class mipmap {
      public static int ic_launcher = 2131361792;
      public static int ic_launcher_round = 2131361793;

      private mipmap() {
      }
   }

   public static final class xml {
      public static int backup_rules = 2131755008;
      public static int data_extraction_rules = 2131755009;
      public static int file_paths = 2131755010;

      private xml() {
      }
   }

   public static final class string {
      public static int app_name = 2131558401;
      public static int remote_config_url = 2131558547;

      private string() {
      }
   }

   public static final class id {
      public static int player_view = 2131165322;

      private id() {
      }
   }
}
