/*
 * Renders each group member (OtherUserBean) as a row with an avatar image or text avatar, an owner
 * tag, a company label, a keyword-highlighted name and an optional checkbox. onBindViewHolder
 * stores the row position as the item view's tag and hands the bean to ViewHolder.update. The
 * click handlers read that tag back and pass the position to the SelectListener in editable mode
 * or to the ItemClickListener otherwise. Only setOwnerId refreshes the list itself; after
 * setEditable or setKeyword the caller must trigger a rebind for the change to show.
 */
package com.rallato.clientapp.im.group.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.im.R;
import com.rallato.greendao.temp_org.OtherUserBean;
import com.rallato.library.BaseApplication;
import com.rallato.library.adapters.BaseRvAdapter;
import com.rallato.library.holder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.util4.ClickGuard;
import app.util4.ConvertUtils;
import app.util4.ImageLoader;
import app.util4.TextHelper;
import app.util4.StringHelper;

import callback.ItemClickListener;
import listener.SelectListener;

/**
 * 展示群成员的list 适配器
 *
 */
public class ShowGroupMembersAdapter extends BaseRvAdapter {
    private boolean editable;

    /**
     * Starts as an empty string rather than null, so before setOwnerId is called only a member
     * whose identifier is "" gets the owner tag.
     */
    private String ownerId = "";
    private SelectListener selectListener;
    private ItemClickListener clickListener;
    private String keyword;

    public ShowGroupMembersAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * Rebinds every row so the owner tag moves to the new owner at once.
     */
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.show_group_member_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Does not notify the adapter; the checkbox visibility and click mode change only for rows
     * bound afterwards.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Click handlers parse this tag back with ConvertUtils.toInt(tag.toString()), so they
        // report the position the row had when it was last bound.
        holder.itemView.setTag(position);
        ((ViewHolder) holder).update(items.get(position));

    }

    public class ViewHolder extends BaseViewHolder {
        ImageView headImage;
        TextView headText;
        TextView nameText;
        TextView ownerText;
        //显示公司的标签
        TextView companyText;
        CheckBox checkBox;
        //显示昵称的标签
        TextView nickText;

        public ViewHolder(View view) {
            super(view);
            headImage = view.findViewById(R.id.group_member_head);
            headText = view.findViewById(R.id.tv_head);
            nameText = view.findViewById(R.id.tv_name);
            ownerText = view.findViewById(R.id.tv_owner);
            companyText = view.findViewById(R.id.member_company);
            checkBox = view.findViewById(R.id.item_cb);
            nickText = view.findViewById(R.id.member_nick_tv);
        }

        @Override
        public <T> void update(T object) {
            // Assumes the list holds OtherUserBean items, and identifier must be non-null because
            // equals is called on it below.
            OtherUserBean userBean = (OtherUserBean) object;
            String username = userBean.getUsername();
            String showName = userBean.getShowName();
            boolean isSelect = userBean.isSelect();
            String identifier = userBean.getIdentifier();
            userBean.getCompanyId();
            String name = userBean.getCompanyName();
            // Each optional view is touched only when the inflated layout actually contains it.
            if (headText != null && headImage != null) {
                if (StringHelper.isBlank(userBean.getHeadPortrait())) {
                    // With no portrait, the identifier "all" shows the drawable from the bean's
                    // resource id; any other member gets a text avatar built from username, or
                    // from showName when username is blank.
                    if (identifier.equals("all")) {
                        headText.setVisibility(View.GONE);
                        headImage.setVisibility(View.VISIBLE);
                        int resId = userBean.getResId();
                        ImageLoader.loadResourceWithCorner(context, resId, headImage);

                    } else {
                        headText.setVisibility(View.VISIBLE);
                        headImage.setVisibility(View.GONE);
                        headText.setText(TextHelper.Companion.avatarText(StringHelper.isBlank(username) ? showName : username));
                    }

                } else {
                    headText.setVisibility(View.GONE);
                    headImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadCommonAvatarImage(context, userBean.getHeadPortrait(), headImage);
                }
            }

            if (ownerText != null) {
                if (identifier.equals(ownerId)) {
                    //是群主所以创建群标签显示
                    ownerText.setVisibility(View.VISIBLE);
                } else {
                    ownerText.setVisibility(View.GONE);
                }
            }


            int gone;
            //判断当前展示位置还是系统的联系人，是系统就显示否则不显示。
            if (userBean.userPlatform == 1) {
                gone = View.VISIBLE;
            } else {
                gone = View.GONE;
            }
            if (companyText != null) {
                companyText.setText(name);
                companyText.setVisibility(gone);
            }


            // For example, username "Li" and showName "Boss" give "Li(Boss)", only showName gives
            // "(Boss)", and both blank give an empty name.
            StringBuilder builder = new StringBuilder();
            if (!StringHelper.isBlank(username)) {
                builder.append(username);
            }

            if (!StringHelper.isBlank(showName)) {
                builder.append("(");
                builder.append(showName);
                builder.append(")");
            }

            //如果名字包含了关键字需要高亮显示
            if (nameText != null) {
                nameText.setText(StringHelper.colorKeyword(BaseApplication.appContext, builder.toString(), keyword, R.color.common_3e59cc));
            }

            if (checkBox != null) {
                // The row listener is reassigned on every bind because holders are recycled
                // between edit and normal mode.
                if (editable) {
                    checkBox.setVisibility(View.VISIBLE);
                    itemView.setOnClickListener(this::onSelectClick);
                } else {
                    checkBox.setVisibility(View.GONE);
                    itemView.setOnClickListener(this::onNormalClick);
                }
                // The checked state always follows the bean, even while the checkbox is hidden.
                checkBox.setChecked(isSelect);
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Only records the click for analytics and dispatches nothing.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }


        @SensorsDataInstrumented
        private void onSelectClick(View view) {
            // There is no null check, so a SelectListener must be set before an editable row is
            // clicked.
            selectListener.onSelect(view, ConvertUtils.toInt(itemView.getTag().toString()));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @SensorsDataInstrumented
        private void onNormalClick(View view) {
            //防止重复点击
            if (ClickGuard.INSTANCE.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            clickListener.onItemClick(view,
                    ConvertUtils.toInt(itemView.getTag().toString()));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Used as the highlight term in the name text; it takes effect only on rows bound after this
     * call.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
