/*
 * Builds and sends the organisation, contact and group-chat requests for a contact picker, and
 * turns the responses into flat row lists for a list adapter. Each public load method makes a
 * RequestObserver that routes results back through onData or onError2, which forward them to the
 * HttpListener under the caller's type code. Two methods zip a local recent-contact stream with a
 * server call, so one result arrives only after both sources emit. The contactMode field is shared
 * state: loadUserDepartments sets it, and onData reads it when it flattens a type-3 response.
 */
package app.org.select;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.groupSelect.bean.UniteSearchUserAndExtModel;
import com.rallato.clientapp.org.groupSelect.bean.UniteUserAndExtSimpleInfoModel;
import com.rallato.clientapp.org.home.bean.FrequentContactBean;
import com.rallato.clientapp.org.home.bean.UserCurrentCompanyOrgBean;
import com.rallato.clientapp.org.home.bean.UserInDepartmentBean;
import com.rallato.greendao.temp_org.AppExternalPersonListVo;
import com.rallato.greendao.temp_org.CommonSelectPersonBean;
import com.rallato.library.bean.ListBaseBean;
import com.rallato.library.http.HttpListener;
import com.rallato.library.http.HttpResult;
import com.rallato.library.http.RequestObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.LoginProvider;
import app.debug.UrlConfig;
import app.http.RequestHelper;
import request.BaseRequest;
import app.im.ChatRouter;
import app.org.CompanyGroupItem;
import app.org.EmptyViewConfig;
import app.org.SubTitleItem;
import app.org.TitleItem;
import app.util4.JsonUtils;
import app.util4.StringHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ContactSelectPresenter extends BaseRequest {
	private Context context;
	private HttpListener callback;
	private int contactMode;
	/**
	 * Login info supplies the company id, name and logo whenever a server company entry leaves
	 * them null.
	 */
	private LoginProvider companyInfo;

	public ContactSelectPresenter(Context context, HttpListener callback) {
		this.context = context;
		this.callback = callback;
		// The provider is read once here, so a later login change is not seen by this instance.
		companyInfo = LoginProvider.LoginProviderHelper.getProvider();
	}

	/**
	 * Zip combiner for loadDepartmentTree: on success it replaces the HttpResult data with a flat
	 * row list and returns the same object, so onData forwards it unchanged. On failure x is
	 * returned untouched and onData reports the error. Example: noHasExt true, one company with
	 * two departments, no recent contacts gives [create-group title 0, contacts title 1,
	 * recent-contacts subtitle, EmptyViewConfig]. Title 1 carries the company rows as its extra.
	 */
	private Object buildSelectList(boolean noHasExt, List recentFrequentList, Object x) throws Exception {
		HttpResult result = (HttpResult) x;
		if (result.getSuccess()) {
			List list = new ArrayList<>();
			if (noHasExt) {
				//添加“创建外部群”入口
				TitleItem groupTitleItem = new TitleItem("创建外部群", 0);
				list.add(groupTitleItem);
			}
			// The company and department rows ride inside this title's extra instead of being
			// top-level rows.
			TitleItem contactsGroupTitleItem = new TitleItem("从通讯录中选择", 1);
			ArrayList<Object> mList = new ArrayList<>();
			List<UserCurrentCompanyOrgBean> companyOrgBeans = (List<UserCurrentCompanyOrgBean>) result.getData();
			for (int i = 0; i < companyOrgBeans.size(); i++) {
				appendDepartment(companyOrgBeans.get(i), mList, false, 0);
			}
			contactsGroupTitleItem.setExtra(mList);
			list.add(contactsGroupTitleItem);
			SubTitleItem groupSubTitleItem = new SubTitleItem("最近联系人");
			list.add(groupSubTitleItem);
			if (recentFrequentList.size() > 0) {
				for (CommonSelectPersonBean contact : (List<CommonSelectPersonBean>) recentFrequentList) {
					list.add(contact);
				}
			} else {
				// A placeholder row keeps the recent-contacts section visible when the list is
				// empty.
				EmptyViewConfig emptyViewConfig = new EmptyViewConfig();
				list.add(emptyViewConfig);
			}
			result.setData(list);
		}
		return x;
	}

	@SuppressWarnings("unchecked")
	private void appendDepartment(Object obj, List<Object> tempList, boolean hideNickName, int deptType) {
		if (obj instanceof UserCurrentCompanyOrgBean) {
			UserCurrentCompanyOrgBean userCurrentCompanyOrgBean = (UserCurrentCompanyOrgBean) obj;
			List<UserInDepartmentBean> datas = new ArrayList<>();
			UserInDepartmentBean userInDepartmentBean = new UserInDepartmentBean();
			String companyId = userCurrentCompanyOrgBean.getCompanyId() == null ?
					companyInfo.getCompanyId() : userCurrentCompanyOrgBean.getCompanyId();
			String companyName = userCurrentCompanyOrgBean.getCompanyName() == null ?
					companyInfo.getCompanyName() : userCurrentCompanyOrgBean.getCompanyName();
			String logoUrl = userCurrentCompanyOrgBean.getCompanyLogo() == null ?
					companyInfo.getLoginUser().getCompanyLogo() : userCurrentCompanyOrgBean.getCompanyLogo();
			userInDepartmentBean.setCompanyId(companyId);
			userInDepartmentBean.setCompanyName(companyName);
			userInDepartmentBean.setDepartmentNames(companyName);
			// Parent id "0" marks this row as the company root, not a real department.
			userInDepartmentBean.setDepartmentParentIds("0");
			userInDepartmentBean.setDefaultResId(R.mipmap.common_ic_architecture);
			userInDepartmentBean.setTitleTextStr(context.getResources().getString(R.string.org_structure_title_str));
			datas.add(userInDepartmentBean);
			if (userCurrentCompanyOrgBean.getDepartments() != null && userCurrentCompanyOrgBean.getDepartments().size() > 0)
				datas.addAll(userCurrentCompanyOrgBean.getDepartments());
			//外部联系人模式下，在部门列表末尾追加外部联系人入口
			if (deptType == 1) {
				UserInDepartmentBean userInDepartmentBean1 = new UserInDepartmentBean();
				userInDepartmentBean1.setCompanyId(companyId);
				userInDepartmentBean1.setDefaultResId(R.drawable.org_icon_external_buddy);
				userInDepartmentBean1.setTitleTextStr(context.getResources().getString(R.string.org_out_contact));
				datas.add(userInDepartmentBean1);
			}
			CompanyGroupItem companyGroupItem = new CompanyGroupItem(datas, false);
			companyGroupItem.companyName = companyName;
			companyGroupItem.companyId = companyId;
			companyGroupItem.imageUrl = logoUrl;
			tempList.add(companyGroupItem);
			if (!companyGroupItem.isFold) {
				tempList.addAll(datas);
			}
			if (hideNickName && userCurrentCompanyOrgBean.getContacts() != null) {
				SubTitleItem subTitleItem = new SubTitleItem("常用联系人");
				tempList.add(subTitleItem);
				for (FrequentContactBean frequentContactBean : userCurrentCompanyOrgBean.getContacts()) {
					frequentContactBean.setHideNickname(true);
					tempList.add(frequentContactBean);
				}
			}
		}
	}

	@Override
	public void onData(Object t, int type) {
		HttpResult result = (HttpResult) t;
		if (result == null) {
			callback.onError(type, -1, "返回错误数据");
			return;
		}

		if (result.getSuccess()) {
			if (type == 3) {
				//将组织架构数据展开为列表
				ArrayList<Object> objectArrayList = new ArrayList<>();
				if (result.getData() instanceof List) {
					List<UserCurrentCompanyOrgBean> companyOrgBeans = (List<UserCurrentCompanyOrgBean>) result.getData();
					for (Object o : companyOrgBeans) {
						appendDepartment(o, objectArrayList, false, contactMode);
					}
				}
				callback.onResult(type, objectArrayList);
			} else {
				callback.onResult(type, result.getData());
			}

		} else {
			callback.onError(type, result.getCode(), result.getMsg());
		}
	}

	@Override
	public void onError2(String error, int type) {
		callback.onError(type, -1, error);
	}

	/**
	 * Sends the hideNickname argument as companyId, which is left out when it is blank, and sends
	 * key as the type parameter. page or pageCount set to -1 omits paging.
	 */
	public void searchPersons(int type, int data, String hideNickname, String key,
							  int page, int pageCount, boolean showLoading, CompositeDisposable disposables) {
		RequestObserver subscriber = new RequestObserver<>(context, this, showLoading, type);
		Map<String, Object> params = new HashMap<>();
		if (!StringHelper.isBlank(hideNickname)) {
			params.put("companyId", hideNickname);
		}
		params.put("type", key);
		if (page != -1) {
			params.put("current", page);
		}
		if (pageCount != -1) {
			params.put("pageSize", pageCount);
		}
		RequestHelper.getInstance()
				.getAndSubscribe(UrlConfig.buildBffPath("qzd/v1/extperson/searchByLoginUser"),
						new TypeToken<HttpResult<ListBaseBean<AppExternalPersonListVo>>>() {
						}.getType(), params, subscriber);
	}

	@SuppressLint("CheckResult")
	public void loadSelectedUsers(int type, boolean createChatGroup, List<Object> selectedPersonBeans) {
		RequestObserver subscriber = new RequestObserver<>(context, this, true, type);
		ChatRouter.createGroupChat(context, createChatGroup, selectedPersonBeans)
				.map(conversationResultPair -> {
					HttpResult result = new HttpResult<>();
					result.setSuccess(true);
					result.setData(conversationResultPair);
					return result;
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}


	public Observable<List<CommonSelectPersonBean>> loadFrequentContacts(String key, boolean noHasExt, int pageCount) {
		return ChatRouter.searchRecentContact(key, noHasExt, pageCount);
	}

	@SuppressWarnings("unchecked")
	public void loadDepartmentTree(int type, final boolean noHasExt, boolean showLoading, int deptType) {
		RequestObserver subscriber = new RequestObserver<>(context, this, showLoading, type);
		final ContactSelectPresenter that = this;
		Observable<List<CommonSelectPersonBean>> recentFrequent = loadFrequentContacts("", deptType == 0, 1000);
		// The endpoint takes an empty JSON body; the server identifies the user from the session.
		RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "");

		Observable.zip(
				recentFrequent,
				RequestHelper.getInstance().postObservable(UrlConfig.buildBffPath("qzd/v1/unite/virtual/org/getUserDepartmentOrg"), new TypeToken<HttpResult<List<UserCurrentCompanyOrgBean>>>() {
				}.getType(), body),
				(recentFrequentList, x) -> that.buildSelectList(noHasExt, recentFrequentList, x))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	public void loadUserDepartments(String companyId, int type, int deptType, boolean showLoading) {
		// Stored before the request so onData can apply the same deptType when the type-3 response
		// arrives.
		contactMode = deptType;
		RequestObserver subscriber = new RequestObserver<>(context, this, showLoading, type);
		HashMap hashMap = new HashMap();
		hashMap.put("companyId", companyId);
		String obj = JsonUtils.Companion.toJson(hashMap);
		RequestBody body = RequestBody.create(
				MediaType.parse("application/json;charset=utf-8"),
				obj);
		RequestHelper.getInstance().
				postAndSubscribe("/qzd-bff-app/qzd/v1/unite/org/getUserDepartmentOrg",
						new TypeToken<HttpResult<List<UserCurrentCompanyOrgBean>>>() {
						}.getType(), body, subscriber);
	}

	/**
	 * Searches company users and external contacts by hideNickname as the search key, with data
	 * sent as hasExt. Recent contacts are searched only when noHasExt is true, up to 100 with the
	 * filter data == 0; otherwise an empty list stands in.
	 */
	public void searchUsersAndExts(int type, int data, String hideNickname, boolean noHasExt, boolean showLoading) {
		RequestObserver subscriber = new RequestObserver<>(context, this, showLoading, type);
		LoginProvider.LoginProviderHelper.getProvider().getCompanyId();
		Observable<List<CommonSelectPersonBean>> frequentObservable = noHasExt ? loadFrequentContacts(hideNickname, data == 0, 100) : Observable.just(new ArrayList<>());
		Map<String, Object> params = new HashMap<>();
		params.put("hasExt", data);
		params.put("searchKey", hideNickname);
		RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(params));
		Observable.zip(
				frequentObservable,
				RequestHelper.getInstance()
						.postObservable(UrlConfig.buildBffPath("qzd/v1/unite/org/search/searchUserAndExt"), new TypeToken<HttpResult<UniteSearchUserAndExtModel>>() {
						}.getType(), body),
				(recentList, httpResultSimpleUser) -> {
					// The combined result is always marked successful; if the server data is not a
					// UniteSearchUserAndExtModel, only the recent contacts appear. Example: 2
					// recent, 3 users, 0 external gives [recent subtitle, r1, r2, contacts
					// subtitle, u1, u2, u3].
					HttpResult<List<Object>> result = new HttpResult<>();
					result.setSuccess(true);
					List list = new ArrayList<>();
					if (recentList.size() > 0) {
						list.add(new SubTitleItem("最近联系人"));
						list.addAll(recentList);
					}
					if (httpResultSimpleUser instanceof HttpResult) {
						HttpResult httpResultBean = (HttpResult) httpResultSimpleUser;
						if (httpResultBean.getData() instanceof UniteSearchUserAndExtModel) {
							UniteSearchUserAndExtModel uniteUserAndExtInfo = (UniteSearchUserAndExtModel) httpResultBean.getData();
							if (uniteUserAndExtInfo.getUsers() != null && uniteUserAndExtInfo.getUsers().size() > 0) {
								list.add(new SubTitleItem("联系人"));
								list.addAll(uniteUserAndExtInfo.getUsers());
							}
							if (uniteUserAndExtInfo.getExts() != null && uniteUserAndExtInfo.getExts().size() > 0) {
								list.add(new SubTitleItem("外部联系人"));
								for (UniteUserAndExtSimpleInfoModel user : uniteUserAndExtInfo.getExts()) {
									// The flag lets the adapter show these rows in the
									// external-contacts style.
									user.setOutContact(true);//标记为外部联系人
									list.add(user);
								}
							}
						}

					}
					result.setData(list);
					return result;
				}
		).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}
}
