/*
 * Renders one selectable person row from any CommonSelectPersonBean: the name with the search
 * keyword highlighted, an optional nickname in parentheses, a company or position line, an image
 * or text avatar, and a checkbox. The visual branch is chosen by state in priority order: quit,
 * then inactive, then active. The disabled and checked states come from getCommonUnEnable and
 * getCommonSelected. setHideCheckBox and setKeyword only store values that update reads, so they
 * must be called before binding. Clicks forward the last bound person to the ItemClickListener.
 */
package com.rallato.clientapp.org.groupSelect.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.rallato.clientapp.org.R;
import com.rallato.greendao.temp_org.CommonSelectPersonBean;
import com.rallato.library.BaseApplication;
import com.rallato.library.holder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.util4.TextHelper;
import app.util4.ImageLoader;
import app.util4.StringHelper;

import select.ItemClickListener;

public class PersonSelectedViewHolder extends BaseViewHolder {

    RelativeLayout rootView;
    //默认显示，需要隐藏时，hideCheckBox = true
    private boolean hideCheckBox;
    public void setHideCheckBox(boolean hideCheckBox) {
        this.hideCheckBox = hideCheckBox;
    }

    //搜索关键字，名字中命中的部分高亮
    private String filterText;
    public void setKeyword(String keyword) {
        this.filterText = keyword;
    }

    CheckBox checkBox;
    ImageView headImage;
    TextView headText;
    TextView userNameView;
    TextView roleNameView;
    TextView nicknameView;

    private Context context;
    private ItemClickListener listener;
    private Object data;

    public PersonSelectedViewHolder(ViewGroup parent, @LayoutRes int layoutRes, ItemClickListener listener) {
        super(parent, layoutRes);
        // The context of the inflated row, used for colors and image loading in update.
        context =  itemView.getContext();
        this.listener = listener;
        checkBox = (CheckBox) itemView.findViewById(R.id.item_cb);
        headImage = (ImageView) itemView.findViewById(R.id.iv_headportrait);
        headText = (TextView) itemView.findViewById(R.id.item_head_tv);
        userNameView = (TextView) itemView.findViewById(R.id.username);
        roleNameView = (TextView) itemView.findViewById(R.id.rolename);
        nicknameView = (TextView) itemView.findViewById(R.id.tvNickName);
        rootView = (RelativeLayout) itemView.findViewById(R.id.rootView);
    }


    @Override
    public void onClick(View v) {
        // Clicks on non-person data are only tracked, never forwarded.
        if (data instanceof  CommonSelectPersonBean){
            CommonSelectPersonBean person = (CommonSelectPersonBean)data;
            if (listener != null) {
                listener.onItemClick(person);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public <T> void update(T data) {
        // Kept for onClick, which has no other way to reach the bound item.
        this.data = data;
        if (data instanceof CommonSelectPersonBean) {
            CommonSelectPersonBean item = (CommonSelectPersonBean) data;
            String headPortrait =  item.commonHeadPortrait();
            String userName =  item.commonUserName();
            String nickname = item.commonNickname();
            boolean select = item.getCommonSelected();
            boolean commonUnEnable = item.getCommonUnEnable();
            // True means the row is usable: it is the negation of getCommonUnEnable and is applied
            // to both itemView and the checkbox below.
            boolean unEnable = !commonUnEnable;

            // Reset to the normal color first, because the inactive branch greys the name and a
            // recycled holder would otherwise keep that grey.
            userNameView.setTextColor(context.getResources().getColor(R.color.common_0a0a17));
            // Falls back to the nickname when the user name is blank; in both cases the part
            // matching filterText is colored.
            if (!StringHelper.isBlank(userName)){
                userNameView.setText(StringHelper.colorKeyword(BaseApplication.appContext,userName,filterText,R.color
                        .common_3e59cc));
            }else{
                userNameView.setText(StringHelper.colorKeyword(BaseApplication.appContext,nickname,filterText,R.color.common_3e59cc));
            }
            // The nickname line is empty for quit users, when the nickname is hidden, or when it
            // is blank. For nickname abc it reads (abc), with the keyword highlighted inside the
            // wrapped text.
            boolean commonShowNickName = !(item.commonQuit() || item.isHideNickname() ||
                    StringHelper.isBlank(nickname));
            nicknameView.setText(commonShowNickName?StringHelper.colorKeyword(BaseApplication.appContext,"("+nickname+")",filterText,R
                    .color.common_3e59cc):"");
            // 外部联系人显示所属公司，内部联系人显示职务
            String commonPosition = item.commonIsOutContact() ? item.commonCompanyName() : item.commonPosition();
            if (StringHelper.isBlank(commonPosition)){
                roleNameView.setVisibility(View.GONE);
            }else{
                roleNameView.setVisibility(View.VISIBLE);
                roleNameView.setText(commonPosition);
            }

            // Quit takes priority over inactive, so a quit user with a non-zero status still gets
            // the leave-office avatar, and neither branch shows the text avatar or the user's
            // portrait.
            if (item.commonQuit()){
                headText.setVisibility(View.GONE);
                headImage.setVisibility(View.VISIBLE);
                ImageLoader.loadResourceCenterCropped(context,R.mipmap.common_leave_office,headImage);
                checkBox.setBackgroundResource(R.mipmap.common_check_not_select);
            }else if (!item.commonActivation()) {
                headText.setVisibility(View.GONE);
                headImage.setVisibility(View.VISIBLE);
                ImageLoader.loadResourceCenterCropped(context,R.mipmap.common_inactive,headImage);
                checkBox.setBackgroundResource(R.mipmap.common_check_not_select);
                userNameView.setTextColor(context.getResources().getColor(R.color.common_999));
            }else {
                // Active rows marked as unusable get the plain unchecked background instead of the
                // selector.
                if (item.getCommonUnUse()){
                    checkBox.setBackgroundResource(R.mipmap.common_check_not_select);
                }else{
                    checkBox.setBackgroundResource(R.drawable.common_check_box_selector);
                }
                if (StringHelper.isBlank(headPortrait)) {
                    // Without a portrait, the avatar is text derived from the user name, or from
                    // the nickname when the user name is blank, and the image view is hidden.
                    String text = StringHelper.isBlank(userName) ? nickname : userName;
                    headText.setText(TextHelper.avatarText(text));
                    headText.setVisibility(View.VISIBLE);
                    headImage.setVisibility(View.GONE);
                } else {
                    ImageLoader.loadImageWithCornerAndPlaceholder(context,headPortrait,R.mipmap.common_icon_head_defult,headImage);
                    headText.setVisibility(View.GONE);
                    headImage.setVisibility(View.VISIBLE);
                }
            }
            // Visibility is set on every bind from the stored flag, so setHideCheckBox must be
            // called before update for it to apply.
            if (hideCheckBox) {
                checkBox.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
            }
            itemView.setEnabled(unEnable);
            checkBox.setEnabled(unEnable);
            // Applied regardless of the enabled state, so a disabled but preselected person still
            // shows as checked.
            checkBox.setChecked(select);
        }
    }
}
