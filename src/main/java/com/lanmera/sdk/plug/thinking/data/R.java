package com.lanmera.sdk.plug.thinking.data;

public final class R {
   private R() {}
   public static final class drawable {
      private drawable() {}
      public static final int xa_bg_launcher = 2131100058;
   }

   public static final class id {
      private id() {}
      public static final int imageView = 2131165309;
      public static final int thinking_analytics_tag_view_fragment_name = 2131165554;
      public static final int thinking_analytics_tag_view_id = 2131165555;
      public static final int thinking_analytics_tag_view_ignored = 2131165556;
      public static final int thinking_analytics_tag_view_onclick_timestamp = 2131165557;
      public static final int thinking_analytics_tag_view_properties = 2131165558;
      public static final int thinking_analytics_tag_view_value = 2131165559;
   }

   public static final class layout {
      private layout() {}
      public static final int xa_sdk_launch_activity = 2131361967;
   }

   public static final class mipmap {
      private mipmap() {}
      public static final int xa_icon_launcher = 2131492865;
   }

   public static final class string {
      private string() {}
      public static final int app_name = 2131623965;
      public static final int xa_app_name = 2131624159;
   }
}
