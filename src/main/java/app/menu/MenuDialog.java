/*
 * Shows a bottom-anchored list of menu items in a RecyclerView and reports which row was tapped.
 * The constructor inflates menu_dialog_layout, wires the cancel button to the inherited dismissing
 * listener, builds the list and places the window at the bottom. MenuAdapter uses an icon-and-text
 * row when an item's menu id is non-zero and a text-only row otherwise, and it stores each row's
 * position in its view tag. A tap reads that tag back, passes it to the ItemClickListener if one
 * is set, and dismisses the dialog.
 */
package app.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.widget.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import app.util4.ConvertUtils;
import app.util4.StringHelper;

/**
 * 弹出下拉菜单
 *
 */
public class MenuDialog<T, HANDLE> extends AbstractDialog {

    private TextView titleView;
    private TextView cancelButton;
    private ItemClickListener itemClickListener;
    private MenuAdapter adapter;
    private View titleLine;

    public MenuDialog(Context context, List<MenuItem<T, HANDLE>> items) {
        super(context);

        dialog.setContentView(R.layout.menu_dialog_layout);
        titleView = (TextView) dialog.findViewById(R.id.titleTip);
        cancelButton = (TextView) dialog.findViewById(R.id.btn_cancel);
        titleLine = dialog.findViewById(R.id.vTitleLine);

        cancelButton.setOnClickListener(this);
        initItems(items);
        setWindowBottom(context, dialog);
    }

    /**
     * Does the same setup as the two-argument constructor, but with a caller-chosen layout manager
     * and background. Passing null and 0 selects the same defaults that initItems uses.
     */
    public MenuDialog(Context context, List<MenuItem<T, HANDLE>> items, RecyclerView.LayoutManager layoutManager, int bgColor) {
        super(context);
        this.context = context;
        dialog.setContentView(R.layout.menu_dialog_layout);
        titleView = (TextView) dialog.findViewById(R.id.titleTip);
        cancelButton = (TextView) dialog.findViewById(R.id.btn_cancel);
        titleLine = dialog.findViewById(R.id.vTitleLine);

        cancelButton.setOnClickListener(this);

        setupRecyclerView(items, layoutManager, bgColor);

        setWindowBottom(context, dialog);
    }

    /**
     * bgColor is a color resource id that is resolved through the context, and 0 leaves the
     * layout's own background. When no layout manager is given, a vertical LinearLayoutManager is
     * used whose layout pass prints and swallows IndexOutOfBoundsException instead of letting it
     * propagate.
     */
    private void setupRecyclerView(List<MenuItem<T, HANDLE>> items, RecyclerView.LayoutManager layoutManager, int bgColor) {
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.dialog_menu_rv);
        if (bgColor != 0) {
            recyclerView.setBackgroundColor(this.context.getResources().getColor(bgColor));
        }
        recyclerView.setLayoutManager(layoutManager == null ? new LinearLayoutManager(this.context) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        } : layoutManager);
        adapter = new MenuAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    private void initItems(List<MenuItem<T, HANDLE>> items) {
        setupRecyclerView(items, null, 0);
    }


    public void setCancelText(String cancelText) {
        if (!StringHelper.isBlank(cancelText)) {
            cancelButton.setText(cancelText);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * A null or blank title leaves the title view as it is. A real title is set and also made
     * visible, and nothing here hides it again.
     */
    public void setTitle(String title) {
        if (!StringHelper.isBlank(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void open() {
        show();
    }

    public void setTitleLineVisible(boolean visible) {
        if (titleLine != null) {
            titleLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null or empty list dismisses the dialog instead of showing an empty menu. Otherwise the
     * adapter's copy is replaced and the dialog is shown if it is not already showing.
     */
    public void updateItems(List<MenuItem<T, HANDLE>> items) {
        if (items != null && items.size() > 0) {
            if (adapter != null) {
                adapter.replaceItems(items);
            }
            show();
        } else {
            dismiss();
        }
    }

    /**
     * This is the base for both row types. It inflates the given layout without attaching it,
     * because RecyclerView attaches rows itself.
     */
    abstract class MenuViewHolder extends RecyclerView.ViewHolder {
        public MenuViewHolder(ViewGroup parent, int viewId) {
            super(LayoutInflater.from(parent.getContext()).inflate(viewId, parent, false));
        }

        public abstract void bind(MenuItem item);
    }

    class ImageItemHolder extends MenuViewHolder implements View.OnClickListener {

        private TextView textView;
        private ImageView iconView;

        public ImageItemHolder(ViewGroup parent, int viewId) {
            super(parent, viewId);
            textView = itemView.findViewById(R.id.menu_textview);
            iconView = itemView.findViewById(R.id.head_iv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(MenuItem item) {
            if (item == null)
                return;

            // A non-zero menu id is used as the icon's image resource, and 0 hides the icon.
            if (item.getMenuId() != 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(item.getMenuId());
            } else {
                iconView.setVisibility(View.GONE);
            }
            textView.setText(item.getMenuNameStr());
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The tag is the adapter position set in onBindViewHolder, turned back into an int
                // through its string form. The listener runs before the dialog is dismissed.
                itemClickListener.onItemClick(ConvertUtils.toInt(itemView.getTag().toString()));
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    class TextItemHolder extends MenuViewHolder implements View.OnClickListener {

        private TextView textView;
        private ColorStateList defaultTextColors;

        public TextItemHolder(ViewGroup parent, int viewId) {
            super(parent, viewId);
            textView = itemView.findViewById(R.id.menu_textview);
            // The layout's own text colors are kept so that a row recycled from a colored item can
            // be reset when it is bound to an item with style 0.
            defaultTextColors = textView.getTextColors();
            textView.setOnClickListener(this);
        }

        @Override
        public void bind(MenuItem item) {
            if (item == null)
                return;

            // getMenuStyle is used as a color value. 0 restores the layout's text color.
            int textColor = item.getMenuStyle();
            if (textColor != 0) {
                textView.setTextColor(textColor);
            } else {
                textView.setTextColor(defaultTextColors);
            }
            textView.setText(item.getMenuNameStr());
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(ConvertUtils.toInt(itemView.getTag().toString()));
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    class MenuAdapter extends RecyclerView.Adapter {
        private List<MenuItem<T, HANDLE>> items = new ArrayList<>();
        /**
         * This view type marks rows with an icon. Every other item gets the superclass's default
         * type, which onCreateViewHolder maps to the text-only row.
         */
        private int itemType = 4097;

        /**
         * Copies the given items into the adapter's own list, so later changes to the caller's
         * list are not seen until replaceItems is called. A null list fails here.
         */
        MenuAdapter(List<MenuItem<T, HANDLE>> data) {
            items.addAll(data);
        }

        public void replaceItems(List<MenuItem<T, HANDLE>> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            MenuItem<T, HANDLE> item = items.get(position);
            if (item.getMenuId() != 0) {
                return itemType;
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Tagging the row with its position is what lets the holders' click handlers report an
            // index. The tag is refreshed on every bind, so recycled rows carry their current
            // position.
            holder.itemView.setTag(position);
            ((MenuViewHolder) holder).bind(items.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == itemType) {
                return new ImageItemHolder(parent, R.layout.menu_item_image_text_layout);
            }
            return new TextItemHolder(parent, R.layout.menu_item_text_layout);
        }
    }

    /**
     * index is the row's position in the current item list, counted from 0.
     */
    public interface ItemClickListener {
        void onItemClick(int index);
    }
}
