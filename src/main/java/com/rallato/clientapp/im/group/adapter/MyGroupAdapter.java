/*
 * Lists the user's groups as rows with an avatar image or initials, the group name, the company
 * name as a type label and the member count. The click listener is given to the adapter's
 * constructor and passed to each ViewHolder, which registers itself on the row. A click reports
 * the position saved in the row tag during bind. Rows for single-able sessions hide both the type
 * and the count labels.
 */
package com.rallato.clientapp.im.group.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.im.R;
import com.rallato.clientapp.qim.api.group.bean.QGroupInfo;
import com.rallato.library.adapters.BaseRvAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.im.util.ChatInfoKt;
import app.util4.ConvertUtils;
import app.util4.ImageLoader;
import app.util4.TextHelper;
import app.util4.StringHelper;

import callback.ItemClickListener;

public class MyGroupAdapter extends BaseRvAdapter {

    /**
     * Set only in the constructor, so every holder gets the same listener.
     */
    private ItemClickListener listener;

    public MyGroupAdapter(Context context, List<QGroupInfo> list, ItemClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public MyGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyGroupAdapter.ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_im_my_group, parent, false),listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onClick reads this tag back as the index passed to the listener.
        holder.itemView.setTag(position);
        ((ViewHolder)holder).update(this.items.get(position));

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView avatarImage;
        private TextView avatarText;
        private TextView nameText;
        private TextView typeText;
        private TextView countText;
        private ItemClickListener listener;

        public ViewHolder(View view,ItemClickListener listener) {
            super(view);
            avatarImage = view.findViewById(R.id.ivGroupAvatar);
            avatarText = view.findViewById(R.id.tvGroupAvatar);
            nameText = view.findViewById(R.id.groupName);
            typeText = view.findViewById(R.id.groupType);
            countText = view.findViewById(R.id.memberNumber);
            this.listener = listener;
            // The holder itself is the row's click handler, so only taps on the whole row are
            // reported.
            itemView.setOnClickListener(this);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, ConvertUtils.toInt(itemView.getTag().toString()));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }

        @SuppressLint("SetTextI18n")
        private void bindGroup(Object item){
            // Every item must be a QGroupInfo, otherwise this cast throws ClassCastException.
            QGroupInfo  chat = ((QGroupInfo)item);
            // Single-able sessions hide both type and count. Other sessions show both.
            if (chat.isSingleAbleSession()) {
                typeText.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
            } else {
                typeText.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);
                // The count is followed by "人", for example 12 members shows "12人".
                countText.setText(chat.getMemCount() + "人");

            }

            // The same name fills the title and, when there is no icon, the avatar initials.
            String nickName = ChatInfoKt.getGroupName(chat);
            //头像
            if (!StringHelper.isBlank(chat.getIcon())) {
                avatarImage.setVisibility(View.VISIBLE);
                avatarText.setVisibility(View.GONE);
                // Uses the adapter's context, with im_def_head as the placeholder while the icon
                // loads.
                ImageLoader.loadImageWithCornerAndPlaceholder(context, chat.getIcon(), R.mipmap.im_def_head, avatarImage);
            } else {
                avatarImage.setVisibility(View.GONE);
                avatarText.setVisibility(View.VISIBLE);

                avatarText.setText(TextHelper.Companion.avatarText(nickName));
            }

            nameText.setText(nickName);
            // Set even when typeText is hidden, so it is already filled if the view is shown
            // again.
            typeText.setText(chat.getCompanyName());

        }

        public void update(Object obj) {
            // A null item returns without touching any view, so a recycled row keeps the content
            // from its previous bind.
            if (obj == null) {
                return;
            }

            bindGroup(obj);
        }
    }
}
