package org.teltevik.edulms;

public final class R {
  private R() {}

  public static final class anim {
    public static int slide_in_left=2130771993;
    public static int slide_in_right=2130771994;
    public static int slide_out_left=2130771995;
    public static int slide_out_right=2130771996;
    private anim() {}
  }
  public static final class color {
    public static int colorAccent=2131034155;
    public static int colorPrimary=2131034156;
    public static int colorPrimaryDark=2131034157;
    private color() {}
  }
  public static final class drawable {
    public static int app_icon_background=2131165264;
    public static int ic_launcher_background=2131165279;
    public static int ic_launcher_foreground=2131165280;
    private drawable() {}
  }
  public static final class id {
    public static int detailView=2131230844;
    public static int main=2131230906;
    public static int rootView=2131230946;
    public static int webview=2131231034;
    private id() {}
  }
  public static final class layout {
    public static int activity_detail=2131427356;
    public static int activity_main=2131427357;
    private layout() {}
  }
  public static final class mipmap {
    public static int app_icon=2131492864;
    public static int app_icon_foreground=2131492865;
    public static int app_icon_round=2131492866;
    public static int ic_launcher=2131492867;
    public static int ic_launcher_round=2131492868;
    private mipmap() {}
  }
  public static final class string {
    public static int app_name=2131558428;
    public static int bt_back_press=2131558429;
    public static int bt_cancel=2131558430;
    public static int btn_confirm=2131558431;
    public static int btn_no=2131558432;
    public static int btn_yes=2131558433;
    public static int err_network=2131558441;
    public static int msg_exit=2131558442;
    public static int msg_no=2131558443;
    public static int msg_requestPermissions=2131558444;
    public static int msg_title=2131558445;
    public static int msg_yes=2131558446;
    public static int msg_퀴즈평가취소=2131558447;
    public static int msg_평가진행중취소=2131558448;
    public static int str_exit=2131558451;
    public static int update_app=2131558452;
    private string() {}
  }
  public static final class style {
    public static int AppTheme=2131623941;
    public static int NoActionBarAndTitle=2131624098;
    private style() {}
  }
  public static final class xml {
    public static int network_security_config=2131755008;
    private xml() {}
  }
}
