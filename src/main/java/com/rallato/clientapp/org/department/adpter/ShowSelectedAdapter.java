/*
 * Lists a mixed selection of departments, organisation users and contacts, each row with a delete
 * icon that reports its position. getItemViewType maps the item's class to a numeric type: 8 for
 * CurrentOneLevelDepartmentBean, 5 for OtherUserBean, 6 for ContactInfo and 0 for anything else.
 * onCreateViewHolder builds a SelectedViewHoler over one shared row layout for the three known
 * types and a blank holder otherwise. bindData then fills the row according to the type fixed at
 * creation. The showCount flag decides whether a department row carries its member count.
 */
package com.rallato.clientapp.org.department.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util4.ConvertUtils;
import app.util4.ImageLoader;
import app.util4.TextHelper;
import app.util4.StringHelper;

import com.rallato.clientapp.org.R;
import com.rallato.greendao.contact.ContactInfo;
import com.rallato.greendao.temp_org.OtherUserBean;
import com.rallato.library.BaseApplication;
import com.rallato.library.adapters.BaseRvAdapter;
import com.rallato.library.bean.org.CurrentOneLevelDepartmentBean;
import com.rallato.library.holder.BlankViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import listener.BusinessEnterpriseItem;

public class ShowSelectedAdapter extends BaseRvAdapter {

    private BusinessEnterpriseItem itemClickListener;
    /**
     * Defaults to true and is read at bind time, so a change shows after the next
     * notifyDataSetChanged.
     */
    private boolean showCount = true;

    public ShowSelectedAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof CurrentOneLevelDepartmentBean) {
            return 8;
        }
        if (items.get(position) instanceof OtherUserBean) {
            return 5;
        }
        if (items.get(position) instanceof ContactInfo) {
            return 6;
        }
        return 0;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    /**
     * Holders copy the listener when they are created, so it must be set before the adapter builds
     * its rows; later calls do not reach existing holders.
     */
    public void setItemClickListener(BusinessEnterpriseItem listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The delete icon's click handler reads the position back from this tag.
        holder.itemView.setTag(position);
        // Only items of the three known types get a SelectedViewHoler. A type-0 item gets a
        // BlankViewHolder and is left as a blank row.
        if (holder instanceof SelectedViewHoler) {
            SelectedViewHoler viewHoler = (SelectedViewHoler) holder;
            viewHoler.bindData(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 5:
            case 6:
            case 8:
                // All three types share one layout; bindData hides or fills its views per type.
                viewHolder = new SelectedViewHoler(context, LayoutInflater.from(context).inflate(R.layout.org_item_delete_chat_contact, parent, false), viewType, itemClickListener);
                break;
            default:
                viewHolder = new BlankViewHolder(parent, R.layout.item_blank);
        }
        return viewHolder;
    }


    public class SelectedViewHoler extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView, companyNameView, departNameView, companyView;
        ImageView avatarView, deleteView;
        TextView headTextView;
        /**
         * Fixed for the holder's life; RecyclerView reuses a holder only for items of the same
         * view type, so the switch in bindData always matches the item it receives.
         */
        public int viewType;
        public Context context;
        private BusinessEnterpriseItem itemClickListener;

        private SelectedViewHoler(Context context, View itemView, int viewType, BusinessEnterpriseItem itemClickListener) {
            super(itemView);
            this.viewType = viewType;
            this.itemClickListener = itemClickListener;
            this.context = context;
            nameView = itemView.findViewById(R.id.item_name_tv);
            companyView = itemView.findViewById(R.id.item_company_tv);
            avatarView = itemView.findViewById(R.id.item_head_iv);
            headTextView = itemView.findViewById(R.id.item_head_tv);
            departNameView = itemView.findViewById(R.id.tv_departName);
            companyNameView = itemView.findViewById(R.id.tv_companyName);
            deleteView = itemView.findViewById(R.id.delete_select_item);
            deleteView.setOnClickListener(this);
        }

        @SuppressLint("SetTextI18n")
        void bindData(Object bean) {

            switch (viewType) {
                case 8:
                    CurrentOneLevelDepartmentBean departmentBean = (CurrentOneLevelDepartmentBean) bean;

                    departNameView.setVisibility(View.VISIBLE);
                    companyNameView.setVisibility(View.VISIBLE);

                    // With showCount on, a department named Sales with 12 members reads
                    // Sales(12人); with it off, only the name is shown.
                    if (showCount) {
                        departNameView.setText(StringHelper.dashIfEmpty(departmentBean.getDepartmentName()) + "(" + departmentBean.getMembers() + "人)");
                        companyNameView.setText(departmentBean.getCompanyName());
                    } else {
                        departNameView.setText(StringHelper.dashIfEmpty(departmentBean.getDepartmentName()));
                        companyNameView.setText(departmentBean.getCompanyName());
                    }

                    // Department rows show only the department and company names; the person name,
                    // company and avatar views are hidden.
                    nameView.setVisibility(View.GONE);
                    companyView.setVisibility(View.GONE);
                    avatarView.setVisibility(View.GONE);
                    headTextView.setVisibility(View.GONE);

                    break;
                case 5:

                    OtherUserBean request = (OtherUserBean) bean;

                    String name = request.getUsername();
                    String nickName = request.getShowName();
                    // With both names present, the row shows name(nick) and passes the
                    // parenthesised part, the color_999999 resource and the common_24 pixel size
                    // to highlightWithPixelSize; for Li and Ann that part is (Ann) within Li(Ann).
                    if (StringHelper.areNotBlank(name, nickName)) {
                        String showName = name + "(" + nickName + ")";
                        String show = "(" + nickName + ")";
                        SpannableStringBuilder spannableStringBuilder = StringHelper.highlightWithPixelSize(
                            BaseApplication.appContext,
                            showName,
                            show,
                            R.color.color_999999,
                            context.getResources().getDimensionPixelSize(R.dimen.common_24));
                        nameView.setText(spannableStringBuilder);
                    } else if (StringHelper.isBlank(name)) {
                        nameView.setText(nickName);
                    } else {
                        nameView.setText(name);
                    }

                    companyView.setText(request.getCompanyName());
                    String userPicUrl = request.getHeadPortrait();
                    // A blank picture URL switches to the text avatar built from the user name, or
                    // from the nickname when the name is blank; otherwise the image view is shown
                    // and loaded.
                    if (StringHelper.isBlank(userPicUrl)) {
                        avatarView.setVisibility(View.GONE);
                        headTextView.setVisibility(View.VISIBLE);

                        headTextView.setText(TextHelper.avatarText(!StringHelper.isBlank(name) ? name : nickName));
                    } else {
                        avatarView.setVisibility(View.VISIBLE);
                        headTextView.setVisibility(View.GONE);
                        ImageLoader.loadImageCenterCropped(context, userPicUrl, avatarView);
                    }
                    break;

                case 6:
                    ContactInfo contactInfo = (ContactInfo) bean;
                    // Contacts show their phone number in both the name and company views and
                    // build the text avatar from it.
                    String userName = contactInfo.getPhone();
                    nameView.setText(StringHelper.dashIfEmpty(userName));
                    companyView.setText(StringHelper.dashIfEmpty(userName));
                    String userPhotoUrl = contactInfo.getUserAvatar();
                    if (StringHelper.isBlank(userPhotoUrl)) {
                        avatarView.setVisibility(View.GONE);
                        headTextView.setVisibility(View.VISIBLE);

                        headTextView.setText(TextHelper.avatarText(contactInfo.getPhone()));
                    } else {
                        avatarView.setVisibility(View.VISIBLE);
                        headTextView.setVisibility(View.GONE);
                        ImageLoader.loadCommonAvatarImage(context, userPhotoUrl, avatarView);
                    }
                    break;
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Only the delete icon has this listener; without an item listener the tap is still
            // reported to the analytics helper.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, ConvertUtils.toInt(itemView.getTag().toString()));
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }


}
