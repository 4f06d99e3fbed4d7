/*
 * Vertical layout with a RecyclerView of tabs above a one-view indicator that slides under the
 * selected tab. setupGrid or setColumnCounts must run first, since they create the adapter that
 * setTabs, setSelect and taps all notify. A tap flows from SearchTabViewHolder.onClick to
 * onItemClick, then selectTab flips the beans' selected flags and rebinds the changed rows. The
 * rebound selected holder then calls onTabLaidOut, which animates the indicator. The layout and
 * its adapter share the tabs list.
 */
package com.rallato.library.holder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.vendor.R;
import com.rallato.library.bean.BaseTabBean;

import java.util.ArrayList;
import java.util.List;

import callback.IndustryReportState;
import callback.ItemClickListener;
import app.util.view.ViewUtils;

/**********************************
 * Tab布局
 *********************************/
public class TabLayout extends LinearLayout implements SearchTabViewHolder.TabPositionListener, ItemClickListener {

    private RecyclerView recyclerView;
    private View        indicator;

    private boolean shortLine;
    private boolean aequilate; //是否tab标签等分父布局

    private boolean showBottomLineBg; //显示底部的背景

    /**
     * indicatorX is the indicator's translationX as of the last finished animation; animDuration
     * is 0 until the first animation starts, so the first placement jumps instead of sliding.
     */
    private int      indicatorX, animDuration;
    private TabAdapter                         adapter;
    private OnTabItemClickListener             tabItemClickListener;//itemview点击事件
    private int                                bgColor;//背景色
    /**
     * The adapter reads this list directly; setTabs replaces its contents.
     */
    private List<BaseTabBean>                  tabs = new ArrayList<>();//TAB标签

    public TabLayout(Context context) {
        super(context);
        init(null);
    }

    public TabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Only rows whose state changes are rebound, plus the target row, which is rebound even if
     * already selected so its holder reports its position again. Example: four tabs with 1
     * selected, selectTab(3) notifies rows 1 and 3. An out-of-range position just clears any
     * selection.
     */
    private void selectTab(int position) {
        for (int i = 0, count = tabs.size(); i < count; i++) {
            if (i == position) {
                tabs.get(i).setSelected(true);
                adapter.notifyItemChanged(i);
            } else if (tabs.get(i).isSelected()) {
                tabs.get(i).setSelected(false);
                adapter.notifyItemChanged(i);
            }
        }
    }

    private void init(AttributeSet attrs) {
        animDuration = 0;
        // attrs is null from the one-argument constructor, and then every attribute takes the
        // default given below.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TabLayout, 0, 0);
        try {
            bgColor = typedArray.getColor(R.styleable.TabLayout_bgColor, getResources().getColor(R.color.white));
            shortLine = typedArray.getBoolean(R.styleable.TabLayout_isShortLine, false);
            aequilate = typedArray.getBoolean(R.styleable.TabLayout_isAequilate, false);
            showBottomLineBg = typedArray.getBoolean(R.styleable.TabLayout_isShowBottomLineBg, false);
        } finally {
            typedArray.recycle();
        }

        setOrientation(LinearLayout.VERTICAL);
        recyclerView = new RecyclerView(getContext());
        // Zero height with weight 1 gives the RecyclerView all height left after the indicator
        // row.
        LayoutParams rlp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        rlp.weight = 1;
        recyclerView.setBackgroundColor(bgColor);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(recyclerView, rlp);
        indicator = new View(getContext());
        LayoutParams ilp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dimen_size_3));
        indicator.setBackgroundColor(ViewUtils.parseColor("#427AFF"));
        // Hidden until the first animation ends, and hidden for good in short-line mode.
        indicator.setVisibility(View.GONE);
        // The optional grey track is a LinearLayout, like this layout, so the
        // LinearLayout.LayoutParams cast in onAnimationEnd holds in both cases.
        if(showBottomLineBg){
            LinearLayout bottomLineLayout = new LinearLayout(getContext());
            LayoutParams llp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dimen_size_3));
            bottomLineLayout.setBackgroundColor(ViewUtils.parseColor("#E1E2E3"));
            addView(bottomLineLayout,llp);
            bottomLineLayout.addView(indicator,ilp);
        }else {
            addView(indicator, ilp);
        }
    }

    private void animateIndicator(int toX, int width) {
        indicator.clearAnimation();
        // Starts from indicatorX, which is only updated when an animation ends.
        ObjectAnimator oa = ObjectAnimator.ofFloat(indicator, "translationX", indicatorX, toX);
        AnimatorSet aset = new AnimatorSet();
        aset.setInterpolator(new AccelerateDecelerateInterpolator());
        aset.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Width changes only at the end, so the indicator slides at its old width and then
                // resizes.
                LayoutParams layoutParams = (LayoutParams) indicator.getLayoutParams();
                layoutParams.width = width;
                indicator.setLayoutParams(layoutParams);
                // In short-line mode the holder draws its own line, so the indicator stays hidden
                // even though it still moves.
                if (!shortLine && indicator.getVisibility() == View.GONE) {
                    indicator.setVisibility(View.VISIBLE);
                }
                indicatorX = toX;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        aset.play(oa);
        aset.setDuration(animDuration);
        aset.start();
        // Every animation after the first takes 300 ms.
        animDuration = 300;
    }

    /********************回调接口************************/
    @Override
    public void onTabLaidOut(View tabView, int tabWidth) {
        // Posted so the global rects are read after the pending layout has placed the rebound tab.
        tabView.post(new Runnable() {
            @Override
            public void run() {
                // Equal-width mode: the indicator width is the layout width divided by the tab
                // count, for example 1080 / 4 = 270, and the x offset is the left edge of the tab
                // view's parent on screen.
                if (aequilate) {
                    Rect rect = new Rect();
                    ((ViewGroup) tabView.getParent()).getGlobalVisibleRect(rect);
                    int width = getWidth();
                    animateIndicator(rect.left, tabs.size() == 0 ? width : width / tabs.size());
                } else {
                    // Otherwise the x offset is the title's screen left minus this layout's screen
                    // left, for example 300 - 20 = 280, and the width is the measured text width.
                    Rect crect = new Rect();
                    tabView.getGlobalVisibleRect(crect);
                    Rect prect = new Rect();
                    TabLayout.this.getGlobalVisibleRect(prect);
                    animateIndicator(crect.left - prect.left, tabWidth);
                }
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {
        // Selection is updated before the outside listener runs, so getSelectPosition inside that
        // callback already returns the tapped tab.
        selectTab(position);
        if (tabItemClickListener != null) tabItemClickListener.onTabItemClick(v, position);
    }

    /**************************对外提供的方法***********************/
    //获取当前选中的TAB
    public int getSelectPosition() {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).isSelected()) {
                return i;
            }
        }
        // Returns 0 both when the first tab is selected and when none is.
        return 0;
    }

    //获取当前选中的TAB
    public BaseTabBean getSelectTabBean() {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).isSelected()) {
                return tabs.get(i);
            }
        }
        return null;
    }

    //设置等列数的tab的垂直布局
    public GridLayoutManager createGridLayoutManager(Context context, int columns) {
        return new GridLayoutManager(context, columns) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // An IndexOutOfBoundsException during layout is printed instead of thrown out of
                // the layout pass.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    //创建线性布局管理器
    public LinearLayoutManager createLinearLayoutManager(Context context, int horizontal) {
        return new LinearLayoutManager(context, horizontal, false) {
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

    /**
     * layoutId is stored in the adapter's columns field and used as the item layout for type 2
     * holders.
     */
    public void setupGrid(Integer layoutId, int columns) {
        recyclerView.setLayoutManager(createGridLayoutManager(getContext(), columns));
        // Each call replaces the adapter, but tabs is kept, so any existing data shows in the new
        // adapter.
        adapter = new TabAdapter(layoutId, this, this);
        recyclerView.setAdapter(adapter);
    }

    //设置tabs数据列表
    public void setTabs(List<? extends BaseTabBean> tabs) {
        // The elements are copied, so later changes to the caller's list are not seen until
        // setTabs is called again.
        this.tabs.clear();
        this.tabs.addAll(tabs);
        adapter.notifyDataSetChanged();
    }

    //使用水平布局和指定的item布局
    public void setColumnCounts(Integer layoutId) {
        // A null layoutId makes the adapter choose the item layout from shortLine.
        recyclerView.setLayoutManager(createLinearLayoutManager(getContext(), HORIZONTAL));
        adapter = new TabAdapter(layoutId, this, this);
        recyclerView.setAdapter(adapter);
    }

    //设置选中某一个具体的tab
    public void setSelect(int position) {
        // Unlike a tap, this does not call the OnTabItemClickListener.
        selectTab(position);
    }

    //设置tabItem点击响应
    public void setTabItemClickLisener(OnTabItemClickListener listener) {
        this.tabItemClickListener = listener;
    }

    //TAB列表点击
    public interface OnTabItemClickListener {
        void onTabItemClick(View v, int position);
    }

    class TabAdapter extends RecyclerView.Adapter {
        private Integer columns;

        public TabAdapter(Integer columns, SearchTabViewHolder.TabPositionListener itemClickListener, ItemClickListener clickListener) {
            this.itemClickListener = itemClickListener;
            this.tabLayoutListener = clickListener;
            this.columns = columns;
        }

        private SearchTabViewHolder.TabPositionListener itemClickListener;
        public ItemClickListener tabLayoutListener;

        @Override
        public int getItemCount() {
            return tabs.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The tag carries the position that SearchTabViewHolder.onClick reads back.
            holder.itemView.setTag(position);
            ((IndustryReportState) holder).update(tabs.get(position));

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SearchTabViewHolder tabViewHolder;
            // A non-null layout id gives type 2 holders, with a line but no indicator callback.
            // Otherwise shortLine picks between the two built-in item layouts.
            if(columns != null){
                tabViewHolder =  new SearchTabViewHolder(parent,columns,2);
            }else if (shortLine) {

                tabViewHolder =  new SearchTabViewHolder(parent, R.layout.tab_public_lib_search,shortLine);

            } else {

                tabViewHolder =  new SearchTabViewHolder(parent, R.layout.item_search_tab,shortLine);
            }
            tabViewHolder.setTabClickListener(itemClickListener);
            tabViewHolder.setClickListener(tabLayoutListener);
            return tabViewHolder;
        }
    }
}
