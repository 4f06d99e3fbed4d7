/*
 * Shows a city picker whose list holds a location row, a hot-city grid row and then every bundled
 * city grouped by first-letter key. loadCityData fills the shared cityList from JSON.
 * CeilingAdapter picks each row's layout from the entry's type. A section decoration draws the
 * group headers, and a letter bar moves in step with the list through letterPositions and the
 * scroll listener. The location row is refreshed by applyLocation, which writes into the shared
 * LocationData, and the hot-city row is replaced when the repository emits. Every selection ends
 * in finishWithResult, which pads the city code to six digits and then sends a local broadcast or
 * sets the activity result.
 */
package com.rallato.clientapp.widget.cityselector;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.city.CityDataSource;
import app.widget.citypicker.CityPickerState;
import app.widget.citypicker.LocationData;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallato.clientapp.sensors.SensorsTracker;
import com.rallato.clientapp.widget.R;
import com.rallato.clientapp.widget.cityselector.bean.CityEntity;
import com.rallato.clientapp.widget.cityselector.view.LetterListView;
import com.rallato.clientapp.widget.cityselector.view.SectionDecoration;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import decoration.SectionHeaderCallback;

import app.cityselector.HotCityRepository;

import app.map.LocationHelper;

import permission.ui.PermissionRequestsKt;

import statusbar.StatusBarUtils;

import app.util4.ClickGuard;
import app.util4.StringHelper;
import app.util4.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


public class CitySelectActivity extends AppCompatActivity {
	/**
	 * Read from the "isSendBroadcastModel" extra with a default of true; finishWithResult uses it
	 * to choose between a local broadcast and setResult.
	 */
	private boolean sendBroadcastMode;
	
	RecyclerView cityRecyclerView;
	ImageView closeButton;
	
	LinearLayout searchLayout;
	
	// 定位信息
	private LocationData locationInfo;
	/**
	 * Maps each first-letter key to the adapter position of its first city, which is the index in
	 * the domestic list plus two because the location and hot-city rows come first.
	 */
	private HashMap<String, Integer> letterPositions;
	/**
	 * The same instance is handed to the adapter and read by the section decoration, the scroll
	 * listener and the location click scan. Index 0 is the location entry, index 1 the hot-city
	 * entry, and the rest are cities.
	 */
	private List<CityPickerState> cityList;
	
	//判断scroll是否运动
	private boolean isScrolling = false;
	/* 判断是否正在定位 */
	private volatile boolean locating = false;
	
	
	private Disposable subscription;
	
	// 缓存传递进来的tag
	// 注明：如果页面跳转时需要指明从哪个页面跳转过来，就传递tag，以便于跳转完毕后的处理
	private int tag;
	
	//索引字母
	LetterListView letterListView;
	
	/* 百度定位客户端 */
	private LocationHelper locationClient;
	
	/**
	 * A failure (null result, type code 167 or blank city) is always shown and clears the locating
	 * flag. A success is applied only while the flag is set, so results from the request in
	 * onResume are dropped unless a retry has called showLocating.
	 */
	private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
		@Override public void onReceiveLocation(BDLocation location) {
			if (location == null || location.getLocType() == 167 || StringHelper.isBlank(location.getCity())) {
				applyLocation(false, "定位失败", "");
				return;
			}
			if (isLocating()) {
				applyLocation(false, location.getCity(), location.getCityCode());
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setupStatusBar();
		StatusBarUtils.setDarkText(this, true);
		setContentView(R.layout.activity_city_selector);
		
		closeButton = findViewById(R.id.ivClose);
		searchLayout = findViewById(R.id.search_lly);
		cityRecyclerView = findViewById(R.id.total_city_lv);
		letterListView = findViewById(R.id.total_city_letters_lv);
		
		initView();
		initData();
	}
	
	// 透明状态栏
	private void setupStatusBar() {
		// Lets content draw under a transparent status bar; together with setDarkText this keeps
		// the status icons readable on a light page.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(Color.TRANSPARENT);
	}
	
	// 页面初始化(创建界面控件)
	private void initView() {
		// 初始化定位信息
		locationInfo = new LocationData();
		// The "name" extra seeds both the shown location city and curSelCity, which
		// onLocationClick checks. The "tag" extra, -1 when absent, is passed back in the result.
		String city = getIntent().getStringExtra("name");
		locationInfo.setLocationCity(city);
		locationInfo.setLocationCityId(getIntent().getStringExtra("code"));
		locationInfo.setCurSelCity(city);
		tag = getIntent().getIntExtra("tag", -1);
		sendBroadcastMode = getIntent().getBooleanExtra("isSendBroadcastModel", true);
		cityList = new ArrayList<>();
		
		closeButton.setOnClickListener(this::onCloseClick);
		searchLayout.setOnClickListener(this::onSearchClick);
	}
	
	// 区域 列表数据
	// 城市分为三个部分：定位城市 -> 最近访问+推荐城市 -> 按照字母表顺序排列
	protected CeilingAdapter adapter;
	
	// 页面初始化(数据加载)
	private void initData() {
		//先加载一份本地的数据，市一级，然后再接口请求
		loadCityData();
		
		subscribeHotCities();
		
		//新建适配器
		adapter = new CeilingAdapter(this, cityList);
		cityRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		cityRecyclerView.setAdapter(adapter);
		
		
		addSectionDecoration();
		// 滑动监听
		cityRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Both dragging and settling count as scrolling, so onScrolled syncs the letter
				// bar only for motion the user started, not after an index jump, which clears the
				// flag.
				if (newState == RecyclerView.SCROLL_STATE_IDLE){
					isScrolling = false;
				} else {
					isScrolling = true;
				}
				
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (!isScrolling){
					return;
				}
				
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int position = layoutManager.findFirstVisibleItemPosition();
				// Rows 0 and 1 are the location and hot-city entries, so a first visible position
				// of 0 or 1 is clamped to the first city row. For example, position 1 selects the
				// letter of cityList.get(2).
				if (position < 2){
					position = 2;
				}
				
				CityPickerState item = cityList.get(position);
				String title = getGroupTitle(item.getLabel());
				letterListView.selectLetter(title);
				
			}
		});
		
		letterListView.setOnTouchingLetterChangedListener(new LetterChangedListener());
	}
	
	/**
	 * The click is reported to analytics after finish, so the tap is tracked even though the page
	 * is closing.
	 */
	@SensorsDataInstrumented private void onCloseClick(View view) {
		finish();
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	@SensorsDataInstrumented private void onSearchClick(View view) {
		Intent intent = new Intent(this, CitySearchActivity.class);
		// Request code 1000 is matched in onActivityResult, together with result code 1001.
		startActivityForResult(intent, 1000);
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	private void addSectionDecoration() {
		// Each header shows the raw label of the entry at that position, or an empty string when
		// the position is outside cityList. A new header view is inflated on every getGroupView
		// call.
		SectionDecoration decoration = SectionDecoration.SectionDecorationBuilder
				.of(new SectionHeaderCallback() {
					@Override
					public String getGroupName( int position) {
						String groupId = "";
						if (position >= 0 && position < cityList.size()) {
							groupId = cityList.get(position).getLabel();
						}
						return groupId;
					}
					
					@Override
					public View getGroupView( int position) {
						View view = getLayoutInflater().inflate(R.layout.item_group_title, null, false);
						TextView textView = view.findViewById(R.id.tvKey);
						textView.setText(getGroupName(position));
						return view;
					}
				})
				.headerHeight((int) getResources().getDimension(R.dimen.common_62))
				.build();
		cityRecyclerView.addItemDecoration(decoration);
		
	}
	/**
	 * Turns the labels "0" and "1" into the location and hot titles for the letter bar; any other
	 * label, such as a letter key, is returned unchanged.
	 */
	private String getGroupTitle(String label){
		switch (label){
			case "0":
				label =  "定位";
				break;
			case "1":
				label =  "热门";
				break;
		}
		return label;
	}
	private boolean isLocating(){
		return locating;
	}
	private void setLocating( boolean locating ){
		this.locating = locating;
	}
	
	/**
	 * Writes into the activity's LocationData and rebinds only row 0, so the location row shows
	 * the new city without redrawing the list.
	 */
	private void applyLocation( boolean locating, String city, String cityId ){
		setLocating(locating);
		locationInfo.setLocationCity(city);
		locationInfo.setLocationCityId(cityId);
		adapter.notifyItemChanged(0);
	}
	
	// 请求定位权限，如果拒绝
	private void requestLocationPermission(){
		// Following the code's own comments, the first callback handles denial with a toast, the
		// second reports denial only when it receives null, and the third starts locating once
		// permission is granted.
		PermissionRequestsKt.requestLocationWithRationale(this,
				()-> {
					//拒绝
					trackPermissionResult(false);
					ToastUtils.showLongToast(CitySelectActivity.this,getResources().getString(R.string.no_location_permission_tip_str));
				return kotlin.Unit.INSTANCE;
		}, granted -> {
					if (granted == null){
						trackPermissionResult(false);
					}
			return kotlin.Unit.INSTANCE;
		}, ()-> {
					//同意
					trackPermissionResult(true);
					showLocating();
					startLocation();
					return kotlin.Unit.INSTANCE;
		});
	}
	private void trackPermissionResult(Boolean agree){
		SensorsTracker.Companion.reportAppPermissions(this, "APP城市选择页面", agree);
	}
	private void showLocating(){
		// Sets the locating flag before the request so the listener accepts the next successful
		// fix.
		applyLocation(true, "定位中...", "");
	}
	// 重新获取定位
	private void startLocation() {
		// 初始化定位客户端
		if (locationClient == null){
			locationClient = new LocationHelper(this);
			locationClient.addLocationListener(locationListener);
		}
		locationClient.requestLocation();
	}
	
	private void subscribeHotCities(){
		// Errors are swallowed, so the hot-city row keeps the bundled JSON data.
		subscription = HotCityRepository.Companion.fetchHotCities()
				.subscribe(this::updateHotCities, throwable ->{});
	}
	private void updateHotCities( List<CityEntity> cities) throws Exception {
		// Replaces the list of the first entry whose type is 1, then redraws the whole list.
		for (CityPickerState data : cityList){
			if (data.getType() == 1){
				if (data.getHotCities()!= null && data.getHotCities().size() > 0){
					data.getHotCities().clear();
				}
				data.setHotCities(cities);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	// 国内城市JSON数据转实体列表
	public void loadCityData() {
		List<CityEntity> citys = new ArrayList<>();
		List<CityEntity> domesticCitys = new ArrayList<>();
		CityDataSource.Companion dataSource = CityDataSource.Companion;
		//城市源数据
		String cityJsonString = dataSource.getAllCityJson(this);
		Type citysType = new TypeToken<ArrayList<CityEntity>>() {
		}.getType();
		// Gson parses each JSON array into CityEntity objects. The grouping below relies on cities
		// with the same key being next to each other.
		domesticCitys.addAll(new Gson().fromJson(cityJsonString, citysType));
		
		//热门城市数据
		citys.addAll(new Gson().fromJson(dataSource.getHotCityJson(this), citysType));
		// These two entries are added before any city, which is why city i lands at cityList index
		// i + 2.
		cityList.add(new CityPickerState(locationInfo));
		cityList.add(new CityPickerState(citys));
		
		letterPositions = new HashMap<>();
		CityEntity city;
		// 分组下标
		int index;
		// 城市数据拆分:按照首字符分组，缓存首字符及对应的位置信息
		for (int i = 0; i < domesticCitys.size(); i++) {
			index = i;
			city = domesticCitys.get(i);
			String key = city.getKey();
			//存城市首字母以及首字母所在城市列表中的位置
			// 这是国内城市列表，对应的位置加两个：定位城市和热门城市
			if (!(index - 1 >= 0 ? domesticCitys.get(index - 1).getKey() : " ").equals(key)) {
				letterPositions.put(key, index+2);
			}
			CityPickerState cityData = new CityPickerState(city);
			// 加入标识，便于按第一字符分组
			cityData.setLabel(city.getKey());
			cityList.add(cityData);
		}
	}
	
	private void setScrolling( boolean scrolling ){
		this.isScrolling = scrolling;
	}
	// 索引滚动监听
	private class LetterChangedListener implements LetterListView.OnLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String letter) {
			setScrolling(false);
			// Letters with no city are ignored. Offset 0 puts the group's first city at the top of
			// the list.
			if (letterPositions.get(letter) != null) {
				int position = letterPositions.get(letter);
				((LinearLayoutManager) cityRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
			}
		}
	}
	@Override
	public void finish() {
		super.finish();
		// Applies to every exit, including the finishWithResult paths, because they all end in
		// finish().
		overridePendingTransition(R.anim.push_hold, R.anim.push_bottom_out);
	}
	
	/**
	 * Locating stops while the page is hidden; onResume requests again, but only once a client has
	 * been created by a retry.
	 */
	@Override protected void onStop() {
		super.onStop();
		if (locationClient != null) {
			locationClient.stop();
		}
	}
	
	@Override protected void onDestroy() {
		if (locationClient != null) {
			locationClient.stop();
			locationClient.removeLocationListener(locationListener);
		}
		if (subscription != null){
			subscription.dispose();
		}
		super.onDestroy();
	}
	
	@Override protected void onResume() {
		super.onResume();
		if (locationClient != null) {
			locationClient.requestLocation();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 1001 result from the search page with a non-null intent finishes with the
		// returned "data" city; any other result leaves the page open.
		if (requestCode == 1000 && resultCode == 1001){
			if (data !=null){
				finishWithResult((CityEntity) data.getSerializableExtra("data"));
			}
		}
	}
	
	// 城市数据适配器
	public class CeilingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
		/**
		 * This is the activity's cityList, so changes the activity makes appear once it calls a
		 * notify method.
		 */
		private List<CityPickerState> items;
		
		private Context context;
		
		public CeilingAdapter(Context context, List<CityPickerState> items) {
			this.context = context;
			this.items = items;
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder;
			// Type 2 is a city row and type 0 the location row; any other type gets the hot-city
			// grid.
			if (viewType == 2){
				View View = LayoutInflater.from(context).inflate(R.layout.city_list_item_layout_2,null);
				holder = new CityItemHolder(View);
			} else if (viewType == 0){
				View View = LayoutInflater.from(context).inflate(R.layout.select_city_location_item,null);
				holder = new LocationHolder(View);
			} else {
				View View = LayoutInflater.from(context).inflate(R.layout.recent_city_item,null);
				holder = new RecentCityHolder(View);
			}
			
			return holder;
		}
		
		@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			CityPickerState data = items.get(position);
			if (holder instanceof LocationHolder){
				((LocationHolder) holder).bindLocation(data.getLocation());
			} else if ((holder instanceof RecentCityHolder)){
				((RecentCityHolder) holder).bindCities(data.getHotCities());
			} else if (holder instanceof CityItemHolder){
				((CityItemHolder) holder).bindCity(data.getCurrentCity());
			}
		}
		
		@Override
		public int getItemCount() {
			if (items ==null){
				return 0;
			}
			return items.size();
		}
		
		@Override
		public int getItemViewType(int position) {
			CityPickerState data = items.get(position);
			return data.getType();
		}
		
		private class RecentCityHolder extends RecyclerView.ViewHolder {
			/**
			 * The grid adapter keeps this same list, so bindCities refills it in place rather than
			 * replacing the reference.
			 */
			private List<CityEntity> cities = new ArrayList<>();
			private GridView gridView;
			private RecentCityGridAdapter gridAdapter;
			
			public RecentCityHolder(View itemView) {
				super(itemView);
				gridView =  itemView.findViewById(R.id.recent_city_gv);
				gridAdapter = new RecentCityGridAdapter(context, cities);
				gridView.setAdapter(gridAdapter);
				
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The grid position indexes the same list that bindCities last filled.
						CityEntity city = cities.get(position);
						finishWithResult(city);
						
						SensorsDataAutoTrackHelper.trackListView(parent,view,position);
					}
				});
			}
			public void bindCities( List<CityEntity> cities){
				this.cities.clear();
				this.cities.addAll(cities);
				gridAdapter.notifyDataSetChanged();
				// Asks for a new layout so the grid inside the row can resize when the number of
				// cities changes.
				gridView.requestLayout();
			}
		}
		
		private class CityItemHolder extends RecyclerView.ViewHolder {
			TextView nameView;
			
			CityEntity city;
			
			
			public CityItemHolder(View itemView) {
				super(itemView);
				nameView = itemView.findViewById(R.id.city_name_tv);
				nameView.setOnClickListener(this::onCityClick);
			}
			@SensorsDataInstrumented private void onCityClick( View view ){
				// city stays null until bindCity runs, so a tap before binding only records the
				// click.
				if (city != null){
					finishWithResult(city);
				}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				
			}
			
			public void bindCity( CityEntity city){
				this.city = city;
				nameView.setText(city.getName());
			}
			
		}
		private class RecentCityGridAdapter extends BaseAdapter {
			private LayoutInflater inflater;
			// 最近访问城市＋推荐城市
			private List<CityEntity> cities;
			
			RecentCityGridAdapter(Context context, List<CityEntity> cities) {
				this.cities = cities;
				this.inflater = LayoutInflater.from(context);
			}
			@Override
			public int getCount() {
				if (cities == null) {
					return 0;
				}
				return cities.size();
			}
			@Override
			public Object getItem(int position) {
				return cities.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view;
				GridItemHolder holder;
				// Recycled grid cells reuse the GridItemHolder stored as the view tag, which
				// avoids repeated findViewById calls.
				if (convertView == null) {
					holder = new GridItemHolder();
					view = inflater.inflate(R.layout.city_list_grid_item_layout, null);
					holder.nameView = view.findViewById(R.id.city_list_grid_item_name_tv);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (GridItemHolder) view.getTag();
				}
				CityEntity city = cities.get(position);
				holder.nameView.setText(city.getName());
				return view;
			}
			
			private class GridItemHolder {
				//城市名字
				TextView nameView;
			}
		}
		private class LocationHolder extends RecyclerView.ViewHolder {
			RelativeLayout noDataLayout;
			TextView retryView;
			TextView nameView;
			LocationData locationInfo;
			public LocationHolder(View itemView) {
				super(itemView);
				noDataLayout = itemView.findViewById(R.id.cur_city_no_data_ll);
				retryView = itemView.findViewById(R.id.cur_city_re_get_location_tv);
				nameView = itemView.findViewById(R.id.cur_city_name_tv);
				noDataLayout.setVisibility(View.VISIBLE);
				retryView.setOnClickListener(this::onRetryClick);
				nameView.setOnClickListener(this::onLocationClick);
			}
			
			@SensorsDataInstrumented
			private void onRetryClick( View view ){
				// Taps within the ClickGuard interval of 200, or while locating is in progress,
				// skip the permission request but are still tracked.
				if (ClickGuard.INSTANCE.isWithinInterval(200) || isLocating()){
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					return;
				}
				requestLocationPermission();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
			@SensorsDataInstrumented
			private void onLocationClick( View view ){
				// Reads the activity's LocationData rather than the copy bound to this holder.
				LocationData activityLocation = CitySelectActivity.this.locationInfo;
				//检查是否定位过
				if( StringHelper.isBlank(activityLocation.getCurSelCity())){
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					return;
				}
					// When the location id equals the location name, the page closes with no
					// result; otherwise the city list is scanned to find a matching entry.
					if (!activityLocation.getLocationCityId().equals(activityLocation.getLocationCity())){
						CityEntity city = new CityEntity();
						for (CityPickerState info : cityList){
							CityEntity	citycurrent = info.getCurrentCity();
							if (citycurrent == null){
								continue;
							}
							// Matches on whether the location city's name contains the list city's
							// name. The first such row wins, and the scan runs in cityList order.
							// If nothing matches, an empty CityEntity is passed on.
							if (activityLocation.getLocationCity().contains(citycurrent.getName())){
								city =citycurrent;
								break;
							}
						}
						finishWithResult(city);
					}else {
						finish();
					}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
			public void bindLocation( LocationData data){
				this.locationInfo = data;
				nameView.setText(data.getLocationCity());
			}
		}
		
	}
	
	private void finishWithResult(CityEntity city){
		Intent intent = new Intent("project_level_city_chang");
		intent.putExtra("name", city.getName());
		int difference = 6 - city.getCityCode().length();
		if (difference == 0) {
			intent.putExtra("code", city.getCityCode());
		} else {
			//六位长度补齐
			intent.putExtra("code", String.valueOf((int) (StringHelper.toDoubleOrZero(city.getCityCode()) * Math.pow(10, difference))));
		}
		intent.putExtra("tag", tag);
		if (sendBroadcastMode){
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		} else {
			// -1 is the value of Activity.RESULT_OK.
			setResult(-1, intent);
		}
		finish();
		
	}
}
