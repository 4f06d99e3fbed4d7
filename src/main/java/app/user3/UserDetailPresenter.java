/*
 * Issues the user-detail and contact requests and turns their responses into callback calls. Each
 * request carries a type, and onData unwraps the HttpResult, passing its data with that type to
 * the callback's onResult, or its code and message to onError. User-detail responses are reshaped
 * on the io thread before reaching the main thread. They become a list of UserCompanyDetailsModel,
 * each given display rows by buildShowItems, or a single detail model.
 */
package app.user3;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.rallato.clientapp.org.userdetail.bean.CompanyOptionBean;
import com.rallato.clientapp.org.userdetail.bean.ImUserDetailModel;
import com.rallato.clientapp.org.userdetail.bean.ShowItemProfileBean;
import com.rallato.clientapp.org.userdetail.bean.UserCompanyDetailsModel;
import com.rallato.library.bean.SpaceBean;
import com.rallato.library.http.HttpResult;
import com.rallato.library.http.HttpResultCallback;
import com.rallato.library.http.RequestObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util4.JsonUtils;
import app.util4.StringHelper;
import app.util4.DateUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.config.LoginProvider;
import app.debug.UrlConfig;
import app.http.RequestHelper;
import net.jalvovia.HttpManager;
import com.rallato.clientapp.org.home.bean.UserInDepartmentBean;
import request.BaseRequest;

public class UserDetailPresenter extends BaseRequest {

    private Context context;
    private HttpResultCallback callback;

    public UserDetailPresenter(Context context, HttpResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onData(Object result, int type) {
        super.onData(result, type);
        // A null result is reported as error -1 with a fixed message; otherwise the success flag
        // decides between onResult with the data and onError with the server code and message.
        if (result == null) {
            callback.onError(-1, "返回错误数据");
            return;
        }
        HttpResult httpResult = (HttpResult) result;
        if (httpResult.getSuccess()) {
            callback.onResult(type, httpResult.getData());
        } else {
            callback.onError(httpResult.getCode(), httpResult.getMsg());
        }
    }

    @Override
    public void onError2(String result, int type) {
        super.onError2(result, type);
        // Transport-level failures also use code -1, so the callback cannot tell them apart from a
        // null result by code.
        callback.onError(-1, result);
    }

    /**
     * 添加联系人
     */
    public void addContact(int type, String contactId) {
        // The identifier comes from the logged-in provider, not from the caller; only the contact
        // id varies. The response data is expected as a String, which the loader forwards as the
        // contact result.
        RequestObserver observer = new RequestObserver(context, this, true, type);
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("identifier", LoginProvider.LoginProviderHelper.getProvider().getIdentifier());
        objectMap.put("contactId", contactId);
        RequestHelper.getInstance().getAndSubscribe(
                UrlConfig.buildBffPath("qzd/v1/contacts/addContacts"),
                new TypeToken<HttpResult<String>>() {
                }.getType(), objectMap, observer);
    }

    /**
     * 删除联系人
     */
    public void deleteContact(int type, String contactId) {
        // Same request shape as addContact, sent to the deleteContact path.
        RequestObserver observer = new RequestObserver(context, this, true, type);
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("identifier", LoginProvider.LoginProviderHelper.getProvider().getIdentifier());
        objectMap.put("contactId", contactId);
        RequestHelper.getInstance().getAndSubscribe(
                UrlConfig.buildBffPath("qzd/v1/contacts/deleteContact"),
                new TypeToken<HttpResult<String>>() {
                }.getType(), objectMap, observer
        );
    }

    /**
     * 获得用户详情
     *
     * @param identifier 身份Id
     * @param companyId  企业id
     */
    @SuppressLint("CheckResult")
    public void getUserDetail(int type, String identifier, String companyId, boolean isShowDetail, int showType, boolean showLoader) {
        // Here the caller decides the third observer argument, which addContact and deleteContact
        // fix to true.
        RequestObserver observer = new RequestObserver(context, this, showLoader, type);
        Map map = new HashMap();
        map.put("identifier", identifier);
        map.put("signatureKey", "2");
        // companyId is left out entirely when null or empty, rather than sent blank.
        if (companyId != null && !companyId.isEmpty()) {
            map.put("companyId", companyId);
        }
        // Chooses the endpoint and encoding. Only isShowDetail true with showType 1 selects form
        // 1, a JSON post to staffDetail. isShowDetail false, or any other showType, keeps form 0,
        // a form post to getNewAllUserDetail. For example, isShowDetail true with showType 2 posts
        // a form that includes platform 2.
        int form = 0;
        String url = "/qzd-bff-app/qzd/v1/unite/userinfo/getNewAllUserDetail";
        if (isShowDetail) {
            map.put("platform", showType);

            if (showType == 1) {
                url = "/qzd-bff-app/qzd/v1/userinfo/staffDetail";
                form = 1;
            } else {
                form = 0;
            }
        }
        //开始请求
        if (form != 0) {
            MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
            RequestBody body = RequestBody.create(mediaType, JsonUtils.Companion.toJson(map));
            HttpManager.getInstance().getApiService().postJson(url, body)
                    .compose(RequestHelper.getInstance().responseTransformer(new TypeToken<HttpResult<UserCompanyDetailsModel>>() {
                    }.getType()))
                    .map(httpResult -> {
                        // Runs on the io scheduler; observeOn moves only the delivery to the
                        // observer onto the main thread.
                        return parseUserCompanyDetail(httpResult);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);

        } else {
            // form 0 expects an ImUserDetailModel, which parseImUserDetail turns into either a
            // list of company models or a single detail model.
            HttpManager.getInstance().getApiService().postForm(url, map).compose(RequestHelper.getInstance().responseTransformer(new TypeToken<HttpResult<ImUserDetailModel>>() {
            }.getType()))
                    .map(httpResult -> {
                        return parseImUserDetail(httpResult);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    /**
     * 解析单体企业详情
     */
    private HttpResult parseUserCompanyDetail(Object httpResult) throws Exception {
        // Returns null when the response or its data is missing; in RxJava 2, a null returned from
        // map is signalled to the observer as a NullPointerException instead of a value.
        if (httpResult == null) {
            return null;
        }
        HttpResult httpResultData = (HttpResult) httpResult;
        UserCompanyDetailsModel data = (UserCompanyDetailsModel) httpResultData.getData();
        if (data == null) {
            return null;
        }
        buildShowItems(data);
        // Builds a new HttpResult from the response and sets its data to a one-element list
        // holding the model, the shape the loader expects for list results.
        HttpResult resultData = new HttpResult(httpResultData);

        List<UserCompanyDetailsModel> dataList = new ArrayList<>();
        dataList.add(data);
        resultData.setData(dataList);
        return resultData;
    }

    /**
     * 解析聊天用户详情
     */
    private HttpResult parseImUserDetail(Object httpResult) throws Exception {
        if (httpResult == null) {
            return null;
        }
        HttpResult httpResultData = (HttpResult) httpResult;
        HttpResult resultData = new HttpResult(httpResultData);
        //先判断是否有企业信息
        if (((ImUserDetailModel) httpResultData.getData()).getHasOrg()) {
            List<UserCompanyDetailsModel> userCompanyDetailModels = ((ImUserDetailModel) httpResultData.getData()).getUserCompanyDetailModels();
            for (UserCompanyDetailsModel model : userCompanyDetailModels) {
                buildShowItems(model);
            }
            resultData.setData(userCompanyDetailModels);
            return resultData;
        }

        resultData.setData(((ImUserDetailModel) httpResultData.getData()).getDetailModel());
        return resultData;
    }

    /**
     * 封装每项展示信息
     */
    private void buildShowItems(UserCompanyDetailsModel item) {
        // A null item is left untouched. Every non-null item ends with a freshly built row list,
        // which stays empty when quitStatus is 1.
        if (item == null) {
            return;
        }
        // The item's visible flag is passed to the phone row as its security level.
        boolean isOpen = item.getVisible();
        // A raw list because it mixes ShowItemProfileBean rows with a SpaceBean separator; rows
        // appear in the order they are added below.
        List objects = new ArrayList<>();

        //员工在职
        if (item.getQuitStatus() == null || item.getQuitStatus() != 1) {
            //展示姓名，这里有两个值，就先显示username，然后再显示nickname
            ShowItemProfileBean username = new ShowItemProfileBean();
            //先员工姓名-再显示昵称
            username.setShowTitle("姓名");
            String username1 = item.getUsername();
            // The name falls back from username to nickname to "--", so this row is always present
            // when quitStatus is not 1.
            if (username1 == null || username1.isEmpty()) {
                username1 = item.getNickname();
                if (username1 == null || username1.isEmpty()) {
                    username1 = "--";
                }
            }
            username.setShowContent(username1);
            objects.add(username);

            //展示员工手机号
            if (!StringHelper.isBlank(item.getPhone())) {
                ShowItemProfileBean phone = new ShowItemProfileBean();
                phone.setShowTitle("电话");
                phone.setPhone(true);
                phone.setShowContent(StringHelper.dashIfEmpty(item.getPhone()));
                phone.setSecurityLevel(isOpen);
                objects.add(phone);
            }

            //展示员工部门
            if (!StringHelper.isListEmpty(item.getDepartments())) {
                ShowItemProfileBean deparment = new ShowItemProfileBean();
                deparment.setShowTitle("部门");
                List<UserInDepartmentBean> departments = item.getDepartments();
                //将二级部门用-拼接起来
                StringBuilder sb = new StringBuilder();
                // Each department's ';' separators become '-', and departments are joined with '、'
                // with none after the last; for example, "A;B" and "C" give "A-B、C".
                if (departments != null) {
                    for (int i = 0; i < departments.size(); i++) {
                        String departmentNames = departments.get(i).getDepartmentNames();
                        departmentNames = departmentNames.replace(";", "-");
                        if (i == departments.size() - 1) {
                            sb.append(departmentNames);
                        } else {
                            sb.append(departmentNames).append("、");
                        }
                    }
                }
                deparment.setShowContent(StringHelper.dashIfEmpty(sb.toString()));
                objects.add(deparment);
            }

            //展示员工邮箱
            if (!StringHelper.isBlank(item.getEmail())) {
                ShowItemProfileBean email = new ShowItemProfileBean();
                email.setShowTitle("邮箱");
                email.setEmail(true);
                email.setShowContent(StringHelper.dashIfEmpty(item.getEmail()));
                objects.add(email);
            }

            //展示员工职位
            if (!StringHelper.isBlank(item.getPositionName())) {
                ShowItemProfileBean titlez = new ShowItemProfileBean();
                titlez.setShowTitle("职位");
                titlez.setShowContent(StringHelper.dashIfEmpty(item.getPositionName()));
                objects.add(titlez);
            }

            //展示员工工号
            if (!StringHelper.isBlank(item.getJobNumber())) {
                ShowItemProfileBean jobNumber = new ShowItemProfileBean();
                jobNumber.setShowTitle("工号");
                jobNumber.setShowContent(StringHelper.dashIfEmpty(item.getJobNumber()));
                objects.add(jobNumber);
            }

            //入职时间
            if (!StringHelper.isBlank(item.getEntryDate())) {
                // The entry date is read as epoch milliseconds; a value that converts to 0 or less
                // adds no row, and otherwise it shows as yyyy-MM-dd.
                long ts = StringHelper.toLongOrZero(item.getEntryDate());
                if (ts > 0) {
                    String ts1 = DateUtils.formatMillis(ts, "yyyy-MM-dd");
                    ShowItemProfileBean entryTime = new ShowItemProfileBean();
                    entryTime.setShowTitle("入职时间");
                    entryTime.setShowContent(ts1);
                    objects.add(entryTime);
                }
            }

            //展示员工备注
            if (!StringHelper.isBlank(item.getRemark())) {
                ShowItemProfileBean remark = new ShowItemProfileBean();
                remark.setShowTitle("备注");
                remark.setShowContent(StringHelper.dashIfEmpty(item.getRemark()));
                objects.add(remark);
            }

            //展示用户信息项
            List<CompanyOptionBean> userOptions = item.getUserOptions();
            if (userOptions != null && userOptions.size() > 0) {
                // The separator is added whenever options exist, even if every option value is
                // empty and no option row follows.
                objects.add(new SpaceBean());
                for (CompanyOptionBean optionBean : userOptions) {
                    String optionBeanValue = optionBean.getValue();
                    // Options with a null or empty value are skipped; the option's name becomes
                    // the row title.
                    if (optionBeanValue != null && optionBeanValue.length() > 0) {
                        ShowItemProfileBean optionBean1 = new ShowItemProfileBean();
                        optionBean1.setShowTitle(optionBean.getName());
                        optionBean1.setShowContent(optionBean.getValue());
                        objects.add(optionBean1);
                    }
                }
            }
        }
        item.setShowItemInfos(objects);
    }
}
