/*
 * Styles a TextView as a group-type tag and opens the help page and confirmation dialogs for
 * external groups and owner transfer. Both bind methods map codes 0 to 3 to the same labels, text
 * colours and rounded backgrounds, loaded through the application context. The String version also
 * sets visibility itself and hides the view for unknown codes. The int version never touches
 * visibility and instead returns whether a tag should be shown, leaving hiding to the caller. The
 * dialog helpers only assemble string resources and pass the caller's listener to DialogUtils.
 */
package com.rallato.clientapp.im.group;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rallato.clientapp.im.R;
import com.rallato.library.BaseApplication;

import app.debug.UrlConfig;
import app.im.util.WebAndUserRouter;

import app.dialog2.BaseDialog;
import app.dialog2.DialogUtils;

/**
 * 向外共享群组标识
 */
public class GroupTypeTags {
    //向外共享群组
    public static final String EXT_GROUP= "0";
    /**
     * Group type code 1 is rendered as a visible but empty tag with no background, unlike unknown
     * codes, which are hidden.
     */
    public static final String TRTC_GROUP= "1";
    public static final String ENTERPRISE_GROUP= "2";
    public static final String SYSTEM_GROUP= "3";


    /**
     * Codes must match the constants above exactly, for example "2" gives the department-group
     * label. A null groupType throws NullPointerException, because a switch on a String calls
     * hashCode.
     */
    public static void bindGroupTypeText(TextView textView, String groupType){
        switch (groupType){
            case EXT_GROUP:
                textView.setVisibility(View.VISIBLE);
                textView.setText(BaseApplication.appContext.getString(R.string.external_group));
                textView.setTextColor(BaseApplication.appContext.getResources().getColor(R.color.common_ee6464));
                textView.setBackground(BaseApplication.appContext.getResources().getDrawable(R.drawable.shape_bg_ee6464));
                break;
            case TRTC_GROUP:
                // The text is cleared and the background removed, but the view stays VISIBLE, so
                // it still takes its place in the layout. Its text colour is left as set by any
                // earlier bind.
                textView.setText("");
                textView.setBackground(null);
                textView.setVisibility(View.VISIBLE);
                break;
            case ENTERPRISE_GROUP:
                textView.setVisibility(View.VISIBLE);
                textView.setText(BaseApplication.appContext.getString(R.string.department_group));
                textView.setTextColor(BaseApplication.appContext.getResources().getColor(R.color.common_33bf88));
                textView.setBackground(BaseApplication.appContext.getResources().getDrawable(R.drawable.shape_bg_33bf88));
                break;
            case SYSTEM_GROUP:
                textView.setVisibility(View.VISIBLE);
                textView.setText(BaseApplication.appContext.getString(R.string.whole_group));
                textView.setTextColor(BaseApplication.appContext.getResources().getColor(R.color.common_3e59cc));
                textView.setBackground(BaseApplication.appContext.getResources().getDrawable(R.drawable.shape_bg_3e59cc));
                break;
            default:
                // GONE rather than INVISIBLE, so an unknown type takes no layout space.
                textView.setVisibility(View.GONE);
                break;

        }
    }


    /**
     * Returns false only for codes outside 0 to 3, and in that case the view is left unchanged.
     * Code 1 returns true even though the tag is blank.
     */
    public static boolean bindGroupType(@NonNull TextView groupText, int groupType){
       boolean showTag = true;
        switch (groupType){
            case 0://向外共享群组
                //群标签
                groupText.setText(BaseApplication.appContext.getString(R.string.external_group));
                groupText.setTextColor(BaseApplication.appContext.getResources().getColor(R.color.common_ee6464));
                groupText.setBackground(BaseApplication.appContext.getResources().getDrawable(R.drawable.shape_bg_ee6464));
                break;
            case 1:
                // showTag stays true here, so a caller that shows the view on true displays an
                // empty, background-less tag.
                groupText.setText("");
                groupText.setBackground(null);
                break;
            case 2:
                //群标签
                groupText.setText(BaseApplication.appContext.getString(R.string.department_group));
                groupText.setTextColor(BaseApplication.appContext.getResources().getColor(R.color.common_33bf88));
                groupText.setBackground(BaseApplication.appContext.getResources().getDrawable(R.drawable.shape_bg_33bf88));
                break;
            case 3:
                //群标签
                groupText.setText(BaseApplication.appContext.getString(R.string.whole_group));
                groupText.setTextColor(BaseApplication.appContext.getResources().getColor(R.color.common_3e59cc));
                groupText.setBackground(BaseApplication.appContext.getResources().getDrawable(R.drawable.shape_bg_3e59cc));
                break;
            default:
                showTag = false;
                break;
        }
        return showTag;
    }


    /**
     * 点击帮助
     */
    public static void showExternalGroupHelp(Context context) {
        // The URL is the default H5 base for the "release" environment plus a fixed help path, and
        // the page title comes from the intro title resource.
        WebAndUserRouter.openWebView(context,UrlConfig.getDefaultH5Url("release") + "help/im-external-group",
                context.getResources().getString(R.string.external_group_intro_title), false, false);
    }


    /**
     * 转移群规提示
     */
    public static void showTransferExtGroupRuleDialog(Context context, BaseDialog.ButtonClickListener buttonClickListener) {
        // Body and confirm text concern adding members. The listener receives the clicks from both
        // buttons.
        DialogUtils.Companion.showTwoButtonWithContent(context,
                context.getResources().getString(R.string.transfer_ext_group_rule_title),
                context.getResources().getString(R.string.transfer_ext_group_add_members),
                context.getResources().getString(R.string.cancel),
                context.getResources().getString(R.string.transfer_ext_group_add_btn),
                buttonClickListener,
                true, BaseDialog.DialogMode.ALL_DIS);
    }
    /**
     * Same title and cancel button as the dialog above, but with the rule text as the body and a
     * plain confirm button.
     */
    public static void showTransferExtGroupRuleContentDialog(Context context, BaseDialog.ButtonClickListener buttonClickListener) {
        DialogUtils.Companion.showTwoButtonWithContent(context,
                context.getResources().getString(R.string.transfer_ext_group_rule_title),
                context.getResources().getString(R.string.transfer_ext_group_rule_content),
                context.getResources().getString(R.string.cancel),
                context.getResources().getString(R.string.confirm),
                buttonClickListener,
                true, BaseDialog.DialogMode.ALL_DIS);
    }
    /**
     * 转移群主对话框显示
     * @param userName 用户名
     * @param clickListener 监听事件
     */
    public static void showNewOwnerDialog(Context context,String userName, BaseDialog.ButtonClickListener clickListener) {
        // The become_owner string is a format pattern filled with userName, for example a pattern
        // "%s will become owner" with "Ann" gives "Ann will become owner".
        DialogUtils.Companion.showTwoButtonWithContent(context,
                context.getResources().getString(R.string.im_new_owner_tip_title),
                String.format(context.getResources().getString(R.string.become_owner),userName),
                context.getResources().getString(R.string.cancel),
                context.getResources().getString(R.string.confirm),
                clickListener,
                true,
                BaseDialog.DialogMode.ALL_DIS);
    }


    /**
     * 退出群聊确认，转移群主
     * @param userName 用户名称
     * @param clickListener 监听事件
     */
    public static void showNewOwnerExitDialog(Context context,String userName,BaseDialog.ButtonClickListener clickListener) {
        // Title and body are the same as in showNewOwnerDialog. Only the confirm label differs,
        // naming transfer-and-exit.
        DialogUtils.Companion.showTwoButtonWithContent(context,
                context.getResources().getString(R.string.im_new_owner_tip_title),
                String.format(context.getResources().getString(R.string.become_owner),userName),
                context.getResources().getString(R.string.cancel),
                context.getResources().getString(R.string.transfer_group_chat_and_exit_str),
                clickListener,
                true,
                BaseDialog.DialogMode.ALL_DIS);
    }

}
