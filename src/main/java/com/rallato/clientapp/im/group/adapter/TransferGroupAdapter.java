/*
 * Lists group members for choosing a new owner: each row shows an avatar, an owner tag, a transfer
 * icon when the bean is selected, and a name formatted according to userPlatform. onBindViewHolder
 * binds the bean and attaches a click handler to the row layout. The handler passes the position
 * captured at bind time through notifyItemClick to the optional ItemClickListener and records the
 * click for analytics. setOwnerId triggers a full rebind, but setKeyword is absent, so keyword
 * stays null unless it is set elsewhere.
 */
package com.rallato.clientapp.im.group.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.im.R;
import com.rallato.greendao.temp_org.OtherUserBean;
import com.rallato.library.BaseApplication;
import com.rallato.library.adapters.BaseRvAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.util4.ImageLoader;
import app.util4.TextHelper;
import app.util4.StringHelper;

import callback.ItemClickListener;

/**
 * 修改群主页面 成员适配器
 *
 */
public class TransferGroupAdapter extends BaseRvAdapter {

    /**
     * Null until setOwnerId is called; equals(null) is false, so no owner tag shows until then.
     */
    private String ownerId;
    private ItemClickListener listener;
    private String keyword;

    public TransferGroupAdapter(Context context, List<OtherUserBean> list) {
        super(context, list);
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.transfer_group_item, parent, false);
        return new ViewHolder(view);
    }

    public void setListener(ItemClickListener itemListener) {
        this.listener = itemListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.itemView.setTag(position);
        ((ViewHolder) holder).bind(items.get(position));
        ((ViewHolder) holder).itemLayout.setOnClickListener(v -> {
            // The lambda captures the position at bind time, so rows that move without being
            // rebound report a stale index.
            notifyItemClick(position,v);
        });
    }

    @SensorsDataInstrumented
    private void notifyItemClick(int position, View v) {
        // A missing listener is tolerated, and the click is tracked either way.
        if (listener != null) {
            listener.onItemClick(v, position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Unlike the member-list holder, it does no null checks, so the layout must contain every id
     * looked up here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView headImage;
        TextView headText;
        RelativeLayout itemLayout;
        TextView nameText;
        TextView ownerTag;

        ImageView transferIcon;

        public ViewHolder(View view) {
            super(view);
            headImage = view.findViewById(R.id.group_member_head);
            headText = view.findViewById(R.id.tv_head);
            itemLayout = view.findViewById(R.id.item_lly);
            nameText = view.findViewById(R.id.tv_name);
            ownerTag = view.findViewById(R.id.tv_owner);
            transferIcon = view.findViewById(R.id.iv_transfer);
        }

        public void bind(Object object) {
            // A null item returns early and leaves the recycled views showing the previous member.
            if (object == null) {
                return;
            }
            OtherUserBean userBean = (OtherUserBean) object;

            String username = userBean.getUsername();
            String showName = userBean.getShowName();
            //判断头像是否为空显示姓名
            if (StringHelper.isBlank(userBean.getHeadPortrait())) {
                headText.setVisibility(View.VISIBLE);
                headImage.setVisibility(View.GONE);
                // The text avatar falls back to showName when username is blank.
                headText.setText(TextHelper.Companion.avatarText(StringHelper.isBlank(username)?showName:username));
            } else {
                headText.setVisibility(View.GONE);
                headImage.setVisibility(View.VISIBLE);
                ImageLoader.loadCommonAvatarImage(context, userBean.getHeadPortrait(), headImage);
            }

            // Requires a non-null identifier.
            if (userBean.getIdentifier().equals(ownerId)) {
                //是群主所以创建群标签显示
                ownerTag.setVisibility(View.VISIBLE);
            } else {
                ownerTag.setVisibility(View.GONE);
            }
            //判断当前是否被选中
            transferIcon.setVisibility(userBean.isSelect ? View.VISIBLE : View.GONE);

            // A userPlatform of 1 shows the plain username with no highlight; any value other than
            // 0 or 1 leaves the name from the previous bind.
            int userPlatform = userBean.userPlatform;
            if (userPlatform == 1) {
                nameText.setText(username);
            } else if (userPlatform == 0) {
                if (StringHelper.areNotBlank(username,showName)) {
                    // With "Li" and "Boss" the text is "Li (Boss)", where " (Boss)" is drawn in
                    // common_999 at the common_24 size and the keyword is highlighted in
                    // common_3e59cc.
                    SpannableStringBuilder builder = StringHelper.highlightWithSizes(itemView.getContext(),
                            username + " (" + showName + ")", " (" + showName + ")",
                            R.color.common_999,itemView.getContext().getResources().getDimensionPixelSize(R.dimen.common_24)
                            , keyword, R.color.common_3e59cc);
                    nameText.setText(builder);
                }else if (!StringHelper.isBlank(username)){
                    nameText.setText(StringHelper.colorKeyword(BaseApplication.appContext, username, keyword, R.color.common_3e59cc));
                }else {
                    // Reached when username is blank, so showName is used even if it is blank too.
                    nameText.setText(StringHelper.colorKeyword(BaseApplication.appContext, showName, keyword, R.color.common_3e59cc));
                }
            }
        }
    }

}
