/*
 * Fills a "my contacts" row of type 551 from a UserInfoModel for a picker screen. The checkbox
 * shows only when a SelectListener is attached, and it never takes input itself; its checked state
 * comes from the model. Taps on the whole row report the tagged position to the click listener and
 * then the select listener. Rows that cannot be allocated are dimmed to 40% and show their
 * allocation state, and disabled rows ignore taps. The avatar, name and position are built the
 * same way as in the frequent-contact row.
 */
package com.rallato.clientapp.org.orgnazition.holder;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.rallato.clientapp.org.R;
import com.rallato.greendao.temp_org.UserInfoModel;
import com.rallato.library.BaseApplication;
import com.rallato.library.holder.BaseViewHolder;

import app.util4.TextHelper;
import app.util4.StringHelper;
import app.util4.ConvertUtils;
import app.util4.ImageLoader;

import listener.SelectListener;

import ui.adapter.ViewTypeProvider;

/**
 * 我的联系人 holder
 */
public class MyContactViewHolder extends BaseViewHolder {


    // 一个列表项对应的视图
    private RelativeLayout rootLayout;
    private CheckBox checkBox;
    private ImageView avatarView;
    private TextView avatarText;
    private TextView nameView;
    private TextView phoneView;

    private ImageView userTypeView;

    public MyContactViewHolder(ViewGroup parent, @LayoutRes int resourceId) {
        super(parent, resourceId);
        bindViews();
    }

    /**
     * Set by the adapter right after construction, before any bind; bindUser reads it to decide
     * whether the checkbox is visible.
     */
    private SelectListener selectListener;

    // 对象内部实例与视图相联
    private void bindViews() {
        // The layout's rootView must be a RelativeLayout, otherwise this cast throws
        // ClassCastException.
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootView);
        checkBox = itemView.findViewById(R.id.item_cb);
        avatarView = itemView.findViewById(R.id.ivAvatar);
        avatarView.setVisibility(View.GONE);
        avatarText = itemView.findViewById(R.id.tvAvatar);
        nameView = itemView.findViewById(R.id.contact_name);
        phoneView = itemView.findViewById(R.id.phone_number);

        userTypeView = itemView.findViewById(R.id.iv_userType);
    }

    private void bindUser(UserInfoModel item) {
        boolean canAllocated = item.canAllocated();
        if (selectListener != null) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // The checkbox only displays state; taps reach the row listener instead.
        checkBox.setEnabled(false);
        checkBox.setClickable(false);
        if (item.isEnable()) {
            rootLayout.setOnClickListener(this);
            // A row that cannot be allocated is dimmed and shows its allocation flag, except that
            // status 1 is always unchecked.
            if (!canAllocated) {
                rootLayout.setAlpha(0.4f);
                if (item.getStatus() == 1) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(item.getAllocated());
                }
            } else {
                // Opacity is reset because a recycled view may still be dimmed.
                rootLayout.setAlpha(1);
                checkBox.setChecked(item.isSelect());
            }
        } else {
            // Disabled rows get full opacity and no row listener, so taps on them do nothing.
            rootLayout.setAlpha(1);
            checkBox.setChecked(false);
            rootLayout.setOnClickListener(null);
        }

        String keyword = getText();
        String name = item.getUsername();
        String nickName = item.getNickname();

        //头像
        if (!TextHelper.isBlank(item.getHeadPortrait())) {
            // Unlike the frequent-contact row, status does not affect the avatar here.
            avatarView.setVisibility(View.VISIBLE);
            avatarText.setVisibility(View.GONE);
            ImageLoader.loadCommonAvatarImage(itemView.getContext(), item.getHeadPortrait(), avatarView);
        } else {
            avatarView.setVisibility(View.GONE);
            avatarText.setVisibility(View.VISIBLE);
            // Initials come from the username, falling back to the nickname when it is blank.
            String text = !TextHelper.isBlank(name) ? name : nickName;
            CharSequence avatarLabelText = TextHelper.avatarText(text);
            avatarText.setText(avatarLabelText);
        }
        // A null friend flag counts as -1, so the badge shows only for flag 1.
        int userType = item.getFriendFlag() == null ? -1 : item.getFriendFlag();
        userTypeView.setVisibility(userType == 1 ? View.VISIBLE : View.GONE);

        if (TextHelper.areNotBlank(name, nickName)) {
            // For example, "Ann" and "Annie" give "Ann (Annie)", with the suffix grey and smaller
            // and keyword matches coloured.
            String fullName = name + " (" + nickName + ")";
            String nickNameText = " (" + nickName + ")";
            SpannableStringBuilder stringBuilder = StringHelper.highlightWithSizes(itemView.getContext(), fullName, nickNameText
                    , R.color.common_999
                    , itemView.getContext().getResources().getDimensionPixelSize(R.dimen.common_24)
                    , keyword, R.color.common_3e59cc);
            nameView.setText(stringBuilder);
        } else if (!TextHelper.isBlank(name)) {
            CharSequence keywordName = StringHelper.colorKeyword(BaseApplication.instance, name, keyword, R.color.common_3e59cc);
            nameView.setText(keywordName);
        } else {
            CharSequence keywordName = StringHelper.colorKeyword(BaseApplication.instance, nickName, keyword, R.color.common_3e59cc);
            nameView.setText(keywordName);
        }

        String post = item.getPositionName();// 职位

        // phoneView carries the position name and is hidden when that is blank.
        if (TextHelper.isBlank(post)) {
            phoneView.setVisibility(View.GONE);
        } else {
            phoneView.setVisibility(View.VISIBLE);
            CharSequence keywordPost = StringHelper.colorKeyword(BaseApplication.instance, post, keyword, R.color.common_3e59cc);
            phoneView.setText(keywordPost);
        }
    }


    public void setSelectListener(SelectListener selectListener) {
        // Must be called before update for the checkbox visibility to reflect it.
        this.selectListener = selectListener;
    }

    @Override
    public void onClick(View v) {
        // The same tagged position goes to both listeners, the click listener first.
        int position = ConvertUtils.toInt(itemView.getTag().toString());
        if (clickListener != null) {
            clickListener.onItemClick(v, position);
        }
        if (selectListener != null) {
            selectListener.onSelect(v, position);
        }
    }


    @Override
    public void update(Object object) {
        if (object == null) return;
        // Only type 551 is bound; any other type leaves the row unchanged.
        if (((ViewTypeProvider) object).getItemViewType() == 551) {   // 我的联系人
            bindUser((UserInfoModel) object);
        }
    }
}
