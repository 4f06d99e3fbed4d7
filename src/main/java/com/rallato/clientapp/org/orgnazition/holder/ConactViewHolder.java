/*
 * Fills one contact row from one of two models, chosen by view type: an internal user
 * (UserInfoModel, types 261 and 297) or an external person (AppExternalPersonListVo, type 306).
 * For either model it decides between a portrait image, a status placeholder image, or text
 * initials. It builds the name as username plus nickname, with the nickname part grey and smaller
 * and the search keyword highlighted. It puts a secondary line (position or company) in phoneView.
 * The logged-in user's identifier, read at construction, disables the checkbox on that user's own
 * external entry. Taps on the call button, the add button and, in selectable mode, the checkbox
 * all report the row position read from the view tag.
 */
package com.rallato.clientapp.org.orgnazition.holder;

import app.config.LoginProvider;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.rallato.clientapp.org.R;
import com.rallato.greendao.temp_org.AppExternalPersonListVo;
import com.rallato.greendao.temp_org.UserInfoModel;
import com.rallato.library.BaseApplication;
import com.rallato.library.holder.BaseViewHolder;

import app.util4.TextHelper;
import app.util4.StringHelper;
import app.util4.ConvertUtils;
import app.util4.ImageLoader;

import app.label3.ListLayoutUtil;

import ui.adapter.ViewTypeProvider;

/**
 * 常用联系人
 *
 * @Description : 常用于 好友聊天列表中
 */
public class ConactViewHolder extends BaseViewHolder {

    /**
     * Read once per holder from the login provider; compared with each external person's
     * identifier so the user cannot tick their own entry.
     */
    private String myIdentifier;

    // 一个列表项对应的视图
    private CheckBox checkBox;
    private ImageView avatarView;
    private TextView avatarText;
    private TextView nameView;
    private TextView platformView;
    private ImageView callButton;
    private TextView phoneView;
    private TextView addButton;

    private ImageView userTypeView;
    /**
     * findViewById returns null when the inflated layout has no flContainerLabel view, so every
     * use checks for null first.
     */
    @Nullable
    private FlexboxLayout labelContainer;

    /**
     * Only the four-argument constructor sets these flags; the two-argument one leaves both false.
     */
    private boolean selectable;
    private boolean addHidden;

    public ConactViewHolder(ViewGroup parent, @LayoutRes int resourceId) {
        super(parent, resourceId);
        myIdentifier = LoginProvider.LoginProviderHelper.getProvider().getIdentifier();

        bindViews();
    }

    public ConactViewHolder(ViewGroup parent, @LayoutRes int resourceId, boolean selectable, boolean addHidden) {
        super(parent, resourceId);
        myIdentifier = LoginProvider.LoginProviderHelper.getProvider().getIdentifier();
        this.selectable = selectable;
        // The flags are assigned before bindViews because it reads selectable to decide whether to
        // wire the checkbox.
        this.addHidden = addHidden;

        bindViews();
    }

    // 对象内部实例与视图相联
    private void bindViews() {
        checkBox = itemView.findViewById(R.id.item_cb);
        avatarView = itemView.findViewById(R.id.ivAvatar);
        // The portrait stays hidden until a bind decides between image and initials.
        avatarView.setVisibility(View.GONE);
        avatarText = itemView.findViewById(R.id.tvAvatar);
        nameView = itemView.findViewById(R.id.contact_name);
        platformView = itemView.findViewById(R.id.platfomt_name);

        callButton = itemView.findViewById(R.id.btn_call_phone);
        // The holder is its own click listener; onClick forwards the tap with the row position.
        callButton.setOnClickListener(this);
        phoneView = itemView.findViewById(R.id.phone_number);

        addButton = itemView.findViewById(R.id.contact_add);
        addButton.setOnClickListener(this);

        // Without selectable, checkbox taps are never forwarded.
        if (selectable) checkBox.setOnClickListener(this);

        userTypeView = itemView.findViewById(R.id.iv_userType);
        labelContainer = itemView.findViewById(R.id.flContainerLabel);
    }

    private void bindUser(UserInfoModel item) {
        String keyword = getText();
        String name = item.getUsername();
        String nickName = item.getNickname();

        // The default colour is reset on every bind because a recycled view may still carry the
        // grey colour from an inactive row.
        nameView.setTextColor(nameView.getContext().getResources().getColor(R.color.common_0a0a17));

        //头像
        if (!TextHelper.isBlank(item.getHeadPortrait()) || (item.getStatus() == 1)) {
            // The image view is used when there is a portrait or when status is 1. Status 1 takes
            // precedence, showing the inactive placeholder and greying the name even if a portrait
            // exists.
            avatarView.setVisibility(View.VISIBLE);
            avatarText.setVisibility(View.GONE);
            if (item.getStatus() == 1) {
                ImageLoader.loadResourceCenterCropped(itemView.getContext(), R.mipmap.common_inactive, avatarView);
                nameView.setTextColor(nameView.getContext().getResources().getColor(R.color.common_999));
            } else {
                ImageLoader.loadCommonAvatarImage(itemView.getContext(), item.getHeadPortrait(), avatarView);
            }
        } else {
            avatarView.setVisibility(View.GONE);
            avatarText.setVisibility(View.VISIBLE);
            // Initials come from the username, falling back to the nickname when the username is
            // blank.
            String text = !TextHelper.isBlank(name) ? name : nickName;
            CharSequence avatarLabelText = TextHelper.avatarText(text);
            avatarText.setText(avatarLabelText);
        }
        // A null friend flag is treated as -1, so only a flag of exactly 1 shows the badge.
        int userType = item.getFriendFlag() == null ? -1 : item.getFriendFlag();
        userTypeView.setVisibility(userType == 1 ? View.VISIBLE : View.GONE);

        if (TextHelper.areNotBlank(name, nickName)) {
            // For example, username "Ann" and nickname "Annie" give "Ann (Annie)". The suffix "
            // (Annie)" is drawn grey at the common_24 size, and keyword matches are coloured
            // common_3e59cc.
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

        // The position name is what fills phoneView; the view is hidden when the position is
        // blank.
        String post = item.getPositionName();// 职位

        if (TextHelper.isBlank(post)) {
            phoneView.setVisibility(View.GONE);
        } else {
            phoneView.setVisibility(View.VISIBLE);
            CharSequence keywordPost = StringHelper.colorKeyword(BaseApplication.instance, post, keyword, R.color.common_3e59cc);
            phoneView.setText(keywordPost);
        }
        // The call button appears only when the model asks for the phone image.
        callButton.setVisibility(item.isShowPhoneImage() ? View.VISIBLE : View.GONE);
    }

     private void bindExternalPerson(AppExternalPersonListVo item) {
        // In selectable mode the checkbox replaces the add button; the platform label is hidden in
        // both modes.
        if (selectable) {
            addButton.setVisibility(View.GONE);
            platformView.setVisibility(View.GONE);

            checkBox.setVisibility(View.VISIBLE);
            String extIdentifier = item.getExtIdentifier();
            boolean isSelect = item.isSelect();
            boolean isEnable = item.isEnable();
            checkBox.setEnabled(isEnable);
            checkBox.setChecked(isSelect);
            // This runs after setEnabled(isEnable), so the user's own entry stays disabled even
            // when the model marks it enabled.
            if (myIdentifier.equals(extIdentifier)) {
                checkBox.setEnabled(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
            addButton.setVisibility(addHidden ? View.GONE : View.VISIBLE);
            platformView.setVisibility(View.GONE);
        }

        // 解析数据
        String headPortrait = item.getHeadPortrait();
        String name = item.getName();
        String nickName = item.getNickname();
        // The quit status is compared as the string "1"; any other value, including null, counts
        // as still employed.
        boolean isLeaveOffice = "1".equals(item.getQuitStatus());

        //设置头像和状态
        nameView.setTextColor(nameView.getContext().getResources().getColor(R.color.common_0a0a17));
        // Precedence is: left office (leave placeholder, name colour unchanged), then not
        // activated (inactive placeholder, grey name), then portrait or initials.
        if (isLeaveOffice) {
            avatarView.setVisibility(View.VISIBLE);
            avatarText.setVisibility(View.GONE);
            ImageLoader.loadResourceCenterCropped(itemView.getContext(), R.mipmap.common_leave_office, avatarView);
        } else {
            if (!item.commonActivation()) {
                avatarView.setVisibility(View.VISIBLE);
                avatarText.setVisibility(View.GONE);
                ImageLoader.loadResourceCenterCropped(itemView.getContext(), R.mipmap.common_inactive, avatarView);
                nameView.setTextColor(nameView.getContext().getResources().getColor(R.color.common_999));
            } else {
                if (TextHelper.isBlank(headPortrait)) {
                    avatarView.setVisibility(View.GONE);
                    avatarText.setVisibility(View.VISIBLE);
                    String text = !TextHelper.isBlank(name) ? name : nickName;
                    CharSequence avatarLabelText = TextHelper.avatarText(text);
                    avatarText.setText(avatarLabelText);
                } else {
                    avatarView.setVisibility(View.VISIBLE);
                    avatarText.setVisibility(View.GONE);
                    ImageLoader.loadCommonAvatarImage(itemView.getContext(), headPortrait, avatarView);
                }
            }
        }
        // External persons never show the call button.
        callButton.setVisibility(View.GONE);

        // People who have left show a single plain name without the nickname suffix. None of these
        // external-person branches applies keyword highlighting.
        if (!isLeaveOffice && TextHelper.areNotBlank(name, nickName)) {
            String fullName = name + " (" + nickName + ")";
            String nickNameText = " (" + nickName + ")";
            SpannableStringBuilder stringBuilder = StringHelper.highlightWithPixelSize(BaseApplication.instance, fullName, nickNameText, R.color.common_999
                    , itemView.getContext().getResources().getDimensionPixelSize(R.dimen.common_24));
            nameView.setText(stringBuilder);
        } else if (!TextHelper.isBlank(name)) {
            nameView.setText(name);
        } else {
            nameView.setText(nickName);
        }

        String company = item.getCompanyName();
        phoneView.setVisibility(TextHelper.isBlank(company) ? View.GONE : View.VISIBLE);
        // The text is set even when the view is hidden, so a blank company leaves an empty,
        // invisible line.
        phoneView.setText(company);

        if (labelContainer != null) {
            // Labels are built from parallel code-order, code and name lists supplied by the
            // model.
            ListLayoutUtil.fillLabels(itemView.getContext(), item.getCodeOrders(), item.getLabelCodes(), item.getLabelNames(), labelContainer, null);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The position comes from the tag the adapter writes on each bind; the tap is dropped
            // when no listener is set.
            clickListener.onItemClick(v, ConvertUtils.toInt(itemView.getTag().toString()));
        }

    }

    @Override
    public void update(Object item) {
        if (item == null) return;

        // The item must implement ViewTypeProvider, and its type decides which model class it is
        // cast to.
        int viewType = ((ViewTypeProvider) item).getItemViewType();
        switch (viewType) {
            case 297:
            case 261: {   //我的好友
                bindUser((UserInfoModel) item);
                break;
            }
            case 306: {  //外部好友
                bindExternalPerson((AppExternalPersonListVo) item);
                break;
            }
            default: {
                // Other types leave the views as they are.
                break;
            }

        }

    }
}
