/*
 * Lists group members for removal, each row showing an avatar, a name with the search keyword
 * highlighted, an optional company name, and a checkbox that mirrors the item's select flag.
 * onBindViewHolder stores the row position in the item view's tag, and onClick reads it back to
 * report the index to the listener. setKeyword rebinds all rows so the highlighting follows the
 * current search text. The company line depends on the adapter-level position field inherited from
 * BaseRvAdapter, not on the row index.
 */
package com.rallato.clientapp.im.group.adapter;

import app.config.LoginProvider;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.im.R;
import com.rallato.greendao.temp_org.OtherUserBean;
import com.rallato.library.BaseApplication;
import com.rallato.library.adapters.BaseRvAdapter;
import com.rallato.library.holder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.util4.ConvertUtils;
import app.util4.ImageLoader;
import app.util4.TextHelper;
import app.util4.StringHelper;

import listener.BusinessEnterpriseItem;

/**
 * 群删除成员列表
 */
public class GroupDeleteMemberAdapter extends BaseRvAdapter {
    /**
     * Handed to each ViewHolder when it is created, so it must be set before rows are created.
     * Holders that already exist keep the earlier value.
     */
    private BusinessEnterpriseItem clickListener;
    private String keyword;

    public GroupDeleteMemberAdapter(Context context, List<OtherUserBean> allList) {
        super(context, allList);
    }


    public void setClickListener(BusinessEnterpriseItem clickListener) {
        this.clickListener = clickListener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Rebinds every row so that colorKeyword and highlightWithSizes run with the new keyword.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onClick parses this tag to find which item was tapped, so it must be set on every bind,
        // because recycled views change position.
        holder.itemView.setTag(position);

        ((BaseViewHolder)holder).setText(keyword);
        ((ViewHolder) holder).update(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.group_delete_member_item, clickListener);
    }



    public class ViewHolder extends BaseViewHolder {
        TextView headText;
        ImageView headImage;
        TextView nameText;
        TextView companyText;
        CheckBox selectBox;
        private Context context;
        private BusinessEnterpriseItem listener;



        public ViewHolder(ViewGroup parent, @LayoutRes int layoutRes, BusinessEnterpriseItem listener) {
            super(parent, layoutRes);
            context = itemView.getContext();
            this.listener = listener;
            headImage = itemView.findViewById(R.id.member_head);
            headText = itemView.findViewById(R.id.tv_head);
            nameText = itemView.findViewById(R.id.member_name);
            companyText = itemView.findViewById(R.id.member_company);
            selectBox = itemView.findViewById(R.id.item_cb);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (listener != null) {
                // The tag holds the position from the last bind and is converted back with
                // ConvertUtils.toInt.
                listener.onItemClick(v, ConvertUtils.toInt(itemView.getTag().toString()));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public <T> void update(T obj) {
            if (obj instanceof OtherUserBean) {
                OtherUserBean item = (OtherUserBean) obj;
                String username = item.getUsername();
                String showName = item.getShowName();
                String companyId = item.getCompanyId();
                String companyName = item.getCompanyName();
                boolean select = item.isSelect();
                // Avatar initials come from username, or from showName when username is blank.
                String show = TextHelper.Companion.avatarText(StringHelper.isBlank(username) ? showName : username);
                if (StringHelper.isBlank(item.getHeadPortrait())) {
                    headText.setVisibility(View.VISIBLE);
                    headImage.setVisibility(View.GONE);
                    headText.setText(show);
                } else {
                    headText.setVisibility(View.GONE);
                    headImage.setVisibility(View.VISIBLE);

                    ImageLoader.loadCommonAvatarImage(context, item.getHeadPortrait(), headImage);
                }
                //公司信息
                int listType = GroupDeleteMemberAdapter.this.position;
                if (listType == 4 || listType == 0) {
                    // The logged-in company id is compared with equals, so a member with a null or
                    // different companyId gets the company name shown.
                    if (!LoginProvider.LoginProviderHelper.getProvider().getCompanyId().equals(companyId)) {
                        companyText.setVisibility(View.VISIBLE);
                        companyText.setText(companyName);

                    } else {
                        companyText.setVisibility(View.GONE);
                    }
                }
                if (StringHelper.areNotBlank(username, showName)) {
                    // When both names exist the row reads "username (showName)", for example "Li
                    // (Sales)". The " (Sales)" part is grey and sized to common_24, and the
                    // keyword is coloured.
                    SpannableStringBuilder spannableString = StringHelper.highlightWithSizes(itemView.getContext(), username + " (" + showName + ")", " (" + showName + ")", R.color.common_999, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.common_24), keyword, R.color.common_3e59cc);
                    nameText.setText(spannableString);
                } else if (!StringHelper.isBlank(username)) {
                    nameText.setText(StringHelper.colorKeyword(BaseApplication.appContext, username, keyword, R.color.common_3e59cc));
                } else {
                    nameText.setText(StringHelper.colorKeyword(BaseApplication.appContext, showName, keyword, R.color.common_3e59cc));
                }


                selectBox.setVisibility(View.VISIBLE);
                selectBox.setChecked(select);

                // 是否允许点击
                selectBox.setClickable(false);

            }
        }
    }

}
