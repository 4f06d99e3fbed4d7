/*
 * Numeric keypad view that types into an EditText handed to it through setStrReceiver, and offers
 * clipboard text as a one-tap suggestion. fillKeys builds twelve key labels, and a three-column
 * RecyclerView draws them through KeyBroadViewHolder. A tap reports the cell's adapter position
 * back to keyClickListener, which edits the receiver's Editable according to maxLength. With
 * maxLength 1 the field holds one character, which can only be replaced after a delete clears it;
 * otherwise digits are inserted at the cursor up to maxLength. While the view is attached to a
 * window it listens for clipboard changes and shows the new text in a strip, and a click on the
 * strip passes that text to clipTextListener.
 */
package com.rallato.clientapp.vendor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.commonres.R;
import com.rallato.clientapp.vendor.decoration.DefaultItemDecoration;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.ui3.ViewUtils;

//自定义数字键盘
public class NumberKeyboradView extends LinearLayout implements ClipboardManager.OnPrimaryClipChangedListener {
    //记录键值的maxLenth
    private int maxLength = 1;
    /**
     * Key labels indexed by adapter position. fillKeys fills them once, and both the adapter and
     * the click handler read them, so their order decides what each cell types.
     */
    private List<String> keys = new ArrayList<>();
    /**
     * Target of every edit. It is null until setStrReceiver is called, and taps are ignored while
     * it is null.
     */
    private EditText inputEditText;
    private ClipboardManager clipboardManager;
    private ClipTextListener clipTextListener;
    private TextView clipTextView;
    private View clipLayout;
    private DeleteListener deleteListener;
    /**
     * One instance is shared by every view holder. text is the label shown in the tapped cell,
     * while key is looked up from keys by position: "del" deletes, the blank key does nothing and
     * any other key types its text.
     */
    private KeyClickListener keyClickListener = new KeyClickListener() {
        @Override
        public void onKeyClick(String text, int position) {
            if (inputEditText == null) {
                return;
            }
            // position comes from the tag that onBindViewHolder puts on the item view.
            String key = keys.get(position);
            if (key == null) return;
            if ("del".equals(key)) {
                // One-character mode: delete clears the whole field, so the empty-length check
                // below passes and deleteListener is told.
                if (maxLength == 1) {
                    //一次性
                    inputEditText.setText("");
                    if (deleteListener != null && inputEditText.getText().length() < 1) {
                        deleteListener.onDelete(inputEditText);
                    }

                } else {
                    if (inputEditText.length() > 0) {
                        int start = inputEditText.getSelectionStart();
                        int end = inputEditText.getSelectionEnd();
                        // For "12345" with a bare cursor at 3, this removes "3" (index 2). With a
                        // selection it removes the selected range instead, and a bare cursor at 0
                        // removes nothing.
                        if (start == end && start >= 1) {
                            //删除前一个
                            inputEditText.getText().delete(start - 1, start);
                        } else {
                            inputEditText.getText().delete(start, end);
                        }

                        // deleteListener fires only when this delete leaves the field empty.
                        if (deleteListener != null && inputEditText.getText().length() < 1) {
                            deleteListener.onDelete(inputEditText);
                        }

                    }
                }
            } else {
                // The blank cell (key "") fails this check and has no effect.
                if (key.length() > 0) {
                    if (maxLength == 1) {
                        // In one-character mode a digit is accepted only into an empty field. For
                        // example, with "7" shown a tap on 3 is ignored until delete clears the
                        // field.
                        if (inputEditText.getText().length() <= 0) {
                            inputEditText.setText(text);
                            inputEditText.setSelection(inputEditText.getText().length());

                        }
                    } else {
                        // The check uses <, so with maxLength 6 a seventh digit is dropped
                        // when the field holds 6; any InputFilter on the EditText applies on top
                        // of this.
                        if (inputEditText.getText().length() < maxLength) {
                            int selectStart = inputEditText.getSelectionStart();
                            int selectEnd = inputEditText.getSelectionEnd();
                            if (selectStart == selectEnd && selectStart >= 0) {
                                //直接在中间插入
                                inputEditText.getText().insert(selectStart, text);

                            } else {
                                // A selected range is replaced by the digit and the cursor is
                                // placed right after it. For example, selecting 2..4 of "12345"
                                // and tapping 9 gives "1295" with the cursor at 3.
                                inputEditText.getText().replace(selectStart, selectEnd, text);
                                inputEditText.setSelection(selectStart + text.length());

                            }
                        }
                    }
                }

            }
        }
    };

    /**
     * Grid layout manager whose onLayoutChildren catches any IndexOutOfBoundsException from the
     * normal layout pass and prints it instead of letting it propagate.
     */
    private GridLayoutManager createLayoutManager(Context context,
                                                  int columns) {
        return new GridLayoutManager(context, columns) {


            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public NumberKeyboradView(Context context) {
        super(context);
        initView(context, null);
    }

    public NumberKeyboradView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    public NumberKeyboradView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The styled attributes are recycled in finally, whether or not reading them throws; maxLength
     * stays at 1 when no attributes are given.
     */
    private void initView(Context context, @Nullable AttributeSet att) {
        if (att != null) {
            TypedArray ta = null;
            try {

                ta = context.obtainStyledAttributes(att, R.styleable.NumberKeyboradViewAtt);
                maxLength = ta.getInt(R.styleable.NumberKeyboradViewAtt_max_length, 1);

            } catch (Exception e) {
                // A failed read keeps the default maxLength of 1.
            } finally {
                if (ta != null) {
                    ta.recycle();
                }
            }
        }

        // The clipboard manager must be set here, because onAttachedToWindow registers the
        // listener on it.
        clipboardManager = context.getSystemService(ClipboardManager.class);
        setOrientation(VERTICAL);
        // Keys are filled before the adapter is attached, so getItemCount sees all twelve from the
        // first layout.
        fillKeys();
        LayoutInflater.from(context).inflate(R.layout.keyborad_layout, this, true);
        clipTextView = findViewById(R.id.clip_text_tv);
        clipLayout = findViewById(R.id.clip_text_layout);

        // Clicking the strip forwards its trimmed text only when that text is non-empty. The strip
        // is then faded and hidden either way, and showClipText shows it again on the next
        // clipboard change.
        clipLayout.setOnClickListener(v -> {
            String text = clipTextView.getText().toString().trim();
            if (!text.isEmpty()) {
                if (clipTextListener != null) {
                    clipTextListener.onClipTextClick(text);
                }
            }
            clipLayout.animate().alpha(0f);
            clipLayout.setVisibility(GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        RecyclerView recyclerView = findViewById(R.id.my_keyboard);
        // Three columns over twelve keys give four rows, with the last row holding the blank cell,
        // "0" and delete.
        recyclerView.setLayoutManager(createLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new DefaultItemDecoration(getResources().getColor(R.color.common_ececec)));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return keys.size();
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The position is stored as the item view's tag so that KeyBroadViewHolder.onClick
                // can report which key was tapped.
                holder.itemView.setTag(position);
                ((ItemUpdater) holder).update(keys.get(position));
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Every cell uses the same layout; update then switches the text and icon
                // visibility per label.
                View deleteView = LayoutInflater.from(getContext()).inflate(R.layout.keybord_text_preview, parent, false);
                return new KeyBroadViewHolder(deleteView, keyClickListener);
            }
        });
    }

    /**
     * Produces "1".."9" for i from 0 to 8, then "" at 9, "0" at 10 and "del" at 11.
     */
    private void fillKeys() {
        for (int i = 0; i < 12; i++) {
            if (i == 9) {
                keys.add("");
            } else if (i == 11) {
                keys.add("del");
            } else if (i == 10) {
                keys.add("0");
            } else {
                keys.add(1 + i + "");
            }
        }
    }


    /**
     * Empty text leaves the strip unchanged; otherwise the text is set and the strip is made
     * visible and faded in.
     */
    public void showClipText(String text) {
        if (!text.isEmpty()) {
            clipTextView.setText(text);
            clipLayout.setVisibility(VISIBLE);
            clipLayout.animate().alpha(1);
        }

    }

    /**
     * onAttachedToWindow and onDetachedFromWindow call this method and unregisterClipListener as a
     * pair.
     */
    public void registerClipListener() {
        clipboardManager.addPrimaryClipChangedListener(this);
    }

    public void unregisterClipListener() {
        clipboardManager.removePrimaryClipChangedListener(this);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerClipListener();

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterClipListener();
    }

    @Override
    public void onPrimaryClipChanged() {
        try {
            // Only the first clip item is used. A missing primary clip makes requireNonNull throw,
            // and the catch prints and ignores that, like any other failure while reading the
            // clip.
            ClipData.Item item = Objects.requireNonNull(clipboardManager.getPrimaryClip()).getItemAt(0);
            if (item != null) {
                showClipText(item.coerceToText(getContext()).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void setClipTextListener(ClipTextListener listener) {
        clipTextListener = listener;
    }

    public void setDeleteLisener(DeleteListener listener) {
        deleteListener = listener;

    }


    public interface DeleteListener {
        void onDelete(EditText editText);
    }

    /**
     * Keys have no effect until this is called. It moves the cursor to the end of any existing
     * text so that typing appends.
     */
    public void setStrReceiver(EditText editText) {
        inputEditText = editText;
        inputEditText.setSelection(inputEditText.getText().length());
    }

    public interface KeyClickListener {
        void onKeyClick(String key, int pos);
    }

    public interface ClipTextListener {
        void onClipTextClick(String text);
    }

    public interface ItemUpdater {
        void update(Object data);
    }


    /**
     * Cell for one key; the same holder type serves digit keys, the blank cell and delete.
     */
    public static class KeyBroadViewHolder extends RecyclerView.ViewHolder implements ItemUpdater, View.OnClickListener {

        private TextView keyText;
        private ImageView deleteButton;
        private KeyClickListener keyClickListener;

        public KeyBroadViewHolder(View v, KeyClickListener listener) {
            super(v);
            keyText = v.findViewById(R.id.keyboard_tv);
            deleteButton = v.findViewById(R.id.delete_btn);
            v.setOnClickListener(this);
            keyClickListener = listener;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (keyClickListener != null) {
                // Passes the visible label together with the position parsed from the tag set at
                // bind time.
                keyClickListener.onKeyClick(keyText.getText().toString(), ViewUtils.parseIntOrZero(itemView.getTag().toString()));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void update(Object data) {
            // data must be a String, since the adapter passes entries of keys.
            String text = (String) data;
            switch (text) {
                // The delete key shows only its icon, on the grey background.
                case "del":
                    deleteButton.setVisibility(VISIBLE);
                    keyText.setVisibility(GONE);
                    itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.common_e6e7eb));
                    break;
                // The blank cell shows neither text nor icon, only the grey background.
                case "":
                    deleteButton.setVisibility(GONE);
                    keyText.setVisibility(GONE);
                    itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.common_e6e7eb));
                    break;
                default:
                    deleteButton.setVisibility(GONE);
                    keyText.setVisibility(VISIBLE);
                    keyText.setText(text);
                    itemView.setBackgroundColor(Color.WHITE);
                    break;

            }
        }
    }


}
