/*
 * A city picker that loads every city from JSON and filters it by the typed keyword, case by case
 * on name, pinyin and first-letter fields. Text changes, the cancel-labelled view and the IME
 * search key all go through runSearch into filterCities. filterCities rebuilds the shared
 * filteredCities list that the adapter displays, then toggles the list and the empty-result text.
 * Tapping a row pads the city code to six digits and returns the city with result code 1001. Back,
 * from the key or the arrow, first clears the text and only finishes on an empty field.
 */
package com.rallato.clientapp.widget.cityselector;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallato.clientapp.vendor.ClearEditText;
import com.rallato.clientapp.widget.R;
import com.rallato.clientapp.widget.cityselector.bean.CityEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.city.CityDataSource;
import app.util4.StringHelper;
import statusbar.StatusBarUtils;
import input.TouchUtils;

public class CitySearchActivity extends AppCompatActivity {

    /**
     * The same list instance is given to the adapter, so filterCities clears and refills it in
     * place and then notifies, and never replaces it.
     */
    protected List<CityEntity> filteredCities = new ArrayList<>();
    protected List<CityEntity> allCities = new ArrayList<>();
    protected CityListAdapter adapter;
    ClearEditText searchEditText;
    ListView resultList;
    TextView noResultText;
    TextView cancelText;
    /**
     * The last keyword that was filtered, used to skip repeating an identical search whose results
     * are already on screen.
     */
    private String lastQuery;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        setContentView(R.layout.activity_city_search);
        StatusBarUtils.setDarkText(this, true);

        searchEditText = findViewById(R.id.cet_search_key);
        resultList = findViewById(R.id.search_city_lv);
        noResultText = findViewById(R.id.no_search_result_tv);
        cancelText = findViewById(R.id.tv_search_cancel);
        searchEditText.setHint("\u57ce\u5e02\u4e2d\u6587\u540d\u6216\u62fc\u97f3");
        initData();
        initView();
        initListener();
        // The keyboard is raised only after the listeners are attached, so the first keystroke
        // already triggers filtering.
        TouchUtils.showSoftInput(searchEditText);
    }

    public void initData() {
        // Cleared first so a second call does not duplicate entries.
        allCities.clear();
        String cityJson = CityDataSource.Companion.getAllCityJson(this);
        Type listType = new TypeToken<ArrayList<CityEntity>>() {
        }.getType();
        Gson gson = new Gson();
        List<CityEntity> list = gson.fromJson(cityJson, listType);
        allCities.addAll(list);

    }

    private void initView() {
        adapter = new CityListAdapter(this, filteredCities);
        resultList.setAdapter(adapter);
    }

    private void initListener() {
        // 点击搜索
        cancelText.setOnClickListener(this::onSearchClick);

        View ivBack = findViewById(R.id.iv_back);
        // 返回键额外添加上下触摸区域
        ivBack.post(() -> expandTouchArea(ivBack));
        ivBack.setOnClickListener(this::onBackClick);
        resultList.setOnItemClickListener(this::onCityItemClick);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank input is not searched, so deleting text leaves the old results. The
                // ClearEditText listener below hides the views once the field is empty.
                if (!StringHelper.isBlank(searchEditText.getText().toString())) {
                    // Surrounding spaces are removed and letters lowercased, so "  Bei " is
                    // matched as "bei".
                    String keyword = searchEditText.getText().toString().trim().toLowerCase();
                    runSearch(keyword);
                }
            }
        });

        // Unlike the two paths above, the IME path does not check for blank text.
        searchEditText.setOnEditorActionListener(this::onEditorAction);

        //搜索框清除事件
        searchEditText.setClearTextChangeLisener(new ClearEditText.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the views are hidden. filteredCities keeps its old entries until the next
                // search.
                if (s.length() == 0) {
                    noResultText.setVisibility(View.GONE);
                    resultList.setVisibility(View.GONE);
                }
            }
        });
    }

    private void runSearch(String text) {
        filterCities(text);
    }

    @Override
    public void onBackPressed() {
        clearOrFinish();
    }

    /**
     * 隐藏输入法
     */
    public void hideKeyboard(IBinder token) {
        // A view with no window returns a null token, and then nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setStatusBarTransparent() {
        // Lets content draw under the status bar, which the transparent color then leaves visible.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @SensorsDataInstrumented
    private void onSearchClick(View v) {
        if (!StringHelper.isBlank(searchEditText.getText().toString())) {
            String keyword = searchEditText.getText().toString().trim().toLowerCase();
            runSearch(keyword);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Called through post so the hit rect is read after layout has sized the view. With an offset
     * d from common_26, a hit rect spanning top 40 to bottom 100 becomes 40-d to 100+d. Only the
     * height grows. The parent's touch delegate is replaced with this one.
     */
    private void expandTouchArea(View view) {
        if (view != null) {
            Rect backRect = new Rect();
            view.getHitRect(backRect);
            final int DEFAULT_TOUCH_OFFSET = getResources().getDimensionPixelOffset(R.dimen.common_26);
            backRect.top -= DEFAULT_TOUCH_OFFSET;
            backRect.bottom += DEFAULT_TOUCH_OFFSET;
            ((ViewGroup) view.getParent()).setTouchDelegate(new TouchDelegate(backRect, view));
        }
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        clearOrFinish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed. Other actions return false so the default handling
        // still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard(searchEditText.getWindowToken());
            String keyword = searchEditText.getText().toString().trim().toLowerCase();
            runSearch(keyword);
            return true;
        }
        return false;
    }

    private class CityListAdapter extends BaseAdapter {

        private List<CityEntity> cities;
        private LayoutInflater inflater;

        CityListAdapter(Context context, List<CityEntity> cities) {
            this.cities = cities;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, though this activity always passes a non-null list.
            return cities == null ? 0 : cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id, so ids are not stable across searches.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled rows through the tag holder, so the lookups run only when a row is
            // first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.city_list_item_layout, null);
                holder.cityNameText = convertView.findViewById(R.id.city_name_tv);
                holder.cityKeyText = convertView.findViewById(R.id.city_key_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CityEntity item = cities.get(position);
            // The key label is hidden on every row, so search results show only city names.
            holder.cityKeyText.setVisibility(View.GONE);
            holder.cityNameText.setText(item.getName());
            return convertView;
        }

        private class ViewHolder {
            TextView cityNameText;
            TextView cityKeyText;
        }
    }

    /**
     * 关键字过滤
     */
    private void filterCities(String text) {
        // All three must hold to skip. Typing the same query again with a visible, non-empty list
        // returns early. If the last search found nothing, the list is hidden, so the search runs
        // again.
        if (TextUtils.equals(lastQuery, text) && adapter.getCount() > 0 && resultList.getVisibility() == View.VISIBLE) {
            return;
        }
        lastQuery = text;
        filteredCities.clear();

        if (!StringHelper.isBlank(text)) {
            for (int i = 0; i < allCities.size(); i++) {
                CityEntity data = allCities.get(i);
                // Plain case-sensitive substring checks on each field, so "hai" matches any city
                // whose pinyin field contains it.
                if (data.getName().contains(text) || data.getPinyin().contains(text) || data.getFirst().contains(text)) {
                    filteredCities.add(data);
                }
            }

            if (filteredCities.size() != 0) {
                noResultText.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
            } else {
                noResultText.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
            }
        }
        // Runs for blank text too: the list is emptied but visibility is left as it was.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @SensorsDataInstrumented
    private void onCityItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes filteredCities, the same list the adapter shows, so the position maps to the
        // tapped row.
        finishWithCity(filteredCities.get(position));
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private void finishWithCity(CityEntity city) {
        Intent intent = new Intent();
        // Pads by multiplying by a power of ten. For "3101", factor is 2 and the code becomes
        // 310100. For a seven-digit code, factor is -1, so 1234567 becomes 123456 after the int
        // cast. A code that does not parse gives 0, which becomes "0". The entity is changed in
        // place, so the edit also shows up in allCities.
        int factor = 6 - city.getCityCode().length();
        if (factor != 0) {
            // 城市编码不足六位时按位数补足
            double oldCode = StringHelper.toDoubleOrZero(city.getCityCode());
            Double pow = Math.pow(10, factor);
            city.setCityCode(String.valueOf((int) (oldCode * pow)));
        }
        intent.putExtra("data", city);
        // The caller reads the chosen city from the "data" extra when the result code is 1001.
        setResult(1001, intent);
        finish();
    }

    private void clearOrFinish() {
        // The first press clears the text and hides the keyboard. A press on an empty field
        // finishes the activity.
        if (!TextUtils.isEmpty(searchEditText.getText())) {
            searchEditText.setText("");
            hideKeyboard(searchEditText.getWindowToken());
        } else {
            finish();
        }
    }
}
