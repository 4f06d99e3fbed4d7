package com.rallato.base_permission;

public final class R {
  private R() {}

  public static final class anim {
    public static final int permission_dialog_enter = 2130772048;

    public static final int permission_dialog_exit = 2130772049;

    private anim() {}
  }

  public static final class drawable {
    public static final int dialog_shape_bg_white = 2131231096;

    public static final int icon_permission_location = 2131231357;

    public static final int permission_dialog_bg_white = 2131231556;

    private drawable() {}
  }

  public static final class id {
    public static final int cancel_btn = 2131296551;

    public static final int dialog_permission_type = 2131296851;

    public static final int dialog_permission_type_btn_interval = 2131296852;

    public static final int dialog_permission_type_btn_line = 2131296853;

    public static final int dialog_permission_type_desc = 2131296854;

    public static final int dialog_permission_type_icon = 2131296855;

    public static final int dialog_permission_type_ignore_btn = 2131296856;

    public static final int dialog_permission_type_title = 2131296857;

    public static final int dialog_permission_type_to_setting_btn = 2131296858;

    public static final int login_out_btn = 2131297471;

    public static final int tv_content = 2131298397;

    public static final int tv_title = 2131298577;

    private id() {}
  }

  public static final class layout {
    public static final int dialog_no_permission = 2131493061;

    public static final int permission_dialog_tip_new = 2131493557;

    public static final int permission_dialog_tip_two_right_btn = 2131493558;

    private layout() {}
  }

  public static final class string {
    public static final int app_name = 2131820736;

    public static final int need_permission = 2131821591;

    private string() {}
  }

  public static final class style {
    public static final int PermissionCenterDialogStyle = 2131886419;

    public static final int PermissionCenterDialogStyleNoAnimation = 2131886420;

    public static final int PermissionCenterDialogStyleShowSoft = 2131886421;

    public static final int PermissionDialog = 2131886422;

    public static final int PermissionPullFromBottomDialogStyle = 2131886423;

    public static final int permission_animation_pull_from_bottom_style = 2131887417;

    private style() {}
  }
}
