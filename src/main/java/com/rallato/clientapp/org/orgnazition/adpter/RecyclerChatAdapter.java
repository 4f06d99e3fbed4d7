/*
 * Generic adapter that picks a row holder from the view type each item reports, either through
 * ViewTypeItem or ViewTypeProvider. onCreateViewHolder maps types 261 and 297 to the
 * frequent-contact ConactViewHolder, 306 to ConactViewHolder with the new-contact layout and the
 * selectable/addHidden flags, 551 to MyContactViewHolder, and anything else to a blank holder.
 * Every bind stores the position in the view tag and passes the search keyword to the holder. It
 * then runs either a full update through IndustryReportState or a partial one through
 * PayloadUpdatable. The keyword, the checkable flag and both listeners are adapter-wide state
 * applied to each holder.
 */
package com.rallato.clientapp.org.orgnazition.adpter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.orgnazition.holder.ConactViewHolder;
import com.rallato.clientapp.org.orgnazition.holder.MyContactViewHolder;
import com.rallato.library.holder.BaseViewHolder;
import com.rallato.library.holder.BlankViewHolder;

import java.util.List;

import view.ViewTypeItem;
import callback.ItemClickListener;
import callback.IndustryReportState;
import callback.PayloadUpdatable;
import listener.SelectListener;
import ui.adapter.ViewTypeProvider;

/**
 * 聊天消息列表适配器
 */
public class RecyclerChatAdapter<T> extends RecyclerView.Adapter {

    private Context context;

    private List<T> items;

    private ItemClickListener clickListener;
    private SelectListener selectListener;

    /**
     * Passed to setEnabled on every full bind.
     */
    private boolean checkable;
    private String keyword;

    /**
     * Both flags are only read when a type 306 holder is created; holders that already exist keep
     * the values they were built with.
     */
    private boolean selectable;
    private boolean addHidden;

    public RecyclerChatAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public RecyclerChatAdapter(Context context, List<T> items, ItemClickListener clickListener) {
        this(context, items);
        this.context = context;
        this.clickListener = clickListener;
    }


    public RecyclerChatAdapter(Context context, List<T> items, SelectListener selectListener) {
        this(context, items);
        this.context = context;
        this.selectListener = selectListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null payload list makes the three-argument version take the full-update branch.
        onBindViewHolder(holder, position, null);
    }

    /**
     * An item that is not a ViewTypeItem is cast to ViewTypeProvider, so an item implementing
     * neither throws ClassCastException.
     */
    private int resolveViewType(Object o) {
        int viewType;
        if (o instanceof ViewTypeItem) {
            viewType = ((ViewTypeItem) o).getItemViewType();
        } else {
            viewType = ((ViewTypeProvider) o).getItemViewType();
        }
        return viewType;
    }


    public Object getItem(int position) {
        List<T> itemList = items;
        // A null or empty list yields null; otherwise List.get is used directly, so an
        // out-of-range position still throws.
        if (itemList == null || itemList.size() <= 0) return null;
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        List<T> l = items;
        // A null list counts as zero rows.
        if (l == null || l.size() <= 0) return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.size() == 0) {
            // 281 has no case in onCreateViewHolder, so it falls to the blank holder.
            return 281;
        } else {
            if (items.get(position) == null) {
                // A null entry gets the default type 0, which also maps to the blank holder.
                return super.getItemViewType(position);
            } else {
                return resolveViewType(items.get(position));
            }
        }
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id.
        return i;
    }

    public void setKeyword(String keyword) {
        // The keyword reaches views only as they are created or bound again.
        this.keyword = keyword;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        holder.itemView.setTag(position);
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        // Every holder must extend BaseViewHolder. The keyword is set before the update so
        // highlighting uses the current search text.
        viewHolder.setText(keyword);

        // The full path requires the holder to implement IndustryReportState. The partial path
        // requires PayloadUpdatable and uses only the first payload.
        if (payloads == null || payloads.isEmpty()) {
            viewHolder.setEnabled(checkable);
            ((IndustryReportState) holder).update(getItem(position));
        } else {
            Object payload = payloads.get(0);
            ((PayloadUpdatable) holder).updatePayload(getItem(position), payload);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            // Both types share the frequent-contact layout and receive the keyword and click
            // listener at creation.
            case 261:
            case 297: {
                viewHolder = new ConactViewHolder(parent, R.layout.org_item_frequent_contact);
                ((BaseViewHolder) viewHolder).setText(keyword);
                ((BaseViewHolder) viewHolder).setClickListener(clickListener);
                break;
            }
            case 306: {  //新增通讯录, 公司&外部联系人
                viewHolder = new ConactViewHolder(parent, R.layout.item_frequent_contact_new, selectable, addHidden);
                ((BaseViewHolder) viewHolder).setClickListener(clickListener);
                break;
            }

            case 551: { // 选择 我的联系人
                // Type 551 also gets the select listener, which decides whether its checkbox is
                // shown.
                viewHolder = new MyContactViewHolder(parent, R.layout.org_item_frequent_contact);
                ((MyContactViewHolder) viewHolder).setText(keyword);
                ((BaseViewHolder) viewHolder).setClickListener(clickListener);
                ((MyContactViewHolder) viewHolder).setSelectListener(selectListener);
                break;

            }
            // Covers 281, the default type 0 used for null items, and any unknown type.
            default: {  
                viewHolder = new BlankViewHolder(parent, R.layout.item_blank);
                break;
            }
        }
        return viewHolder;
    }

}
