/*
 * Sends the external-contact add-or-update request and the label-list request to the backend, and
 * turns each reply into callbacks on the HttpListener given at construction. Every request builds
 * a JSON body with Gson and subscribes a RequestObserver created with this object and the request
 * code; replies come back through onData or onError2. When a card file is present, saving takes
 * two steps: the file is uploaded, and its download location is written into the request before
 * the request is posted.
 */
package app.person;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel;
import com.rallato.library.http.HttpListener;
import com.rallato.library.http.HttpResult;
import com.rallato.library.http.RequestObserver;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.debug.UrlConfig;
import app.http.RequestHelper;
import app.label2.LabelList;
import network2.HttpClientKt;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import model.ExtContactRequest;
import request.BaseRequest;

public class ExtPersonModel extends BaseRequest {
    private Context context;
    private HttpListener callback;

    public ExtPersonModel(Context context, HttpListener callback){
        this.context = context;
        this.callback = callback;
    }

    /**
     * 上传用户信息请求
     * @param requestCode 请求码
     * @param file 用户名片文件
     * @param request 请求体
     * @see ExtContactRequest
     * */
    public void uploadAndSaveCard(int requestCode, File file, ExtContactRequest request){
        // With no file, or a file that does not exist, the request is posted unchanged and nothing
        // is uploaded.
        RequestObserver observer = new RequestObserver(context, this, true, requestCode);
        if (file == null || !file.exists()){
            Gson gson = new Gson();
            String json = gson.toJson(request);
            MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
            RequestBody body = RequestBody.create(mediaType, json);
            RequestHelper.getInstance().postAndSubscribe(UrlConfig.buildBffPath("qzd/v1/extperson/addOrUpdate"),
                    new TypeToken<HttpResult<String>>() {}.getType(), body, observer);
            return;
        }
        // The upload result feeds postPersonCard through flatMap, so the save request is posted
        // only after the upload emits. The final result is delivered on the Android main thread.
        HttpClientKt.uploadFile(file)
                .observeOn(Schedulers.io())
                .flatMap(commonFileUploadModel -> postPersonCard(request, commonFileUploadModel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sets the card URL on the caller's own request object, then posts it to the same path, with
     * the same HttpResult<String> reply type, as the no-file branch.
     */
    private ObservableSource postPersonCard(ExtContactRequest request, CommonFileUploadModel model) throws Exception {
        request.setPersonCardUrl(model.getDownloadLocation());
        Gson gson = new Gson();
        String json = gson.toJson(request);
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json);
        return RequestHelper.getInstance().postObservable(UrlConfig.buildBffPath("qzd/v1/extperson/addOrUpdate"),
                new PersonCardType().getType(), body);
    }

    public void fetchLabelList(int requestCode){
        RequestObserver observer = new RequestObserver(context, this, true, requestCode);
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        // Gson turns the empty map into the body {}.
        String json = gson.toJson(map);
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json);
        RequestHelper.getInstance().postAndSubscribe(UrlConfig.buildBffPath("qzd/v1/extperson/getLabelList"),
                new TypeToken<HttpResult<LabelList>>(){}.getType(), body, observer);
    }

    @Override
    public void onData(Object data, int requestCode) {
        // A null result and a nonzero code both become onError, the null result with code -1. Only
        // code 0 passes the result's data to onResult.
        HttpResult result = (HttpResult) data;
        if (result == null) {
            callback.onError(requestCode, -1, "返回错误数据");
            return;
        }
        if (result.getCode().intValue() != 0) {
            callback.onError(requestCode, result.getCode(), result.getMsg());
        } else {
            callback.onResult(requestCode, result.getData());
        }
    }

    @Override
    public void onError2(String msg, int requestCode) {
        // These errors carry no server code, so -1 is reported, the same code used for a null
        // result.
        callback.onError(requestCode, -1, msg);
    }
}
