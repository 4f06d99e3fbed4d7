/*
 * Shows group members with an avatar, a display name and an owner badge. The adapter's keyword
 * field holds the identifier to flag as owner, not search text. Items whose identifier is "add" or
 * "delete" and that have no portrait show a local resource icon instead of initials. Clicks report
 * the position saved in the row tag at bind time.
 */
package com.rallato.clientapp.im.group.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.im.R;
import com.rallato.greendao.temp_org.OtherUserBean;
import com.rallato.library.adapters.BaseRvAdapter;
import com.rallato.library.holder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.util4.ConvertUtils;
import app.util4.ImageLoader;
import app.util4.TextHelper;
import app.util4.StringHelper;

import callback.ItemClickListener;

/**
 * 群成员列表
 */
public class GroupMembersAdapter extends BaseRvAdapter {
	
	/**
	 * Compared with each member's identifier in isOwner. With the initial empty string, only a
	 * member whose identifier is "" gets the badge.
	 */
	private String keyword = "";
	private ItemClickListener listener;

	public GroupMembersAdapter(Context context, List<OtherUserBean> allList) {
		super(context, allList);
	}

	public void setKeyword(String keyword){
		this.keyword = keyword;
		// Rebinds all rows so the owner badge moves to the member matching the new value.
		notifyDataSetChanged();
	}
	
	public void setListener(ItemClickListener listener){
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new GroupMembersAdapter.ViewHolder(parent, R.layout.group_member_item, listener);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
		holder.itemView.setTag(position);
		((ViewHolder) holder).update(items.get(position));
	}


	public class ViewHolder extends BaseViewHolder {

		private ImageView headImage;
		private TextView headText;
		private TextView nameText;
		private TextView ownerText;
		private ItemClickListener listener;


		@SuppressLint("CutPasteId")
		public ViewHolder(ViewGroup parent, @LayoutRes int layoutRes, ItemClickListener listener) {
			super(parent, layoutRes);
			headImage = itemView.findViewById(R.id.iv_head);
			headText = itemView.findViewById(R.id.tv_head);
			nameText = itemView.findViewById(R.id.nickname);
			ownerText = itemView.findViewById(R.id.tv_group_owner_one);
			this.listener = listener;
		}

		/**
		 * Requires a non-null identifier on any non-null item, because equals is called on it. The
		 * result is true only for an exact, case-sensitive match with keyword.
		 */
		private Boolean isOwner(OtherUserBean itemData) {
			if(itemData == null){
				return false;
			}
			return itemData.getIdentifier().equals(keyword);
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			if (listener != null) {
				listener.onItemClick(v, ConvertUtils.toInt(itemView.getTag().toString()));
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

		@Override
		public <T> void update(T obj) {
			if (obj instanceof OtherUserBean) {
				OtherUserBean item = (OtherUserBean) obj;
				// The display name is showName, falling back to nickname when showName is blank.
				String nickName = item.getShowName();
				if (StringHelper.isBlank(nickName)) {
					nickName = item.getNickname();
				}
				String show = TextHelper.Companion.avatarText(nickName);
				if (StringHelper.isBlank(item.getHeadPortrait())) {
					// The action tiles are recognised by identifier only when they have no
					// portrait, and they use getResId as the image source.
					if ("add".equals(item.getIdentifier()) || "delete".equals(item.getIdentifier())) {
						headText.setVisibility(View.GONE);
						headImage.setVisibility(View.VISIBLE);
						ImageLoader.loadResourceWithCorner(itemView.getContext(), item.getResId(), headImage);
					} else {
						headText.setVisibility(View.VISIBLE);
						headImage.setVisibility(View.GONE);
						headText.setText(TextHelper.Companion.avatarText(show));
					}
				} else {
					headText.setVisibility(View.GONE);
					headImage.setVisibility(View.VISIBLE);
					ImageLoader.loadCommonAvatarImage(itemView.getContext(), item.getHeadPortrait(), headImage);
				}

				nameText.setText(nickName);
				// The name is hidden only when both showName and nickname are blank. Otherwise the
				// non-blank one set above is visible.
				if (StringHelper.isBlank(((OtherUserBean) obj).showName) && StringHelper.isBlank(((OtherUserBean) obj).nickname)) {
					nameText.setVisibility(View.GONE);
				} else {
					nameText.setVisibility(View.VISIBLE);
				}

				if (isOwner(item)) {
					ownerText.setVisibility(View.VISIBLE);
				} else {
					ownerText.setVisibility(View.GONE);
				}
			}
		}
	}

}
