/*
 * Retrofit service declaring the IM HTTP calls for custom stickers and their groups, group QR
 * codes, group assistants and join approval, chunked file uploads, card messages, IM account login
 * and push-token reporting. Every method returns an RxJava Observable, so no request is sent until
 * something subscribes. Methods with a relative path resolve against the Retrofit base URL and
 * wrap their payload in QServerStatusBean; those taking a caller-supplied @Url, and the two whose
 * path starts with a slash, wrap it in QQzdServerStatusBean instead. The leading slash makes
 * Retrofit resolve the path from the host root, dropping any path segment of the base URL.
 * genUploadId returns the id string that completeFileUpload later takes as uploadId.
 */
package im.face;

import com.rallato.clientapp.qim.api.account.bean.QAccount;
import com.rallato.clientapp.qim.api.face.bean.QFace;
import com.rallato.clientapp.qim.api.face.bean.QFaceGroup;
import com.rallato.clientapp.qim.api.group.bean.QGroupAsstInfo;
import com.rallato.clientapp.qim.api.group.bean.QGroupHttpWrapper;
import com.rallato.clientapp.qim.api.group.bean.QGroupQrCode;
import com.rallato.clientapp.qim.api.group.bean.QGroupQrCodeGroup;
import com.rallato.clientapp.qim.api.msg.bean.QSelfCustomMsgBean;
import com.rallato.clientapp.qim.api.msg.bean.QSelfCustomMsgListWrapper;
import com.rallato.clientapp.qim.http.bean.QQzdServerStatusBean;
import com.rallato.clientapp.qim.http.bean.QServerStatusBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Most methods declare the JSON Content-Type header one by one; addCustomFace leaves it out
 * because its MultipartBody supplies its own multipart content type with the boundary. Path
 * parameters such as faceGroupId are inserted into the URL template and, by Retrofit's default,
 * URL-encoded, so ids holding slashes or spaces are escaped rather than splitting the path.
 */
public interface FaceGroupApi {
    /**
     * 获取自定义表情分组列表
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("im/face/getGroupList")
    Observable<QServerStatusBean<List<QFaceGroup>>> getFaceGroupList();

    /**
     * 向指定url提交参数，返回群信息
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST
    Observable<QQzdServerStatusBean<QGroupHttpWrapper>> postMapToUrl(@retrofit2.http.Url String url, @Body Map<String, Object> map);

    /**
     * 收藏此表情
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("im/face/collectCustomFace/{faceGroupId}/{faceId}")
    Observable<QServerStatusBean<QFace>> collectCustomFace(@Path("faceGroupId") String faceGroupId, @Path("faceId") String faceId);

    /**
     * 设置为自定义表情
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("im/face/collectImgToFace/{faceGroupId}")
    Observable<QServerStatusBean<QFace>> collectImageToFace(@Path("faceGroupId") String faceGroupId, @Body Map<String, String> map);

    /**
     * 通过url获取二维码群对象
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST
    Observable<QQzdServerStatusBean<QGroupQrCode>> getGroupQrCode(@retrofit2.http.Url String url, @Field("groupId") String groupId);

    /**
     * 向指定url提交参数，返回字符串
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST
    Observable<QQzdServerStatusBean<String>> postMapToUrlForString(@retrofit2.http.Url String url, @Body Map<String, Object> map);

    /**
     * 搜索群小助手
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("im/group/searchGroupAsst")
    Observable<QServerStatusBean<List<QGroupAsstInfo>>> searchGroupAssistant();

    /**
     * 完成一次上传
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("im/filehub/complete")
    Observable<QServerStatusBean<String>> completeFileUpload(@Query("uploadId") String uploadId);

    /**
     * 获取表情列表
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("im/face/getFaceList/{faceGroupId}")
    Observable<QServerStatusBean<List<QFace>>> getFaceList(@Path("faceGroupId") String faceGroupId);

    /**
     * 添加自定义表情
     */
    @POST("im/face/addCustomFace/{faceGroupId}")
    Observable<QServerStatusBean<QFace>> addCustomFace(@Path("faceGroupId") String faceGroupId, @Body MultipartBody body);

    /**
     * 重新设置自定义表情分组排序
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("im/face/resetFaceSort/{faceGroupId}")
    Observable<QServerStatusBean<String>> resetFaceSort(@Path("faceGroupId") String faceGroupId, @Body Map<String, Object> map);

    /**
     * 删除一个或者多个自定义表情
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("im/face/delCustomFace/{faceGroupId}")
    Observable<QServerStatusBean<String>> deleteCustomFaces(@Path("faceGroupId") String faceGroupId, @Body List<String> body);

    /**
     * 获取二维码群组列表
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST
    Observable<QQzdServerStatusBean<QGroupQrCodeGroup>> getGroupQrCodeGroup(@Url String url, @Field("codeId") String groupId);

    /**
     * 获取指定卡片消息详情
     */
    @GET("/qzd-bff-app/qzd/v1/assistant/msg/getOneMsgInfo")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<QQzdServerStatusBean<QSelfCustomMsgBean>> getOneMsgInfo(@QueryMap Map<String, String> params);

    /**
     * 获取卡片消息列表
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/qzd-bff-app/qzd/v1/assistant/msg/getUserMsgList")
    Observable<QQzdServerStatusBean<QSelfCustomMsgListWrapper>> getUserMsgList(@Body Map<String, String> map);


    /**
     * Sends the map as the JSON body through the configured converter, so its keys become the
     * request's field names; the reply's payload is a single Boolean inside QServerStatusBean.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("im/group/approveInGroup")
    Observable<QServerStatusBean<Boolean>> approveInGroup(@Body Map<String, Object> map);

    /**
     * 生成上传id
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("im/filehub/genUploadId")
    Observable<QServerStatusBean<String>> genUploadId(@Query("fileType") String fileType, @Query("groupId") String groupId,
                                                      @Query("fileName") String fileName, @Query("partSize") String partSize,
                                                      @Query("totalSize") String totalSize, @Query("md5") String md5);

    /**
     * Third way of posting a map to a caller-chosen URL, beside postMapToUrl and
     * postMapToUrlForString; only the payload type inside QQzdServerStatusBean differs, here
     * Boolean. An absolute url replaces the base URL entirely, while a relative one is resolved
     * against it.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST
    Observable<QQzdServerStatusBean<Boolean>> postMapToUrlForBoolean(@Url String url,
                                                                     @Body Map<String, Object> map);

    /**
     * Exchanges the app login (token, device, company) for the IM account: identifier, IM token,
     * signature and the IM SDK user signature.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("im/account/login")
    Observable<QServerStatusBean<QAccount>> loginAccount(@Body Map<String, Object> map);

    /** Reports the device token of a vendor push channel for the logged-in IM account. */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("im/push/reportDeviceToken")
    Observable<QServerStatusBean<Boolean>> reportDeviceToken(@Body Map<String, Object> map);

    /** Renames one of the user's own stickers. */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("im/face/renameCustomFace/{faceId}")
    Observable<QServerStatusBean<QFace>> renameFace(@Path("faceId") String faceId, @Query("name") String name);
}
