/*
 * Shows the avatar of one selected person, taking either a UserInfoModel or a
 * CommonSelectPersonBean and reducing both to a username, nickname, portrait and opacity. A
 * portrait is loaded with a default placeholder; otherwise initials are drawn. Taps report the row
 * position read from the view tag.
 */
package com.rallato.clientapp.org.orgnazition.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.rallato.clientapp.org.R;
import com.rallato.greendao.temp_org.CommonSelectPersonBean;
import com.rallato.greendao.temp_org.UserInfoModel;
import com.rallato.library.holder.BaseViewHolder;

import app.util4.TextHelper;
import app.util4.ConvertUtils;
import app.util4.ImageLoader;

/**
 * 已选择的人
 */
public class MySelectedContactViewHolder extends BaseViewHolder {

    private ImageView avatarView;
    private TextView avatarText;

    public MySelectedContactViewHolder(ViewGroup parent, @LayoutRes int resourceId) {
        super(parent, resourceId);

        bindViews();
    }

    private void bindViews() {
        avatarView = itemView.findViewById(R.id.ivAvatar);
        avatarText = itemView.findViewById(R.id.tvAvatar);
    }

    /**
     * alphaD runs from 0 to 1. The image alpha is scaled to 0–255 with truncation, so 0.5 becomes
     * 127 and 1 becomes 255, while the text view takes alphaD directly.
     */
    private void bindAvatar(String userName, String nickName, String headPortrait, float alphaD) {
        if (!TextHelper.isBlank(headPortrait)) {
            avatarView.setVisibility(View.VISIBLE);
            avatarText.setVisibility(View.GONE);
            ImageLoader.loadImageWithCornerAndPlaceholder(itemView.getContext(), headPortrait
                    , R.mipmap.common_icon_head_defult, avatarView);
            avatarView.setImageAlpha((int) (alphaD * 255));
        } else {
            avatarView.setVisibility(View.GONE);
            avatarText.setVisibility(View.VISIBLE);
            // Unlike the contact rows, initials prefer the nickname and fall back to the username.
            String text = !TextHelper.isBlank(nickName) ? nickName : userName;
            CharSequence avatarLabelText = TextHelper.avatarText(text);
            avatarText.setText(avatarLabelText);
            avatarText.setAlpha(alphaD);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The position is the tag written by the adapter on bind; nothing happens without a
            // listener.
            clickListener.onItemClick(v, ConvertUtils.toInt(itemView.getTag().toString()));
        }
    }

    @Override
    public void update(Object object) {
        if (object == null) return;
        // UserInfoModel entries are always fully opaque; any other object type is ignored.
        if (object instanceof UserInfoModel) {  // 公司通讯录
            UserInfoModel item = (UserInfoModel) object;
            bindAvatar(item.getUsername(), item.getNickname(), item.getHeadPortrait(), 1f);
        } else if (object instanceof CommonSelectPersonBean) {
            CommonSelectPersonBean item = (CommonSelectPersonBean) object;
            // Entries marked deleted-selected are drawn at half opacity.
            bindAvatar(item.commonUserName(), item.commonNickname(), item.commonHeadPortrait(), item.isDeletedSelected() ? 0.5f : 1f);
        }

    }
}
