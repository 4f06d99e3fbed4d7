/*
 * A search title bar that inflates its layout, reads styled attributes and then configures its
 * child views, all during construction. Every constructor runs readAttributes, which calls
 * initViews, which calls bindListeners and updateSubSearchPadding, so the views exist before any
 * public setter is used. Clicks on the input, the clear icon and the cancel button go through one
 * onClick and are passed by view id to an optional SearchListener. Text changes go to an optional
 * SearchTextWatcher and also show or hide the clear icon.
 */
package com.rallato.library.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rallato.clientapp.commonres.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ui3.ViewUtils;

public class SearchTitleView extends LinearLayout implements View.OnClickListener {

  private EditText searchInput;

  private String hintText;

  /**
   * Defaults to true; picks white, otherwise the common_f5f5f5 color, for the root search layout's
   * background.
   */
  private boolean bgIsWhite;

  /**
   * Holds -1 when the attribute is absent, so the inner layout keeps the background from the XML
   * layout.
   */
  private int subSearchBgRes;

  private boolean focusEnabled;

  private int searchBgRes;

  private boolean showCancelBtn;

  private boolean showBackBtn;

  private ImageView clearTextIv;

  private LinearLayout subSearchLayout;

  private LinearLayout rootSearchLayout;

  private LinearLayout backLayout;

  /**
   * Optional; while it is null, text edits only toggle the clear icon.
   */
  private SearchTextWatcher textChangedListener;

  private TextView cancelButton;

  private SearchListener searchListener;

  private String tag = "SearchTitleView";

  public SearchTitleView(Context context) {
    super(context);
    readAttributes(context, null);
  }

  public SearchTitleView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public SearchTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
  }

  /**
   * The default back action casts the view's context to Activity to finish it, so it expects the
   * view to sit directly in an Activity.
   */
  private void bindListeners() {
    backLayout.setOnClickListener(new OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        ((Activity) getContext()).finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Uses the trimmed text, so whitespace-only input such as "  " hides the clear icon on
        // focus change, while afterTextChanged below counts raw length and shows it.
        setClearTextIvVisiable(
                searchInput.getText()
                        .toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
      }
    });

    searchInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // The external watcher is told first, then the clear icon is updated; an empty result such
        // as after clearInput hides it.
        if (textChangedListener != null) {
          textChangedListener.afterTextChanged(s);
        }
        setClearTextIvVisiable(s.length() > 0 ? View.VISIBLE : View.GONE);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (textChangedListener != null) {
          textChangedListener.beforeTextChanged(s, start, count, after);
        }
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (textChangedListener != null) {
          textChangedListener.onTextChanged(s, start, before, count);
        }
      }
    });
    // All three views share this class's onClick, which tells them apart by id.
    clearTextIv.setOnClickListener(this);
    searchInput.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
  }

  /**
   * Visibility of the back and cancel views must be set before updateSubSearchPadding, because it
   * reads that visibility to choose the margins.
   */
  private void initViews() {
    setBackgroundResource(searchBgRes);
    searchInput = findViewById(R.id.search_input);
    backLayout = findViewById(R.id.backLayout);
    backLayout.setVisibility(showBackBtn ? View.VISIBLE : View.GONE);
    rootSearchLayout = (LinearLayout) findViewById(R.id.root_search_layout);
    subSearchLayout = (LinearLayout) findViewById(R.id.sub_search_layout);
    rootSearchLayout.setBackgroundColor(bgIsWhite
            ? getResources().getColor(android.R.color.white)
            : getResources().getColor(R.color.common_f5f5f5));
    if (subSearchBgRes != -1) {
      subSearchLayout.setBackgroundResource(subSearchBgRes);
    }
    searchInput.setHint(hintText);
    // With focus disabled the input cannot be edited, and a tap only reaches onClick and then
    // onInputClick.
    searchInput.setFocusable(focusEnabled);

    clearTextIv = findViewById(R.id.clean_text_iv);
    cancelButton = (TextView) findViewById(R.id.btn_cancel_search);
    cancelButton.setVisibility(showCancelBtn ? View.VISIBLE : View.GONE);

    bindListeners();
    updateSubSearchPadding();
  }

  /**
   * Inflation comes first so initViews can find the children; with null attrs, as from the
   * one-argument constructor, every field takes the default shown here.
   */
  private void readAttributes(Context context, AttributeSet attrs) {
    LayoutInflater.from(context).inflate(R.layout.search_title_layout, this);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchTitleView, 0, 0);

    try {
      hintText = a.getString(R.styleable.SearchTitleView_search_hite_text);
      bgIsWhite = a.getBoolean(R.styleable.SearchTitleView_stv_bg_is_white, true);
      subSearchBgRes =
              a.getResourceId(R.styleable.SearchTitleView_sub_search_bg, -1);
      focusEnabled = a.getBoolean(R.styleable.SearchTitleView_search_focus_enable, true);
      searchBgRes = a.getResourceId(R.styleable.SearchTitleView_search_bg,
              android.R.color.white);
      showCancelBtn =
              a.getBoolean(R.styleable.SearchTitleView_search_show_cancel_btn, true);
      showBackBtn =
              a.getBoolean(R.styleable.SearchTitleView_search_show_back_btn, false);
    } finally {
      // The finally block recycles the TypedArray even if reading an attribute throws.
      a.recycle();
    }
    initViews();
  }

  /**
   * Sets margins, not padding: each side whose neighbouring button is hidden gets common_30,
   * otherwise 0. For example, back hidden and cancel shown gives left common_30 and right 0. It
   * runs only once, during initViews.
   */
  private void updateSubSearchPadding() {
    int paddingLeft = 0;
    int paddingRight = 0;
    if (backLayout.getVisibility() != View.VISIBLE) {
      paddingLeft = getResources().getDimensionPixelSize(R.dimen.common_30);
    }
    if (cancelButton.getVisibility() != View.VISIBLE) {
      paddingRight = getResources().getDimensionPixelSize(R.dimen.common_30);
    }
    ViewUtils.setMargins2(subSearchLayout, paddingLeft, 0, paddingRight, 0);
  }

  private void setClearTextIvVisiable(int visiablity) {
    clearTextIv.setVisibility(visiablity);
  }

  public void clearInput() {
    searchInput.setText("");
  }

  public EditText getEditTextView() {
    return searchInput;
  }

  /**
   * 获取当前输入框的输入内容
   */
  public String getInputText() {
    // The result is trimmed, so input "  abc " returns "abc".
    return searchInput.getText().toString().trim();
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    if (v.getId() == R.id.search_input) {
      if (searchListener != null) {
        searchListener.onInputClick();
      }
    } else if (v.getId() == R.id.clean_text_iv) {
      // Clearing the text runs the text watcher first, which hides the icon and notifies
      // textChangedListener, before onCleanClick is called.
      clearInput();
      if (searchListener != null) {
        searchListener.onCleanClick();
      }
    } else if (v.getId() == R.id.btn_cancel_search) {
      if (searchListener != null) {
        searchListener.onCancelClick();
      }
    }
    // Runs for every click, whether or not a SearchListener is set.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * 用于修改返回键的监听
   */
  public void setBackLayoutClickListener(OnClickListener onClickListener) {
    // This replaces the default listener, so the Activity is no longer finished on back.
    backLayout.setOnClickListener(onClickListener);
  }

  /**
   * 设置输入框提示语
   */
  public void setInputHintText(String text) {
    searchInput.setHint(text);
  }

  /**
   * 设置输入框文字
   */
  public void setInputText(String text) {
    searchInput.setText(text);
    // Moves the cursor to the end of the new text; text must be non-null because its length is
    // read.
    searchInput.setSelection(text.length());
  }

  public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
    searchInput.setOnEditorActionListener(onEditorActionListener);
  }

  public void setRootSearchLayoutBgColor(int bgColor) {
    // bgColor is a color resource id, which is looked up here, not a packed ARGB value.
    rootSearchLayout.setBackgroundColor(getResources().getColor(bgColor));
  }

  public void setSearchListener(SearchListener searchListener) {
    this.searchListener = searchListener;
  }

  public void setSubSearchLayoutBg(int bgResId) {
    subSearchLayout.setBackgroundResource(bgResId);
  }

  public void setTextChangedListener(SearchTextWatcher textWatcher) {
    textChangedListener = textWatcher;
  }


  /**
   * Callbacks are made from onClick, one per clickable child.
   */
  public interface SearchListener {

    /**
     * 取消搜索
     */
    void onCancelClick();

    /**
     * 清除内容
     */
    void onCleanClick();

    /**
     * 输入框点击事件
     */
    void onInputClick();
  }

  /**
   * Has the same signatures as TextWatcher; the internal watcher forwards each event here
   * unchanged.
   */
  public interface SearchTextWatcher {

    void afterTextChanged(Editable s);

    void beforeTextChanged(CharSequence s, int start, int count, int after);

    void onTextChanged(CharSequence s, int start, int before, int count);
  }

}
