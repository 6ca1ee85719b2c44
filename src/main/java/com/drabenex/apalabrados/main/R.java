package com.drabenex.apalabrados.main;

public final class R {
  private R() {}

  public static final class bool {
    public static final int com_appboy_firebase_cloud_messaging_registration_enabled=0x7f050002;

    public static final int com_appboy_handle_push_deep_links_automatically=0x7f050003;

    public static final int com_appboy_inapp_show_inapp_messages_automatically=0x7f050004;

    public static final int com_appboy_push_adm_messaging_registration_enabled=0x7f050005;

    private bool() {}
  }

  public static final class drawable {
    public static final int ic_stat_a2=0x7f08023e;

    private drawable() {}
  }

  public static final class string {
    public static final int app_name=0x7f120090;

    public static final int com_appboy_api_key=0x7f1200ba;

    public static final int com_appboy_feed_listener_callback_method_name=0x7f1200bb;

    public static final int com_appboy_feed_listener_game_object_name=0x7f1200bc;

    public static final int com_appboy_firebase_cloud_messaging_sender_id=0x7f1200bd;

    public static final int com_appboy_inapp_listener_callback_method_name=0x7f1200be;

    public static final int com_appboy_inapp_listener_game_object_name=0x7f1200bf;

    public static final int com_appboy_sdk_flavor=0x7f1200c0;

    private string() {}
  }

  public static final class xml {
    public static final int a2_network_security_config=0x7f150000;

    private xml() {}
  }
}
