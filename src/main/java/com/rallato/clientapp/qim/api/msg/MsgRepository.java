/*
 * Implements message operations on top of the IM SDK's V2TIMManager, wrapping each asynchronous
 * SDK call in an RxJava Observable whose emitter is handed to a callback adapter. Sending has two
 * paths: sendTimMessage for plain content, and sendFileClassMsg, which stores the message locally,
 * uploads the file, sends the server-form content and deletes the local copy. Reads go through
 * findTIMMessage and queryHistoryMessages, and pages are deduped and sorted before they become
 * MsgPage results. Status changes are pushed to QimSdk.sessionCache as they happen, and content is
 * saved with saveQMsgContent2Tim2Local around each step. Methods that build messages for the fixed
 * c2c session id only insert them into local storage, and forwarding out of that session
 * re-uploads file kinds and deletes the originals.
 */
package com.rallato.clientapp.qim.api.msg;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.exifinterface.media.ExifInterface;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.upload.UploadTask;
import com.rallato.clientapp.qim.api.common.tim.ObservableTimCallback;
import com.rallato.clientapp.qim.api.common.tim.TimApiGlobalHelper;
import com.rallato.clientapp.qim.api.common.tim.TimValueCallback;
import com.rallato.clientapp.qim.api.common.tim.V2TIMCallbackAdapter;
import com.rallato.clientapp.qim.api.face.bean.QFaceInfo;
import com.rallato.clientapp.qim.api.msg.bean.MsgPage;
import com.rallato.clientapp.qim.api.msg.bean.QMsgContent2Tim;
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo;
import com.rallato.clientapp.qim.api.msg.bean.QMsgReadInfo;
import com.rallato.clientapp.qim.api.msg.bean.QSelfCustomMsgBean;
import com.rallato.clientapp.qim.api.msg.bean.QSelfCustomMsgListWrapper;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentCustomInfoWrapper;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentFace2;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentFile;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentFileClassBase;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentImage;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentLocation;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentSound;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentTranspondItem;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentTranspondMerge;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentVideo;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgCustomCard;
import com.rallato.clientapp.qim.api.msg.common.MessageSendStatus;
import com.rallato.clientapp.qim.api.msg.common.MsgContentType;
import com.rallato.clientapp.qim.api.msg.common.MsgSenderType;
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo;
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart;
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo;
import com.rallato.clientapp.qim.http.bean.QServerStatusBean;
import com.rallato.clientapp.qim.http.download.QDownloadTaskFactory;
import com.rallato.clientapp.qim.http.download.QDownloadTask;
import com.rallato.clientapp.qim.http.upload.QUploadPatchTask;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMessageReadMemberList;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.account.QimAccountApi;
import app.account.AccountCache;
import api.QimManager;
import api.QimSdk;
import bean.SessionType;
import exception.CanceledException;
import app.util4.LogUtils;
import app.net.ApiClient;
import app.net.NoOpUploadListener;
import app.net.WeakDownloadListener;
import app.net3.ApiException;
import app.net3.QUploadPatchFactory;
import app.util5.AppUtils;
import app.util5.QRxTransformers;

public class MsgRepository {
    /**
     * Direction codes for the server history query. The type value is sent as the request's "type"
     * parameter: 0 for MSG_AFTER queries and 1 for MSG_PRE queries, as mapped by toMsgQueryType.
     */
    public enum MsgQueryType {
        MSG_MORE(0),
        MSG_HISTORY(1);

        final int type;

        MsgQueryType(int type) {
            this.type = type;
        }
    }

    /**
     * Where a page is taken relative to the anchor message. MSG_PRE takes older messages and
     * MSG_AFTER newer ones. MSG_CENTER takes half a page on each side, and MSG_ALL takes half a
     * page before plus everything after. queryHistoryMessages maps each op to SDK get types.
     */
    public enum MsgQueryOp {
        /**
         * 本地最后一条信息
         */
        MSG_LOCAL_LAST,

        MSG_CENTER,
        MSG_PRE,
        MSG_AFTER,

        MSG_ALL,
    }

    /**
     * Looks up the SDK message for the id and wraps it with the id's own session part. Fails with
     * ApiException 1000 when no message is found.
     */
    public Observable<QMsgInfo> getMsgInfo(@NonNull QMessageIdInfo qMessageIdInfo) {
        return findTIMMessage(qMessageIdInfo).map(v2TIMMessage -> new QMsgInfo(v2TIMMessage, qMessageIdInfo.qSessionIdPart));
    }

    /**
     * Resolves a message by SDK id alone and derives its session from the message. A non-null user
     * id makes a single session "c2c_<userID>"; otherwise a group session "group_<groupID>" is
     * used. For user u7 the id becomes "c2c_u7". Subscribes on io and delivers on the main thread.
     */
    public Observable<QMsgInfo> getMsgInfoById(@NonNull String messageId) {
        return findTIMMessageById(messageId).map(v2TIMMessage -> {
            String conversationId;
            SessionType conversationType;
            if (v2TIMMessage.getUserID() != null) {
                conversationId = "c2c_" + v2TIMMessage.getUserID();
                conversationType = SessionType.Single;
            } else {
                conversationId = "group_" + v2TIMMessage.getGroupID();
                conversationType = SessionType.Group;
            }
            QSessionIdPart sessionIdPart = QSessionIdPart.create(conversationId, conversationType);
            return new QMsgInfo(v2TIMMessage, sessionIdPart);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @NonNull
    private Observable<V2TIMMessage> findTIMMessage(@NonNull QMessageIdInfo qMessageIdInfo) {
        // A message id that carries its own temporary QMsgInfo is converted directly, with no SDK
        // lookup and no retry.
        QMsgInfo qMsgInfoTmp = qMessageIdInfo.qMsgInfoTmp;
        if (qMsgInfoTmp != null) {
            return Observable.just(qMsgInfoTmp.getMsgContent().cover2TIMMessage());
        }
        return Observable.<List<V2TIMMessage>>create(emitter -> {
            // Messages flagged by isExpMsg are first looked up by joined id in the shared
            // QimSdk.messageBeans map. A hit is removed from the map, so each entry is served
            // once, and is emitted as a one-element list without asking the SDK.
            if (qMessageIdInfo.isExpMsg()) {
                String joinedMessageId = qMessageIdInfo.joinMessageId();
                Log.d("QIM.QApiMsg", "bindTIMMessage msgId:%s", joinedMessageId);
                Map<String, QMsgInfo> expMsgMap = QimSdk.messageBeans;
                QMsgInfo expMsgInfo = expMsgMap.get(joinedMessageId);
                V2TIMMessage expTimMessage;
                if (expMsgInfo != null) {
                    expTimMessage = expMsgInfo.getTimMessage();
                    expMsgMap.remove(joinedMessageId);
                } else {
                    expTimMessage = null;
                }
                if (expTimMessage != null) {
                    List<V2TIMMessage> messages = new ArrayList<>();
                    messages.add(expTimMessage);
                    emitter.onNext(messages);
                    emitter.onComplete();
                    return;
                }
            }
            // Fallback: the SDK is asked for this single message id, and TimValueCallback forwards
            // the result list into the emitter.
            List<String> msgIds = new ArrayList<>();
            msgIds.add(qMessageIdInfo.getMsgId());
            V2TIMManager.getMessageManager().findMessages(msgIds, new TimValueCallback<List<V2TIMMessage>>(emitter));
        }).map(list -> {
            // An empty result list is turned into ApiException 1000 rather than a null item,
            // before the shared retry transformer wraps the whole lookup.
            V2TIMMessage message = AppUtils.firstOrNull(list);
            if (message == null) {
                throw new ApiException(1000, "error msg");
            }
            return message;
        }).compose(TimApiGlobalHelper.retryTransformer());
    }

    @NonNull
    private Observable<V2TIMMessage> findTIMMessageById(@NonNull String messageId) {
        // Same lookup as the fallback in findTIMMessage, without the temporary-info and isExpMsg
        // shortcuts.
        ArrayList<String> msgIds = new ArrayList<>();
        msgIds.add(messageId);
        return Observable.<List<V2TIMMessage>>create(emitter -> V2TIMManager.getMessageManager().findMessages(msgIds,
                new TimValueCallback<List<V2TIMMessage>>(emitter)))
                .map(list -> {
                    V2TIMMessage message = AppUtils.firstOrNull(list);
                    if (message == null) {
                        throw new ApiException(1000, "error msg");
                    }
                    return message;
                }).compose(TimApiGlobalHelper.retryTransformer());
    }

    /**
     * Resends a stored message as a new one. The old copy is deleted from SDK local storage,
     * CloneSessionCallback emits a clone of it in the same session, and the clone is sent through
     * the send path that matches its kind.
     */
    public Observable<QMsgInfo> reSendMsg(@NonNull QMsgInfo qMsg) {
        Log.i("QIM.QApiMsg", "reSendMsg,qMsg:%s", qMsg);
        return Observable.create((ObservableOnSubscribe<QMsgInfo>) emitter -> {
            V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(qMsg.getTimMessage(),
                    new CloneSessionCallback(this, emitter, emitter, qMsg));
        }).flatMap(qMsgNew -> {
            // File kinds whose server URL is already set only need the TIM send. Otherwise the
            // file is uploaded again through sendFileClassMsg, starting from status Waiting.
            if (qMsg.isFileClass2()) {
                String qMsgUniqueKey = qMsg.getMessageIdString();
                QMsgContentFileClassBase qMsgCoreFileClass = ((QMsgContentFileClassBase) qMsgNew.parseContent2());
                if (!TextUtils.isEmpty(qMsgCoreFileClass.getServerUrl())) {
                    return sendTimMessage(qMsgNew.getMsgContent());
                }
                // Upload progress records are keyed by message id string, so the old message's
                // record is re-keyed to the clone: it is inserted under the clone's id as tag,
                // then the old key is deleted.
                Progress progress = UploadManager.getInstance().get(qMsgUniqueKey);
                if (progress != null) {
                    progress.tag = qMsgNew.getMessageIdString();
                    UploadManager.getInstance().insert(progress);
                    UploadManager.getInstance().delete(qMsgUniqueKey);
                }
                qMsgCoreFileClass.setTaskStatus(QMsgContentFileClassBase.TaskStatus.Waiting);
                return sendFileClassMsg(qMsgNew.getMsgContent(), qMsgCoreFileClass.getServerUploadFileType(), qMsgCoreFileClass, false);
            } else {
                return sendTimMessage(qMsgNew.getMsgContent(), false);
            }
        });
    }

    /**
     * Sends a file-bearing message. It saves the content, inserts the message into SDK local
     * storage, uploads the file under the message id key, then sends the server-form message. The
     * returned stream emits the QMsgInfo once the send and the deletion of the local copy have
     * finished.
     */
    private Observable<QMsgInfo> sendFileClassMsg(@NonNull QMsgContent2Tim qMsgContent2Tim,
                                                  @NonNull String uploadFileType, @NonNull QMsgContentFileClassBase qMsgCoreFileClass,
                                                  boolean syncSend) {
        // This QMsgInfo is taken once and shared by the listener and sendFileAfterUpload, so every
        // progress dispatch reports this same object.
        QMsgInfo qMsgInfo = qMsgContent2Tim.cover2QMsgInfo();
        qMsgContent2Tim.saveQMsgContent2Tim2Local();//组装完后先存下去

        String filePath = qMsgCoreFileClass.getLocalFilePath();
        // The upload task key is the message id string; reSendMsg reads UploadManager progress
        // under this same form of key.
        String uniqueKey = qMsgContent2Tim.cover2QMsgInfo().getMessageIdString();

        QUploadPatchTask uploadPatchTask = QUploadPatchFactory.createTask(uniqueKey, filePath, uploadFileType,
                qMsgContent2Tim.getqSessionIdPart().sessionId);
        // Each handled upload event rebuilds the content from qMsgCoreFileClass and saves it, so
        // the stored message follows the task status and progress.
        NoOpUploadListener<QServerStatusBean<String>> uploadListener = new NoOpUploadListener<QServerStatusBean<String>>() {

            @Override
            public void onFinish(QServerStatusBean<String> t, Progress progress) {
                super.onFinish(t, progress);
                // Upload finished: status Complete. The server URL itself is written later, in
                // sendFileAfterUpload.
                qMsgCoreFileClass.setTaskStatus(QMsgContentFileClassBase.TaskStatus.Complete);
                qMsgContent2Tim.setContent(qMsgCoreFileClass.buildContent());
                qMsgContent2Tim.saveQMsgContent2Tim2Local();
                QimSdk.sessionCache.dispatchFileUploadProgress(qMsgInfo);
                QimSdk.sessionCache.dispatchMsgStatusChange(qMsgInfo);
            }

            @Override
            public void onError(Progress progress) {
                super.onError(progress);
                // A CanceledException marks the task Canceled; any other upload error marks it
                // Fail.
                if (progress.exception instanceof CanceledException) {
                    qMsgCoreFileClass.setTaskStatus(QMsgContentFileClassBase.TaskStatus.Canceled);
                } else {
                    qMsgCoreFileClass.setTaskStatus(QMsgContentFileClassBase.TaskStatus.Fail);
                }
                qMsgContent2Tim.setContent(qMsgCoreFileClass.buildContent());
                qMsgContent2Tim.saveQMsgContent2Tim2Local();
                QimSdk.sessionCache.dispatchFileUploadProgress(qMsgInfo);
                QimSdk.sessionCache.dispatchMsgStatusChange(qMsgInfo);
            }

            @Override
            public void onProgress(Progress progress) {
                super.onProgress(progress);
                // Only LOADING events update the progress. fraction runs from 0 to 1, so 0.42 is
                // stored as 42.
                if (progress.status == Progress.LOADING) {
                    qMsgCoreFileClass.setTaskStatus(QMsgContentFileClassBase.TaskStatus.Ing);
                    qMsgCoreFileClass.setProgress(progress.fraction * 100);
                    qMsgContent2Tim.setContent(qMsgCoreFileClass.buildContent());
                    qMsgContent2Tim.saveQMsgContent2Tim2Local();
                    QimSdk.sessionCache.dispatchFileUploadProgress(qMsgInfo);
                    Log.d("QIM.QApiMsg", "sendFileClass,path:%s,progress:%s", filePath, progress.fraction);
                }
            }

            @Override
            public void onStart(Progress progress) {
                super.onStart(progress);
                qMsgCoreFileClass.setTaskStatus(QMsgContentFileClassBase.TaskStatus.Ing);
                qMsgCoreFileClass.setProgress(0);
                qMsgContent2Tim.setContent(qMsgCoreFileClass.buildContent());
                qMsgContent2Tim.saveQMsgContent2Tim2Local();
                QimSdk.sessionCache.dispatchFileUploadProgress(qMsgInfo);
            }
        };
        Log.i("QIM.QApiMsg", "send sendFileClassMsg upload start,filePath:%s,uniqueKey:%s", filePath, uniqueKey);

        // Order matters. The local insert runs first, the listener is registered when the chain is
        // subscribed, and the upload result's server URL feeds sendFileAfterUpload. Status is
        // dispatched on subscribe, on success and on error; an error also dispatches a status
        // change.
        return saveMessage2Local(qMsgContent2Tim.getqSessionIdPart(), qMsgContent2Tim)
                .observeOn(Schedulers.io())
                .flatMap(v2TIMMessage -> new QUploadPatchFactory(uploadPatchTask, uniqueKey))
                .doOnSubscribe(disposable -> {
                    // Registering at subscription means the listener is in place before any upload
                    // event can arrive.
                    uploadPatchTask.register(uploadListener);
                }).doOnDispose(() -> {
                    // Unregistering on dispose is posted to the main handler rather than run
                    // inline.
                    QimManager.getMainHandler().postDelayed(() -> {
                        uploadPatchTask.unRegister(uploadListener);
                    }, 0);
                })
                .observeOn(Schedulers.io())
                .flatMap(qRespVoBase -> sendFileAfterUpload(qMsgCoreFileClass, qMsgContent2Tim, qMsgInfo, qRespVoBase))
                .flatMap(v2TIMMessage -> Observable.just(qMsgContent2Tim.cover2QMsgInfo()))
                .doOnSubscribe(disposable -> QimSdk.sessionCache.dispatchMsgSendStatus(qMsgContent2Tim.cover2QMsgInfo()))
                .doOnNext(QimSdk.sessionCache::dispatchMsgSendStatus)
                .doOnError(throwable -> QimSdk.sessionCache.dispatchMsgSendStatus(qMsgContent2Tim.cover2QMsgInfo()))
                .doOnError(throwable -> QimSdk.sessionCache.dispatchMsgStatusChange(qMsgContent2Tim.cover2QMsgInfo()))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Writes the uploaded file's server URL (the response content, cast to String) into the
     * content and builds the message to send from the server-form content. It then sends that
     * message to the c2c user or to the group of the session. SendMessageCallback stores the SDK
     * result, and deleteAndSaveObservable then removes the message converted before sending.
     * Subscription waits 50 ms, and the whole send is wrapped in the retry transformer.
     */
    private ObservableSource<V2TIMMessage> sendFileAfterUpload(QMsgContentFileClassBase qMsgCoreFileClass, QMsgContent2Tim qMsgContent2Tim,
                                                               QMsgInfo qMsgInfo, QServerStatusBean qRespVoBase) throws Exception {
        qMsgCoreFileClass.setServerUrl((String) qRespVoBase.content);
        Log.i("QIM.QApiMsg", "send sendFileClassMsg upload success,serverUrl:%s", qRespVoBase.content);
        qMsgContent2Tim.setContent(qMsgCoreFileClass.buildContentServer());
        // Converted before the send, so this local copy can be deleted once the sent message
        // exists.
        V2TIMMessage v2TIMMessage = qMsgContent2Tim.cover2TIMMessage();
        V2TIMMessage builtMsgContent2Send = qMsgContent2Tim.cover2TIMMessageBuildContent();
        QSessionIdPart qSessionIdPart = qMsgContent2Tim.getqSessionIdPart();
        String c2cUserId = null, groupId = null;
        // c2cUserId is set for single sessions and groupId for group sessions; both stay null for
        // any other session type.
        if (qSessionIdPart.conversationType.isSingleSession()) {
            c2cUserId = qSessionIdPart.realId;
        } else if (qSessionIdPart.conversationType.isGroupSession()) {
            groupId = qSessionIdPart.realId;
        }
        String finalC2cUserId = c2cUserId;
        String finalGroupId = groupId;
        return Observable.create((ObservableOnSubscribe<V2TIMMessage>) emitter -> V2TIMManager.getMessageManager().sendMessage(builtMsgContent2Send,
                finalC2cUserId, finalGroupId, 0,
                false, builtMsgContent2Send.getOfflinePushInfo(),
                new SendMessageCallback(this, emitter, qMsgContent2Tim, qMsgCoreFileClass))).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(v2TIMMessage12 -> deleteAndSaveObservable(v2TIMMessage, qMsgInfo, v2TIMMessage12))
                .delaySubscription(50, TimeUnit.MILLISECONDS)
                .compose(TimApiGlobalHelper.retryTransformer());
    }

    /**
     * Deletes the local copy. DeleteAndSaveCallback then marks qMsgInfo with status 4, dispatches
     * it, and emits the message returned by the send.
     */
    private ObservableSource<V2TIMMessage> deleteAndSaveObservable(V2TIMMessage localTimMessage, QMsgInfo qMsgInfo, V2TIMMessage v2TIMMessage12) throws Exception {
        return Observable.create(emitter -> V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(localTimMessage,
                new DeleteAndSaveCallback(this, emitter, qMsgInfo, emitter, v2TIMMessage12)));
    }

    /**
     * Default overload: text kinds get HTML-escaped.
     */
    private Observable<QMsgInfo> sendTimMessage(@NonNull QMsgContent2Tim qMsgContent2Tim) {
        return sendTimMessage(qMsgContent2Tim, true);
    }

    private Observable<QMsgInfo> sendTimMessage(@NonNull QMsgContent2Tim qMsgContent2Tim, boolean encodeText) {
        //在这里重置一下文字
        String content = qMsgContent2Tim.getContent();
        // Text kinds are HTML-escaped before sending, and the escaped text is what is saved and
        // sent. A resend passes encodeText=false, since its stored content is already escaped.
        if (encodeText && qMsgContent2Tim.getContentTypeEnum().isNeedEncodeTextClass()) {
            qMsgContent2Tim.setContent(AppUtils.escapeHtml(content));
        }
        // handleCustomInfo runs after escaping, so at-me templates are built from the escaped
        // text. It also saves the content before the send starts.
        handleCustomInfo(qMsgContent2Tim);
        return Observable.<V2TIMMessage>create(emitter -> {
            // Single sessions send to the user id and group sessions to the group id. Any other
            // session type makes no SDK call, and nothing is emitted.
            if (qMsgContent2Tim.getqSessionIdPart().conversationType.isSingleSession()) {
                V2TIMManager.getMessageManager().sendMessage(qMsgContent2Tim.cover2TIMMessage(),
                        qMsgContent2Tim.getqSessionIdPart().realId, null, 0,
                        false, qMsgContent2Tim.getPushInfo(), new TimValueCallback<V2TIMMessage>(emitter));
            } else if (qMsgContent2Tim.getqSessionIdPart().conversationType.isGroupSession()) {
                V2TIMManager.getMessageManager().sendMessage(qMsgContent2Tim.cover2TIMMessage(),
                        null, qMsgContent2Tim.getqSessionIdPart().realId, 0,
                        false, qMsgContent2Tim.getPushInfo(), new TimValueCallback<V2TIMMessage>(emitter));
            }
        }).compose(TimApiGlobalHelper.retryTransformer()).flatMap(v2TIMMessage -> Observable.just(qMsgContent2Tim.cover2QMsgInfo()))
                .doOnSubscribe(disposable -> {
                    // Each stage converts its own QMsgInfo and sets its status before dispatching:
                    // Sending on subscribe, Success on the result, and Fail for an error that
                    // reaches this point.
                    QMsgInfo qMsgInfo = qMsgContent2Tim.cover2QMsgInfo();
                    qMsgInfo.setTransferStatus(MessageSendStatus.Sending.type);
                    QimSdk.sessionCache.dispatchMsgSendStatus(qMsgInfo);
                })
                .doOnNext(qMsgInfo -> {
                    qMsgInfo.setTransferStatus(MessageSendStatus.Success.type);
                    QimSdk.sessionCache.dispatchMsgSendStatus(qMsgInfo);
                })
                .doOnError(throwable -> {
                    QMsgInfo qMsgInfo = qMsgContent2Tim.cover2QMsgInfo();
                    qMsgInfo.setTransferStatus(MessageSendStatus.Fail.type);
                    QimSdk.sessionCache.dispatchMsgSendStatus(qMsgInfo);
                });
    }

    /**
     * Normalises custom info before a send. At-me text and group tips are processed, as are merged
     * forwards; any failure there is only logged, so the content is still saved. Afterwards, kinds
     * marked for immediate download that are not pending send are passed to qMsgInfo.send(null,
     * true).
     */
    void handleCustomInfo(@NonNull QMsgContent2Tim qMsgContent2Tim) {
        // Converted before the handlers change the content; isPendingSend is read from this
        // object.
        QMsgInfo qMsgInfo = qMsgContent2Tim.cover2QMsgInfo();
        try {
            String customInfoStr = qMsgContent2Tim.getCustomInfo();
            MsgContentType msgContentType = qMsgContent2Tim.getContentTypeEnum();
            // At-me handling needs a non-empty custom info string, while merged forwards are
            // processed whatever custom info they hold.
            if (((MsgContentType.Text.equals(msgContentType) || MsgContentType.GroupTip.equals(msgContentType)) && !TextUtils.isEmpty(customInfoStr))) {
                handleAtMeInfo(qMsgContent2Tim);
            } else if ((MsgContentType.TranspondMerge.equals(msgContentType))) {
                handleTranspondMerge(qMsgContent2Tim);
            }
        } catch (Exception e) {
            Log.e("QIM.QApiMsg", "handlerCustomInfo error:%s", e);
        }
        qMsgContent2Tim.saveQMsgContent2Tim2Local();
        if (!qMsgInfo.isPendingSend() && qMsgContent2Tim.getContentTypeEnum().isNeedDownloadNowClass()) {
            qMsgInfo.send(null, true);
        }
    }

    /**
     * Expands a text's at-me custom info once. When the wrapper is not yet processed, the current
     * content becomes the template, the content is replaced by the parsed text, and the custom
     * info is rebuilt with true. An incoming message that mentions the current user is then
     * recorded on its session.
     */
    private void handleAtMeInfo(@NonNull QMsgContent2Tim qMsgContent2Tim) {
        QMsgInfo qMsgInfo = qMsgContent2Tim.cover2QMsgInfo();
        QMsgContentCustomInfoWrapper customInfoWrapper = (QMsgContentCustomInfoWrapper) qMsgInfo.parseContent2();
        if (!customInfoWrapper.hasProcessed) {
            customInfoWrapper.setTemplate(qMsgContent2Tim.getContent());
            qMsgContent2Tim.setContent(customInfoWrapper.parseContentInternal());
            qMsgContent2Tim.setCustomInfo(customInfoWrapper.buildContent(true));
        }
        // 记录别人发来的@我的消息
        if (!qMsgInfo.isSelf() && customInfoWrapper.hasAtMeInfo()) {
            // If bindSessionInfo returns null, nothing is recorded.
            QSessionInfo qSessionInfo = QimSdk.sessionApi.bindSessionInfo(qMsgInfo.getSessionId());
            QMessageIdInfo messageIdInfo = qMsgInfo.getMessageId();
            if (qSessionInfo != null) {
                QMessageIdInfo readMessageIdInfo = QMessageIdInfo.createByMessageId(qSessionInfo.getLocalMaxReportReadMessageIdInfo());
                // && binds tighter than ||. With no reported read marker, the message is always
                // recorded. Otherwise it is recorded only when it is newer than the marker and the
                // session is a group. So an id above the marker is added in a group session, but
                // not in a single session.
                if (readMessageIdInfo == null || messageIdInfo.compareTo(readMessageIdInfo) > 0
                        && qSessionInfo.getConversationTypeEnum().equals(SessionType.Group)) {
                    qSessionInfo.addAtMeMessageIdLong(messageIdInfo.joinMessageId());
                }
            }
        }
    }

    /**
     * Applies the at-me expansion to each text item of a merged forward that has custom info, then
     * rebuilds the merged content from the items. A null parse result leaves the content
     * unchanged.
     */
    private void handleTranspondMerge(@NonNull QMsgContent2Tim qMsgContent2Tim) {
        QMsgContentTranspondMerge transpondMerge = (QMsgContentTranspondMerge) qMsgContent2Tim.cover2QMsgInfo().parseContent2();
        if (transpondMerge != null) {
            for (QMsgContentTranspondItem item : transpondMerge.getMessageList()) {
                if (item.getContentTypeEnum().equals(MsgContentType.Text) && !TextUtils.isEmpty(item.getCustomInfo())) {
                    QMsgContentCustomInfoWrapper customInfoWrapper = (QMsgContentCustomInfoWrapper) item.parseContent();
                    if (!customInfoWrapper.hasProcessed) {
                        customInfoWrapper.setTemplate(item.getContent());
                        item.setContent(customInfoWrapper.parseContentInternal());
                        item.setCustomInfo(customInfoWrapper.buildContent(true));
                    }
                }
            }
            qMsgContent2Tim.setContent(transpondMerge.buildContent());
        }
    }


    /**
     * Sends a voice file if the path is an existing regular file. The given length and the file
     * size go into the content before the upload path runs. A missing path or a directory gives
     * FileNotFoundException.
     */
    public Observable<QMsgInfo> sendSound(@NonNull QSessionIdPart qSessionIdPart, @NonNull String filePath,
                                          long soundSecondLong) {
        File soundFile = new File(filePath);
        if (soundFile.exists() && soundFile.isFile()) {
            QMsgContentSound qMsgContentSound = new QMsgContentSound();
            qMsgContentSound.setLocalFilePath(filePath);
            qMsgContentSound.setSoundLength(soundSecondLong);

            long fileLength = soundFile.length();
            qMsgContentSound.setFileSize(fileLength);
            return sendFileClassMsg(
                    QMsgContent2Tim.create(qSessionIdPart, MsgContentType.Sound, qMsgContentSound.buildContent()),
                    qMsgContentSound.getServerUploadFileType(), qMsgContentSound, false);
        } else {
            return Observable.error(new FileNotFoundException(filePath));
        }
    }

    /**
     * Location content goes straight through sendTimMessage; nothing is uploaded.
     */
    public Observable<QMsgInfo> sendLocation(@NonNull QSessionIdPart qSessionIdPart, @NonNull String title,
                                             @Nullable String description/*地图描述信息*/, double latitude, double longitude) {
        QMsgContentLocation qMsgContentLocalLocation = new QMsgContentLocation();
        qMsgContentLocalLocation.setTitle(title);
        qMsgContentLocalLocation.setDesc(description);
        qMsgContentLocalLocation.setLatitude(latitude);
        qMsgContentLocalLocation.setLongitude(longitude);
        return sendTimMessage(QMsgContent2Tim.create(qSessionIdPart, MsgContentType.Location, qMsgContentLocalLocation.buildContent()));
    }

    /**
     * Without a wrapper the custom info is an empty string, so handleCustomInfo skips the at-me
     * step for this text.
     */
    public Observable<QMsgInfo> sendText(@NonNull QSessionIdPart qSessionIdPart, @NonNull String content,
                                         @Nullable QMsgContentCustomInfoWrapper qMsgContentCustomInfoWrapper) {
        String customInfo = qMsgContentCustomInfoWrapper != null ? qMsgContentCustomInfoWrapper.buildContent(false) : "";
        Log.d("TransFileWord", "sendText");
        return sendTimMessage(QMsgContent2Tim.create(qSessionIdPart, MsgSenderType.User, MsgContentType.Text,
                customInfo, content));
    }

    /**
     * Builds a card message for the fixed local c2c session and only stores it. The content is
     * saved and the message is inserted into SDK local storage, with no network send. Emits the
     * stored QMsgInfo.
     */
    public Observable<QMsgInfo> sendCustomCard(@Nullable String url, @Nullable String icon,
                                               @NonNull String title, @NonNull String desc,
                                               @NonNull String summary, @Nullable String summary2) {
        QMsgCustomCard qMsgCustomCard = new QMsgCustomCard();
        qMsgCustomCard.setIcon(icon);
        qMsgCustomCard.setTitle(title);
        qMsgCustomCard.setDesc(desc);
        qMsgCustomCard.setSummary(summary);
        qMsgCustomCard.setSummary2(summary2);
        qMsgCustomCard.setUrl(url);
        QSessionIdPart qSessionIdPart = QSessionIdPart.create("c2c_________233_________",
                SessionType.Single);
        QMsgContent2Tim qMsgContent2Tim = QMsgContent2Tim.create(qSessionIdPart,
                MsgContentType.CustomCard, qMsgCustomCard.buildContent());
        qMsgContent2Tim.saveQMsgContent2Tim2Local();
        return saveMessage2Local(qSessionIdPart, qMsgContent2Tim)
                .map(a -> {
                    return qMsgContent2Tim.cover2QMsgInfo();
                });
    }

    /**
     * Sends a file to the session using the file's own name and size; sendFileClassMsg handles the
     * upload and send.
     */
    public Observable<QMsgInfo> sendFileMessage(@NonNull QSessionIdPart qSessionIdPart, @NonNull String filePath) {
        File localFile = new File(filePath);
        if (localFile.exists() && localFile.isFile()) {
            QMsgContentFile qMsgContentCoreFile = new QMsgContentFile();
            qMsgContentCoreFile.setLocalFilePath(filePath);
            qMsgContentCoreFile.setFileName(localFile.getName());
            qMsgContentCoreFile.setFileSize(localFile.length());
            return sendFileClassMsg(
                    QMsgContent2Tim.create(qSessionIdPart, MsgContentType.File, qMsgContentCoreFile.buildContent()),
                    qMsgContentCoreFile.getServerUploadFileType(), qMsgContentCoreFile, false);
        } else {
            return Observable.error(new FileNotFoundException(filePath));
        }
    }

    /**
     * Stores a file message in the fixed local session without uploading or sending it. An empty
     * fileName falls back to the file's own name.
     */
    public Observable<QMsgInfo> sendFile(@NonNull String filePath, @Nullable String fileName) {
        File localFile = new File(filePath);
        if (localFile.exists() && localFile.isFile()) {
            QMsgContentFile qMsgContentCoreFile = new QMsgContentFile();
            qMsgContentCoreFile.setLocalFilePath(filePath);
            if (TextUtils.isEmpty(fileName)) {
                qMsgContentCoreFile.setFileName(localFile.getName());
            } else {
                qMsgContentCoreFile.setFileName(fileName);
            }
            qMsgContentCoreFile.setFileSize(localFile.length());
            QSessionIdPart qSessionIdPart = QSessionIdPart.create("c2c_________233_________",
                    SessionType.Single);
            QMsgContent2Tim qMsgContent2Tim = QMsgContent2Tim.create(qSessionIdPart,
                    MsgContentType.File, qMsgContentCoreFile.buildContent());
            qMsgContent2Tim.saveQMsgContent2Tim2Local();
            return saveMessage2Local(qSessionIdPart, qMsgContent2Tim)
                    .map(a -> {
                        return qMsgContent2Tim.cover2QMsgInfo();
                    });
        } else {
            return Observable.error(new FileNotFoundException(filePath));
        }
    }


    /**
     * Same flow as sendSound, for video, recording the given width, height and duration.
     */
    public Observable<QMsgInfo> sendVideo(@NonNull QSessionIdPart qSessionIdPart, @NonNull String videoFilePath,
                                          int videoWidth, int videoHeight, long duration) {
        File videoFile = new File(videoFilePath);
        if (videoFile.exists() && videoFile.isFile()) {
            QMsgContentVideo qMsgContentCoreVideo = new QMsgContentVideo();
            qMsgContentCoreVideo.setLocalFilePath(videoFilePath);
            qMsgContentCoreVideo.setImgWidth(videoWidth);
            qMsgContentCoreVideo.setImgHeight(videoHeight);
            qMsgContentCoreVideo.setDuration(duration);
            long fileLength = videoFile.length();
            qMsgContentCoreVideo.setFileSize(fileLength);
            return sendFileClassMsg(QMsgContent2Tim.create(qSessionIdPart, MsgContentType.Video, qMsgContentCoreVideo.buildContent()),
                    qMsgContentCoreVideo.getServerUploadFileType(), qMsgContentCoreVideo, false);
        } else {
            return Observable.error(new FileNotFoundException(videoFilePath));
        }
    }

    /**
     * Local-only variant of sendVideo for the fixed session: the message is saved and inserted
     * locally, not uploaded.
     */
    public Observable<QMsgInfo> sendLocalVideo(@NonNull String localPath,
                                               int width, int height, long videoDuration) {
        File videoFile = new File(localPath);
        if (videoFile.exists() && videoFile.isFile()) {
            QMsgContentVideo qMsgContentCoreVideo = new QMsgContentVideo();
            qMsgContentCoreVideo.setLocalFilePath(localPath);
            qMsgContentCoreVideo.setImgWidth(width);
            qMsgContentCoreVideo.setImgHeight(height);
            qMsgContentCoreVideo.setDuration(videoDuration);
            long fileLength = videoFile.length();
            qMsgContentCoreVideo.setFileSize(fileLength);
            QSessionIdPart qSessionIdPart = QSessionIdPart.create("c2c_________233_________",
                    SessionType.Single);
            QMsgContent2Tim qMsgContent2Tim = QMsgContent2Tim.create(qSessionIdPart,
                    MsgContentType.Video, qMsgContentCoreVideo.buildContent());
            qMsgContent2Tim.saveQMsgContent2Tim2Local();
            return saveMessage2Local(qSessionIdPart, qMsgContent2Tim)
                    .map(a -> {
                        return qMsgContent2Tim.cover2QMsgInfo();
                    });
        } else {
            return Observable.error(new FileNotFoundException(localPath));
        }
    }

    /**
     * Local-only image message for the fixed session; msgContentType is used as the message type
     * as given.
     */
    public Observable<QMsgInfo> sendImage(@NonNull String localPath, long originImgSize, boolean isOriginImg,
                                          int width, int height, @NonNull MsgContentType msgContentType) {
        File imgFile = new File(localPath);
        if (imgFile.exists() && imgFile.isFile()) {
            QMsgContentImage qMsgContentCoreImg = new QMsgContentImage();
            qMsgContentCoreImg.setLocalFilePath(localPath);
            qMsgContentCoreImg.setOrigin(isOriginImg);
            qMsgContentCoreImg.setImgWidth(width);
            qMsgContentCoreImg.setImgHeight(height);
            qMsgContentCoreImg.setOriginImgSize(originImgSize);
            long fileLength = imgFile.length();
            qMsgContentCoreImg.setFileSize(fileLength);
            QSessionIdPart qSessionIdPart = QSessionIdPart.create("c2c_________233_________",
                    SessionType.Single);
            QMsgContent2Tim qMsgContent2Tim = QMsgContent2Tim.create(qSessionIdPart,
                    msgContentType, qMsgContentCoreImg.buildContent());
            qMsgContent2Tim.saveQMsgContent2Tim2Local();
            return saveMessage2Local(qSessionIdPart, qMsgContent2Tim)
                    .map(a -> {
                        return qMsgContent2Tim.cover2QMsgInfo();
                    });
        } else {
            return Observable.error(new FileNotFoundException(localPath));
        }
    }

    /**
     * Sends an image after correcting its size for rotation. EXIF orientations 6 and 8 are the
     * 90-degree rotations, so width and height are swapped: 4000x3000 becomes 3000x4000. If the
     * EXIF data cannot be read, the given size is kept.
     */
    public Observable<QMsgInfo> sendImageFile(@NonNull QSessionIdPart qSessionIdPart, @NonNull String localPath, long originImgSize, boolean isOriginImg,
                                              int width, int height, @NonNull MsgContentType msgContentType) {
        File imgFile = new File(localPath);
        if (imgFile.exists() && imgFile.isFile()) {
            // 判断如果旋转了，替换宽高
            ExifInterface exifInterface = null;
            try {
                exifInterface = new ExifInterface(localPath);
                // A missing orientation tag reads as 1, which leaves the size as given.
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                boolean isRotated = orientation == 6 || orientation == 8;
                if (isRotated) {
                    int temp = width;
                    width = height;
                    height = temp;
                }
            } catch (IOException e) {
            }
            QMsgContentImage qMsgContentCoreImg = new QMsgContentImage();
            qMsgContentCoreImg.setLocalFilePath(localPath);
            qMsgContentCoreImg.setOrigin(isOriginImg);
            qMsgContentCoreImg.setImgWidth(width);
            qMsgContentCoreImg.setImgHeight(height);
            qMsgContentCoreImg.setOriginImgSize(originImgSize);
            long fileLength = imgFile.length();
            qMsgContentCoreImg.setFileSize(fileLength);
            return sendFileClassMsg(QMsgContent2Tim.create(qSessionIdPart, msgContentType, qMsgContentCoreImg.buildContent()),
                    qMsgContentCoreImg.getServerUploadFileType(), qMsgContentCoreImg, false);
        } else {
            return Observable.error(new FileNotFoundException(localPath));
        }
    }

    /**
     * Only Face and FaceGif are accepted; any other type gives IllegalArgumentException without
     * sending.
     */
    public Observable<QMsgInfo> sendFaceMessage(@NonNull QSessionIdPart qSessionIdPart, @NonNull MsgContentType msgContentType,
                                                @NonNull String string) {
        if (msgContentType.equals(MsgContentType.Face) || msgContentType.equals(MsgContentType.FaceGif)) {
            return sendTimMessage(QMsgContent2Tim.create(qSessionIdPart, msgContentType,
                    string));
        }
        return Observable.error(new IllegalArgumentException("error QMsgContentType"));
    }

    public Observable<QMsgInfo> sendFace2Message(@NonNull QSessionIdPart qSessionIdPart, @NonNull QFaceInfo qFaceInfo) {
        QMsgContentFace2 qMsgContentFace2 = new QMsgContentFace2(qFaceInfo);
        return sendTimMessage(QMsgContent2Tim.create(qSessionIdPart, MsgContentType.Face2, qMsgContentFace2.buildContent()));
    }

    /**
     * Marks a voice message as read by rewriting its content and saving it, then dispatches a
     * status change. Emits true for voice messages and false for any other type.
     */
    public Observable<Boolean> soundMsgHasRead(@NonNull QMessageIdInfo qMessageIdInfo) {
        return getMsgInfo(qMessageIdInfo).map(qMsgInfo -> {
            if (qMsgInfo.getMsgContentType().equals(MsgContentType.Sound)) {
                QMsgContentSound qMsgContentSound = (QMsgContentSound) qMsgInfo.parseContent2();
                qMsgContentSound.setHasRead(true);
                QMsgContent2Tim qMsgContent2Tim = qMsgInfo.getMsgContent();
                qMsgContent2Tim.setContent(qMsgContentSound.buildContent());
                qMsgContent2Tim.saveQMsgContent2Tim2Local();
                QimSdk.sessionCache.dispatchMsgStatusChange(qMsgInfo);
                Log.i("QIM.QApiMsg", "soundMsgHasRead success,messageIdInfo:%s", qMessageIdInfo);
                return true;
            }
            return false;
        });
    }

    /**
     * Inserts the converted message into SDK local storage as sent by the current account. Single
     * sessions are inserted by peer id; every other type is inserted as a group message by group
     * id.
     */
    private Observable<V2TIMMessage> saveMessage2Local(@NonNull QSessionIdPart qSessionIdPart, @NonNull QMsgContent2Tim qMsgContent2Tim) {
        String sender = AccountCache.getIdentifier();
        Log.d("QIM.QApiMsg", "saveMessage2Local sender:" + sender);
        V2TIMMessage v2TIMMessage = qMsgContent2Tim.cover2TIMMessage();
        if (qSessionIdPart.conversationType.isSingleSession()) {
            return Observable.<V2TIMMessage>create(emitter -> V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(v2TIMMessage, qSessionIdPart.realId, sender,
                    new TimValueCallback<V2TIMMessage>(emitter)));
        } else {
            return Observable.<V2TIMMessage>create(emitter -> V2TIMManager.getMessageManager().insertGroupMessageToLocalStorage(v2TIMMessage, qSessionIdPart.realId, sender,
                    new TimValueCallback<V2TIMMessage>(emitter)));
        }
    }


    private void logThreadError(String des) {
    }


    /**
     * For a file message whose download is loading or waiting, pauses that download and yields
     * true; otherwise yields false. reduce keeps the last emitted value and yields TRUE when the
     * lookup emits nothing.
     */
    public Single<Boolean> revokeMessagesResult(@NonNull QMessageIdInfo qMessageIdInfo) {
        return getMsgInfo(qMessageIdInfo).map(qMsgInfo -> {
            String uniqueKey = qMsgInfo.getMessageIdString();
            if (qMsgInfo.isFileClass2()) {
                DownloadTask downloadTask = OkDownload.getInstance().getTask(uniqueKey);
                if (downloadTask != null) {
                    if (downloadTask.progress.status == Progress.LOADING || downloadTask.progress.status == Progress.WAITING) {
                        downloadTask.pause();
                        return true;
                    }
                }
            }

            return false;
        }).reduce(Boolean.TRUE, (aBoolean, aBoolean2) -> aBoolean2);
    }

    // 查询历史消息
    public Observable<MsgPage> queryMsgListFromLocal(@NonNull QMessageIdInfo messageIdInfo,
                                                     @NonNull MsgQueryOp msgListQueryOp,
                                                     Boolean preferCacheData/*优先使用local数据*/) {
        // preferCacheData is unboxed here, so it must not be null. With cached data preferred or
        // no network, up to 10 stored custom messages are read from SelfCustomMsgRepo. The list is
        // reversed and both page flags are set true.
        if (preferCacheData || !AppUtils.isNetworkConnected()) {
            return Observable.<List<QSelfCustomMsgBean>>create(emitter -> queryServerMessages(messageIdInfo, msgListQueryOp, emitter))
                    .flatMap(qSelfCustomMsgBeans -> {
                        List<QMsgInfo> qSelfCustomMsgBeans1 =
                                Observable.fromIterable(qSelfCustomMsgBeans)
                                        .map(bean -> new QMsgInfo(bean, messageIdInfo.qSessionIdPart))
                                        .toList().blockingGet();
                        Collections.reverse(qSelfCustomMsgBeans1);
                        return Observable.just(new MsgPage(qSelfCustomMsgBeans1, true, true));
                    });
        }

        return reqNetSelfMsgList(messageIdInfo, msgListQueryOp);
    }

    private void queryServerMessages(@NonNull QMessageIdInfo messageIdInfo, @NonNull MsgQueryOp msgListQueryOp, ObservableEmitter<List<QSelfCustomMsgBean>> emitter) throws Exception {
        // The history flag is true only for MSG_PRE and false for every other op.
        emitter.onNext(SelfCustomMsgRepo.queryCustomMsgs(messageIdInfo.qSessionIdPart.realId,
                messageIdInfo.getMsgId(), MsgQueryType.MSG_HISTORY == toMsgQueryType(msgListQueryOp), 10));
        emitter.onComplete();
    }

    // 获取远端单聊历史消息
    private Observable<MsgPage> reqNetSelfMsgList(@NonNull QMessageIdInfo messageIdInfo, @NonNull MsgQueryOp msgListQueryOp) {
        // Server query parameters: dataId is the anchor message id when present, and type comes
        // from toMsgQueryType. fromAccount is the session peer, and pageSize is fixed at 10.
        Map<String, String> queryParams = new HashMap<>();
        String historyMsgFlag = messageIdInfo.getMsgId();
        if (!TextUtils.isEmpty(historyMsgFlag)) {
            queryParams.put("dataId", historyMsgFlag);
            // An id containing '-' is only logged as an error; the request still goes out.
            if (historyMsgFlag.contains("-")) {
                LogUtils.INSTANCE.error("QIM.QApiMsg", "reqNetSelfMsgList msgIdInfo:%s", messageIdInfo);
            }
        }
        MsgQueryType msgListQueryType = toMsgQueryType(msgListQueryOp);

        if (msgListQueryType != null) {
            queryParams.put("type", String.valueOf(msgListQueryType.type));
        }
        queryParams.put("fromAccount", messageIdInfo.qSessionIdPart.realId);
        queryParams.put("pageSize", "10");

        // Any request or mapping failure yields an empty page with both flags true instead of an
        // error.
        return ApiClient.getCustomApi().getUserMsgList(queryParams)
                .map(resp -> {
                    // The records are saved to SelfCustomMsgRepo, the store the offline branch
                    // queries, before they are wrapped and reversed.
                    QSelfCustomMsgListWrapper msgListWrapper = resp.data;
                    msgListWrapper.op = msgListQueryType;
                    SelfCustomMsgRepo.saveCustomMsgs(msgListWrapper.records);
                    List<QMsgInfo> records = Observable.fromIterable(msgListWrapper.records)
                            .map(bean -> new QMsgInfo(bean, messageIdInfo.qSessionIdPart))
                            .toList().blockingGet();
                    Collections.reverse(records);
                    return new MsgPage(records, msgListWrapper.hasPre(), msgListWrapper.hasMore());
                })
                .onErrorReturn(throwable -> new MsgPage(new ArrayList<>(), true, true));
    }

    // 查询历史消息
    public Observable<MsgPage> queryMsgList(@NonNull QMessageIdInfo messageIdInfo, @NonNull MsgQueryOp msgListQueryOp) {
        // Public history page of 30 messages; the server is preferred when the network is up.
        return queryMsgListResult(messageIdInfo, msgListQueryOp, 30, false);
    }

    /**
     * Loads a page of SDK messages, wraps each in a QMsgInfo and sets the page flags by op.
     * MSG_CENTER sets both flags to whether anything came back. MSG_LOCAL_LAST and MSG_PRE set
     * only hasPre. MSG_AFTER sets hasAfter when a full page came back: 30 of 30 gives true, 12 of
     * 30 false. MSG_ALL sets hasPre by emptiness and hasAfter false. Flags not set stay null.
     */
    private Observable<MsgPage> queryMsgListResult(@NonNull QMessageIdInfo qMessageIdInfo, @NonNull MsgQueryOp qOp,
                                                   int pageSize, boolean preferCache) {
        Log.i("QIM.QApiMsg", "query7ReqMsgList,qMessageIdInfo:%s,msgListQueryOp:%s", qMessageIdInfo, qOp);
        boolean isPreferServer = !preferCache && AppUtils.isNetworkConnected();

        return getMsgListObservable(qMessageIdInfo, qOp, pageSize, isPreferServer)
                .flatMapIterable(list -> list)
                .map(v2TIMMessage -> new QMsgInfo(v2TIMMessage, qMessageIdInfo.qSessionIdPart))
                .toList().toObservable().map(list -> {
                    Boolean hasPre = null, hasAfter = null;
                    switch (qOp) {
                        case MSG_CENTER:
                            hasPre = !list.isEmpty();
                            hasAfter = hasPre;
                            break;
                        case MSG_LOCAL_LAST:
                        case MSG_PRE:
                            hasPre = !list.isEmpty();
                            break;
                        case MSG_AFTER:
                            hasAfter = list.size() >= pageSize;
                            break;
                        case MSG_ALL:
                            hasPre = !list.isEmpty();
                            hasAfter = false;
                            break;
                    }
                    return new MsgPage(list, hasPre, hasAfter);
                }).compose(TimApiGlobalHelper.retryTransformer())
                .compose(QRxTransformers.applyPageSchedulers());
    }

    @NonNull
    public Observable<MsgPage> reqMsgListAutoUntilLast(boolean doDispatchManualChange,
                                                       @NonNull QSessionIdPart qSessionIdPart,
                                                       long serverEarliestUnreadMsgSe) {
        // doDispatchManualChange and serverEarliestUnreadMsgSe are only logged. The chain finds
        // the newest local message, then loads the page after it. With no local message,
        // getLastMessage fails with ApiException 1000.
        Log.i("QIM.QApiMsg", "start reqMsgListAutoUntilLast,qSessionIdPart:%s,manualDispatchMsgUnreadCounts:%s," +
                "receiveMessageIdLong:%s", qSessionIdPart, doDispatchManualChange, serverEarliestUnreadMsgSe);
        return getLastMessage(qSessionIdPart)
                .flatMap(qMsgInfo -> {
                    return loadAfterMessages(qMsgInfo);
                });
    }

    // 查询该消息之后的消息
    private ObservableSource<MsgPage> loadAfterMessages(QMsgInfo qMsgInfo) throws Exception {
        return queryMsgList(qMsgInfo.getMessageId(), MsgQueryOp.MSG_AFTER);
    }

    /**
     * Runs queryHistoryMessages and cleans the result. Messages that share a random value are
     * treated as duplicates; for such a pair, the one with the smaller timestamp is deleted from
     * local storage and dropped from the list. The rest are sorted by timestamp, then by seq.
     */
    private Observable<List<V2TIMMessage>> getMsgListObservable(@NonNull QMessageIdInfo messageIdInfo,
                                                                @NonNull MsgQueryOp msgListQueryOp,
                                                                int pageCount,
                                                                boolean preferServer) {

        Log.d("QIM.QApiMsg", "qMessageIdInfo:" + messageIdInfo);
        return Observable.create((ObservableOnSubscribe<List<V2TIMMessage>>) emitter -> {
            queryHistoryMessages(messageIdInfo, pageCount, msgListQueryOp, preferServer, emitter);
        }).map(list -> {
            // A new list, so the removals here and the later adds in queryHistoryMessages work on
            // a list this code owns.
            List<V2TIMMessage> msgList = new ArrayList<>(list);
            HashMap<String, Pair<Boolean, V2TIMMessage>> uniqueMsgs = Observable.fromIterable(msgList)
                    .reduce(new HashMap<String, Pair<Boolean, V2TIMMessage>>(),
                            (stringPairHashMap, v2TIMMessage) -> {
                                // Worked case: random 77 at t=100, then 77 at t=105, leaves the
                                // entry (true, t=100 message). So the t=100 copy is removed and
                                // the t=105 one kept. On equal timestamps, the first one seen is
                                // removed.
                                String random = String.valueOf(v2TIMMessage.getRandom());
                                Pair<Boolean/*需要del*/, V2TIMMessage> pair = stringPairHashMap.get(random);
                                if (pair == null) {
                                    pair = new Pair<>(false, v2TIMMessage);
                                    stringPairHashMap.put(random, pair);
                                }
                                if (pair.second != v2TIMMessage) {
                                    stringPairHashMap.put(random,
                                            new Pair<>(true, v2TIMMessage.getTimestamp() >= pair.second.getTimestamp() ? pair.second : v2TIMMessage));
                                }
                                return stringPairHashMap;
                            }).blockingGet();
            for (Pair<Boolean, V2TIMMessage> pair : uniqueMsgs.values()) {
                if (pair.first) {
                    V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(pair.second, new V2TIMCallbackAdapter());
                    msgList.remove(pair.second);
                    Log.i("QIM.QApiMsg", "getMsgListObservable filter msg:%s", pair.second);
                }
            }
            // Ascending order; ties on timestamp fall back to seq, so (t=5, seq=2) comes before
            // (t=5, seq=9).
            Collections.sort(msgList, (o1, o2) -> (int) (o1.getTimestamp() != o2.getTimestamp() ?
                    o1.getTimestamp() - o2.getTimestamp() : o1.getSeq() - o2.getSeq()));
            return msgList;
        }).compose(QRxTransformers.applySchedulers());
    }

    /**
     * Newest message of the session: a one-message MSG_LOCAL_LAST query that prefers the cache, so
     * the SDK local store is read. No message gives ApiException 1000.
     */
    Observable<QMsgInfo> getLastMessage(@NonNull QSessionIdPart qSessionIdPart) {
        QMessageIdInfo messageIdInfo = QMessageIdInfo.createByTim(qSessionIdPart);
        return queryMsgListResult(messageIdInfo, MsgQueryOp.MSG_LOCAL_LAST, 1, true).map(page -> {
            List<QMsgInfo> list = page.messages;
            QMsgInfo qLastMsgInfo = AppUtils.firstOrNull(list);
            if (qLastMsgInfo == null) {
                throw new ApiException(1000, "" /*当前无最近消息*/);
            }
            return qLastMsgInfo;
        });
    }

    /**
     * Only MSG_PRE (history) and MSG_AFTER (more) have a server query type. The other ops return
     * null, which reqNetSelfMsgList leaves out of the request.
     */
    private MsgQueryType toMsgQueryType(MsgQueryOp msgListQueryOp) {
        MsgQueryType msgListQueryType = null;
        switch (msgListQueryOp) {
            case MSG_PRE:
                msgListQueryType = MsgQueryType.MSG_HISTORY;
                break;
            case MSG_AFTER:
                msgListQueryType = MsgQueryType.MSG_MORE;
                break;
        }
        return msgListQueryType;
    }

    /**
     * Builds the per-message forwarding stream when subscribed and flattens it into the result.
     */
    private Observable<Boolean> sendMessagesToSession(@NonNull QSessionIdPart qSessionIdPart,
                                                      @NonNull String string, @NonNull QMessageIdInfo[] messageIdInfos) {
        return Observable.fromCallable(() -> sendMessagesFromServer(messageIdInfos, qSessionIdPart, string))
                .flatMap(voidCallable -> voidCallable);
    }

    /**
     * Forwards each message to the target session and emits true once every forward has finished.
     * A message that cannot be found ends the loop: the session's result is false at once, and the
     * streams collected so far are never subscribed.
     */
    private Observable sendMessagesFromServer(@NonNull QMessageIdInfo[] finalIds,
                                              @NonNull QSessionIdPart qSessionIdPart,
                                              @NonNull String string) throws Exception {
        logThreadError("bindTIMMessage error thread sendMsgFromSessionMsgServer");
        List<Observable<Boolean>> observableList = new ArrayList<>();
        for (QMessageIdInfo qMessageIdInfo : finalIds) {
            V2TIMMessage tmpV2TIMMessage;
            try {
                tmpV2TIMMessage = findTIMMessage(qMessageIdInfo).blockingSingle();
                Log.d("QIM.QApiMsg", "sendMsgFromSessionMsgServer message:%s", tmpV2TIMMessage);
            } catch (Exception e) {
                Log.e("QIM.QApiMsg", "sendMsgFromSessionMsgServer e:%s", e.getMessage());
                return Observable.just(false);
            }
            QMsgInfo qMsgInfoOrigin = new QMsgInfo(tmpV2TIMMessage, qMessageIdInfo.qSessionIdPart);
            QMsgInfo qMsgInfo;
            if (qMsgInfoOrigin.getMsgContentType() == MsgContentType.Text) {//文本消息转发过程中需要将自定义数据进行解析再转发
                QMsgContentCustomInfoWrapper tips = ((QMsgContentCustomInfoWrapper) qMsgInfoOrigin.parseContent2());
                // The callback hands back the builder unchanged for each at-me entry. The parsed
                // text is then sent as new Text content without custom info.
                CharSequence result = tips.parseContent((stringBuilder, atInfoItem) -> stringBuilder);
                QMsgContent2Tim qMsgContent2Tim = QMsgContent2Tim.create(qSessionIdPart, MsgContentType.Text, result.toString());
                qMsgInfo = qMsgContent2Tim.cover2QMsgInfo();
            } else {
                // Other kinds are cloned into the target session as they are.
                qMsgInfo = qMsgInfoOrigin.cloneWithSession(qSessionIdPart);
            }
            Observable<QMsgInfo> innerObservable;
            // File kinds forwarded out of the fixed local session go through the upload path
            // again; all other messages use the plain send.
            if ("c2c_________233_________".equals(qMessageIdInfo.qSessionIdPart.sessionId)
                    && qMsgInfo.getMsgContentType().isFileClass()/*需要重新上传*/) {
                QMsgContent2Tim qMsgContent2Tim = qMsgInfo.getMsgContent();
                QMsgContentFileClassBase fileClassBase = (QMsgContentFileClassBase) qMsgInfo.parseContent2();
                innerObservable = sendFileClassMsg(qMsgContent2Tim, fileClassBase.getServerUploadFileType(), fileClassBase, true);
            } else {
                innerObservable = sendTimMessage(qMsgInfo.getMsgContent());
            }

            V2TIMMessage finalTmpV2TIMMessage = tmpV2TIMMessage;
            Observable<QMsgInfo> thanRet = innerObservable.flatMap(qMsgInfo1 -> {
                // After each send, replaceDeletedMessage removes originals that came from the
                // fixed local session.
                return replaceDeletedMessage(qMessageIdInfo, finalTmpV2TIMMessage, qMsgInfo1);
            });
            Observable<Boolean> subOb = thanRet.map(o -> true);
            observableList.add(subOb);
        }
        // Combines the per-message results with AND. Each item stream maps success to true, and
        // errors pass through the zip as errors.
        Observable<Boolean> zipped = Observable.zip(observableList, objects -> {
            boolean success = true;
            for (Object o : objects) {
                boolean tmpSuccess = (boolean) o;
                success &= tmpSuccess;
            }
            return success;
        });
        if (!TextUtils.isEmpty(string)) {
            // The extra note is sent once after all forwarded messages complete, and only when it
            // is not empty.
            zipped = zipped.flatMap(success -> sendText(qSessionIdPart, string, null).map(o -> success));
        }
        return zipped;
    }

    /**
     * For the fixed local session, the original is deleted from local storage after forwarding,
     * and PassThroughCallback then emits the sent message. For other sessions the sent message is
     * passed on unchanged.
     */
    private ObservableSource<QMsgInfo> replaceDeletedMessage(@NonNull QMessageIdInfo qMessageIdInfo,
                                                             V2TIMMessage finalTmpV2TIMMessage, @NonNull QMsgInfo qMsgInfo) throws Exception {
        if ("c2c_________233_________".equals(qMessageIdInfo.qSessionIdPart.sessionId)) {
            return Observable.<QMsgInfo>create(emitter -> V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(finalTmpV2TIMMessage,
                    new PassThroughCallback(this, emitter, emitter, qMsgInfo))
            );
        } else {
            return Observable.just(qMsgInfo);
        }
    }

    /**
     * Same behavior as sendMessagesToSessions.
     */
    public Observable<Boolean> sendMessagesToSessionsAll(@NonNull QSessionIdPart[] sessionIdParts,
                                                         @NonNull String string, @NonNull QMessageIdInfo[] qMessageIdInfos) {
        return sendMessagesToSessions(sessionIdParts, string, qMessageIdInfos);
    }

    /**
     * Forwards to every session in parallel through zip, and each session also gets the string
     * note. A session that errors counts as false, so three sessions with one failure give false.
     */
    public Observable<Boolean> sendMessagesToSessions(@NonNull QSessionIdPart[] sessionIdParts,
                                                      @NonNull String string, @NonNull QMessageIdInfo[] qMessageIdInfos) {
        List<Observable<Boolean>> observableList = new ArrayList<>();
        for (QSessionIdPart qSessionIdPart : sessionIdParts) {
            observableList.add(sendMessagesToSession(qSessionIdPart, string, qMessageIdInfos).onErrorReturnItem(false));
        }
        return Observable.zip(observableList, ob -> {
            boolean success = true;
            for (Object o : ob) {
                boolean tempSuc = (boolean) o;
                success = success & tempSuc;
            }
            return success;
        }).compose(QRxTransformers.applySchedulers());
    }

    /**
     * Deletes the message from SDK local storage only. DeleteMessageCallback emits true and
     * dispatches the message with status 4.
     */
    public Observable<Boolean> deleteMessage(@NonNull QMessageIdInfo qMessageIdInfo) {
        return findTIMMessage(qMessageIdInfo).flatMap(detachedMessage -> {
            return Observable.<Boolean>create(emitter -> V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(detachedMessage,
                    new DeleteMessageCallback(this, emitter, emitter, detachedMessage, qMessageIdInfo)));
        }).compose(TimApiGlobalHelper.retryTransformer());
    }

    /**
     * Revokes the message through the SDK. RevokeMessageCallback emits true and dispatches the
     * revoked message.
     */
    public Observable<Boolean> revokeMessage2(@NonNull QMessageIdInfo qMessageIdInfo) {
        return findTIMMessage(qMessageIdInfo).flatMap(detachedMessage -> {
            return Observable.<Boolean>create(emitter -> V2TIMManager.getMessageManager().revokeMessage(detachedMessage,
                    new RevokeMessageCallback(this, emitter, emitter, detachedMessage, qMessageIdInfo)));
        }).compose(TimApiGlobalHelper.retryTransformer());
    }

    /**
     * Clears the stored messages of the session (its c2c peer or its group); true once done.
     */
    public Observable<Boolean> clearSessionMessages(@NonNull QSessionIdPart qSessionIdPart) {
        return Observable.<Boolean>create(emitter -> {
            ObservableTimCallback<Boolean> callback = new ObservableTimCallback<Boolean>(emitter) {
                @Override
                protected void onSucceeded() {
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            };
            // Group sessions are cleared by group id; every other type is cleared as C2C by peer
            // id.
            if (qSessionIdPart.conversationType.isGroupSession()) {
                V2TIMManager.getMessageManager().clearGroupHistoryMessage(qSessionIdPart.realId, callback);
            } else {
                V2TIMManager.getMessageManager().clearC2CHistoryMessage(qSessionIdPart.realId, callback);
            }
        });
    }

    /**
     * Deletes the SDK conversation of a bound session, tells friendManager about it and emits
     * true. The chain starts from bindSessionObservable, so the session must be bindable.
     */
    public Observable<Boolean> deleteSession(@NonNull QSessionIdPart qSessionIdPart) {
        return QimSdk.sessionApi.bindSessionObservable(qSessionIdPart.sessionId)
                .flatMap(qSessionInfo -> {
                    return Observable.<QSessionInfo>create(emitter -> V2TIMManager.getConversationManager()
                            .deleteConversation(qSessionInfo.getSessionId(), new DeleteConversationCallback(this, emitter, emitter, qSessionInfo)));
                }).doOnNext(QimSdk.friendManager::onSessionDeleted)
                .map(qSessionInfo -> true).compose(TimApiGlobalHelper.retryTransformer());
    }

    // 查询历史消息
    private void queryHistoryMessages(@NonNull QMessageIdInfo qMessageIdInfo, int count, @NonNull MsgQueryOp msgListQueryOp,
                                      boolean preferServer, @NonNull ObservableEmitter<List<V2TIMMessage>> emitter) throws Exception {
        // Fills a V2TIMMessageListGetOption and calls getHistoryMessageList; MsgHistoryCallback
        // emits the list or the error into the emitter. preferServer picks the cloud get types;
        // otherwise the local ones are used.
        MsgHistoryCallback callback = new MsgHistoryCallback(this, emitter, qMessageIdInfo);

        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        if (qMessageIdInfo.qSessionIdPart.conversationType.isSingleSession()) {
            option.setUserID(qMessageIdInfo.qSessionIdPart.realId);
        } else if (qMessageIdInfo.qSessionIdPart.conversationType.isGroupSession()) {
            option.setGroupID(qMessageIdInfo.qSessionIdPart.realId);
        }
        option.setCount(count);
        int getType;
        switch (msgListQueryOp) {
            case MSG_PRE:
                logThreadError("bindTIMMessage error thread MSG_PRE");
                // blockingSingle blocks this thread until the anchor is found. The anchor becomes
                // lastMsg, and messages older than it are fetched.
                V2TIMMessage lastTimMessage = findTIMMessage(qMessageIdInfo).blockingSingle();
                option.setLastMsg(lastTimMessage);
                if (preferServer) {
                    getType = V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG;
                } else {
                    getType = V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG;
                }
                option.setGetType(getType);
                V2TIMManager.getMessageManager().getHistoryMessageList(option, callback);
                break;
            // No lastMsg is set here, so the list starts from the newest message of the session.
            case MSG_LOCAL_LAST:
                if (preferServer) {
                    getType = V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG;
                } else {
                    getType = V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG;
                }
                option.setGetType(getType);
                V2TIMManager.getMessageManager().getHistoryMessageList(option, callback);
                break;
            case MSG_AFTER:
                logThreadError("bindTIMMessage error thread MSG_AFTER");
                V2TIMMessage nextTimMessage = findTIMMessage(qMessageIdInfo).blockingSingle();
                option.setLastMsg(nextTimMessage);
                if (preferServer) {
                    getType = V2TIMMessageListGetOption.V2TIM_GET_CLOUD_NEWER_MSG;
                } else {
                    getType = V2TIMMessageListGetOption.V2TIM_GET_LOCAL_NEWER_MSG;
                }
                option.setGetType(getType);
                V2TIMManager.getMessageManager().getHistoryMessageList(option, callback);
                break;
            // MSG_CENTER falls through into MSG_ALL. Both fetch the anchor, then zip an older page
            // of count/2 with a newer page into older + anchor + newer. The newer page is count/2
            // for MSG_CENTER and unlimited for MSG_ALL, so count 30 gives 15 before and 15 after.
            // Each side is deduped and sorted by getMsgListObservable.
            case MSG_CENTER:
                logThreadError("bindTIMMessage error thread MSG_CENTER");
            case MSG_ALL:
                logThreadError("bindTIMMessage error thread MSG_ALL");
                V2TIMMessage aroundTimMessage = findTIMMessage(qMessageIdInfo).blockingSingle();
                Disposable d1 = Observable.zip(getMsgListObservable(qMessageIdInfo, MsgQueryOp.MSG_PRE, count / 2, preferServer),
                        getMsgListObservable(qMessageIdInfo, MsgQueryOp.MSG_AFTER, msgListQueryOp == MsgQueryOp.MSG_ALL ? Integer.MAX_VALUE : count / 2, preferServer),
                        (v2TIMMessages, v2TIMMessages2) -> {
                            v2TIMMessages.add(aroundTimMessage);
                            v2TIMMessages.addAll(v2TIMMessages2);
                            return v2TIMMessages;
                        }).subscribe(v2TIMMessages -> {
                    emitter.onNext(v2TIMMessages);
                }, throwable -> {
                    emitter.onError(throwable);
                }, () -> {
                    emitter.onComplete();
                });
                emitter.setDisposable(d1);//跟着emitter一同走
                break;
        }
    }

    /**
     * Stores a text message in the fixed local session only; it is neither escaped nor sent.
     */
    public Observable<QMsgInfo> sendTextMessage(@NonNull String str) {
        QSessionIdPart qSessionIdPart = QSessionIdPart.create("c2c_________233_________",
                SessionType.Single);
        QMsgContent2Tim qMsgContent2Tim = QMsgContent2Tim.create(qSessionIdPart,
                MsgContentType.Text, str);
        qMsgContent2Tim.saveQMsgContent2Tim2Local();
        return saveMessage2Local(qSessionIdPart, qMsgContent2Tim)
                .map(a -> {
                    return qMsgContent2Tim.cover2QMsgInfo();
                });
    }

    /**
     * Scans a MSG_ALL window from local storage: 30 older messages, the start message, and
     * everything newer. It keeps only the messages of the given types. A null start uses
     * createByTim for the session.
     */
    public Observable<List<QMsgInfo>> queryMsgsByType(@Nullable QMessageIdInfo qMessageIdInfoStart,
                                                      @NonNull @Size(min = 1) MsgContentType[] queryTypes,
                                                      @NonNull QSessionIdPart qSessionIdPart) {
        final List<MsgContentType> typeClassArray = Arrays.asList(queryTypes);
        if (qMessageIdInfoStart == null) {
            qMessageIdInfoStart = QMessageIdInfo.createByTim(qSessionIdPart);
        }
        return queryMsgListResult(qMessageIdInfoStart, MsgQueryOp.MSG_ALL, 60, true)
                .observeOn(Schedulers.io()).flatMapIterable(msgPage -> msgPage.messages)
                .filter(qMsgInfo -> typeClassArray.contains(qMsgInfo.getMsgContentType()))
                .toList().toObservable();
    }

    /**
     * Who of the group read the message and who did not, from the IM SDK's group read receipts;
     * messageId is the joined id (QMessageIdInfo.joinMessageId).
     */
    public Observable<QMsgReadInfo.QMsgReadInfoHttpWrapper> queryReadInfo(@NonNull String messageId) {
        // An id that createByMessageId cannot parse gives ApiException 1000.
        QMessageIdInfo qMessageIdInfo = QMessageIdInfo.createByMessageId(messageId);
        if (qMessageIdInfo == null) {
            return Observable.error(new ApiException(1000, "error msg"));
        }
        // The read and unread member lists are fetched in parallel and combined into the wrapper.
        return findTIMMessage(qMessageIdInfo).flatMap(message -> Observable.zip(
                queryReadMembers(message, V2TIMMessage.V2TIM_GROUP_MESSAGE_READ_MEMBERS_FILTER_READ, 0, new ArrayList<>()),
                queryReadMembers(message, V2TIMMessage.V2TIM_GROUP_MESSAGE_READ_MEMBERS_FILTER_UNREAD, 0, new ArrayList<>()),
                QMsgReadInfo.QMsgReadInfoHttpWrapper::new));
    }

    /** The members of one filter, page after page (100 a page, the SDK's most) until the last. */
    private Observable<List<QMsgReadInfo>> queryReadMembers(V2TIMMessage message, int filter, long nextSeq, List<QMsgReadInfo> members) {
        return Observable.<V2TIMGroupMessageReadMemberList>create(emitter -> V2TIMManager.getMessageManager()
                .getGroupMessageReadMemberList(message, filter, nextSeq, 100, new TimValueCallback<>(emitter)))
                .flatMap(page -> {
                    // Members without a nick name are shown by user id. The same members list is
                    // carried through every page.
                    for (V2TIMGroupMemberInfo member : page.getMemberInfoList()) {
                        String name = TextUtils.isEmpty(member.getNickName()) ? member.getUserID() : member.getNickName();
                        members.add(new QMsgReadInfo(name, member.getNameCard(), member.getFaceUrl()));
                    }
                    // Recurses with the page's next seq until the SDK reports the list finished.
                    return page.isFinished() ? Observable.just(members) : queryReadMembers(message, filter, page.getNextSeq(), members);
                });
    }

    /**
     * Only voice, file and video messages are downloaded; other kinds are ignored.
     */
    public void downloadMedia(@NonNull QMsgInfo qMsgInfo, @Nullable WeakDownloadListener listener,
                              boolean autoNot) {
        MsgContentType msgContentType = qMsgInfo.getMsgContentType();
        switch (msgContentType) {
            case Sound:
            case File:
            case Video:
                downloadFileMsg(qMsgInfo, listener, autoNot);
                break;
        }
    }

    /**
     * Downloads a file message's server URL with a task keyed by the message id string. The
     * listener mirrors download events into the content's task status and progress and saves the
     * content. It dispatches progress unless autoNot is set.
     */
    private void downloadFileMsg(@NonNull QMsgInfo qMsgInfo, @Nullable WeakDownloadListener
            qSimpleDownloadULevel0, boolean autoNot) {
        QMsgContentFileClassBase qFileClassBase = (QMsgContentFileClassBase) qMsgInfo.parseContent2();
        String url = qFileClassBase.getServerUrl();
        QMsgContent2Tim msgContentRef = qMsgInfo.getMsgContent();
        WeakDownloadListener qSimpleDownloadListener = new WeakDownloadListener(qSimpleDownloadULevel0) {
            @Override
            public void onStart(Progress progress) {
                super.onStart(progress);
                qFileClassBase.setTaskStatus(QMsgContentFileClassBase.TaskStatus.Ing);
                qFileClassBase.setProgress(0);
                msgContentRef.setContent(qFileClassBase.buildContent());
                msgContentRef.saveQMsgContent2Tim2Local();
                if (!autoNot) {
                    QimSdk.sessionCache.dispatchFileDownloadProgress(qMsgInfo);
                }
            }

            @Override
            public void onProgress(Progress progress) {
                super.onProgress(progress);
                if (progress.status == Progress.LOADING) {
                    qFileClassBase.setTaskStatus(QMsgContentFileClassBase.TaskStatus.Ing);
                    qFileClassBase.setProgress(progress.fraction * 100);
                    msgContentRef.setContent(qFileClassBase.buildContent());
                    msgContentRef.saveQMsgContent2Tim2Local();
                    if (!autoNot) {
                        QimSdk.sessionCache.dispatchFileDownloadProgress(qMsgInfo);
                    }
                    Log.d("QIM.QApiMsg", "fetchFile,url:%s,progress:%s", url, progress.fraction);
                }
            }

            @Override
            public void onError(Progress progress) {
                super.onError(progress);
                if (progress.exception instanceof CanceledException) {
                    qFileClassBase.setTaskStatus(QMsgContentFileClassBase.TaskStatus.Canceled);
                } else {
                    qFileClassBase.setTaskStatus(QMsgContentFileClassBase.TaskStatus.Fail);
                }
                msgContentRef.setContent(qFileClassBase.buildContent());
                msgContentRef.saveQMsgContent2Tim2Local();
                if (!autoNot) {
                    QimSdk.sessionCache.dispatchFileDownloadProgress(qMsgInfo);
                }
            }

            @Override
            public void onFinish(File t, Progress progress) {
                super.onFinish(t, progress);
                // A finish whose extra1 carries a MessageSendStatus is marked LocalComplete
                // instead of Complete. The finished file's path replaces the stored local path.
                if (progress.extra1 instanceof MessageSendStatus) {
                    qFileClassBase.setTaskStatus(QMsgContentFileClassBase.TaskStatus.LocalComplete);
                } else {
                    qFileClassBase.setTaskStatus(QMsgContentFileClassBase.TaskStatus.Complete);
                }
                qFileClassBase.setLocalFilePath(t.getAbsolutePath());
                msgContentRef.setContent(qFileClassBase.buildContent());
                msgContentRef.saveQMsgContent2Tim2Local();
                if (!autoNot) {
                    QimSdk.sessionCache.dispatchFileDownloadProgress(qMsgInfo);
                }
            }
        };
        GetRequest<File> urlGetRequest = OkGo.<File>get(url);
        QDownloadTask qDownloadTask = QDownloadTaskFactory.createTask(qMsgInfo.getMessageIdString(), urlGetRequest);

        qDownloadTask.priority(0);

        String localPathTemp = qFileClassBase.getLocalFilePath();
        File localFile = new File(TextUtils.isEmpty(localPathTemp) ? "" : localPathTemp);
        boolean isM2mFileAutoSendTask = false;
        boolean exists = localFile.exists();
        MessageSendStatus messageSendStatus = null;
        // With a local file already present, the download targets that same folder and name;
        // otherwise it uses the account download path.
        if (exists) {
            qDownloadTask.folder(localFile.getParent());
            qDownloadTask.fileName(localFile.getName());
            long fileNowSize = localFile.length();

            // A self-sent file whose local size equals the recorded size starts as an auto-send
            // task, and a Canceled or Fail send status is handed to start with it.
            if (qMsgInfo.isSelf() && fileNowSize == qFileClassBase.getFileSize()) {
                MessageSendStatus msgSendStatus = qMsgInfo.getMsgSendStatusEnum();
                if (msgSendStatus == MessageSendStatus.Canceled
                        || msgSendStatus == MessageSendStatus.Fail) {
                    messageSendStatus = msgSendStatus;
                }

                isM2mFileAutoSendTask = true;
            }
        } else {
            qDownloadTask.folder(QimAccountApi.getDownloadPath());
        }
        // Any listener registered under that tag is removed before the new one is registered and
        // the task is saved.
        qDownloadTask.unRegister("QSimpleDownloadListener_WRAP");
        qDownloadTask.register(qSimpleDownloadListener).save();
        qDownloadTask.start(isM2mFileAutoSendTask, messageSendStatus);
    }


    /**
     * Emits whether an upload of this file message was found and paused; non-file messages give
     * false.
     */
    public Single<Boolean> isMsgRevoked(@NonNull QMessageIdInfo qMessageIdInfo) {
        return getMsgInfo(qMessageIdInfo).singleOrError().map(qMsgInfo -> {
            return pauseUploadTask(qMsgInfo);
        });
    }

    /**
     * Upload task keys are parsed as message ids, and keys that do not parse are skipped. A task
     * matches when its session id equals the message's and its timestamp times 1000 equals the
     * message's creation time in milliseconds, so 1700 becomes 1700000. The first match is paused.
     */
    private boolean pauseUploadTask(QMsgInfo qMsgInfo) {
        if (!qMsgInfo.isFileClass2()) return false;

        Map<String, UploadTask<?>> uploadTaskMap = OkUpload.getInstance().getTaskMap();
        QMessageIdInfo qMessageIdInfoTemp;
        for (Map.Entry<String, UploadTask<?>> stringUploadTaskEntry : uploadTaskMap.entrySet()) {
            qMessageIdInfoTemp = QMessageIdInfo.createByMessageId(stringUploadTaskEntry.getKey());
            if (qMessageIdInfoTemp == null) continue;
            if (qMsgInfo.getSessionId().equals(qMessageIdInfoTemp.qSessionIdPart.sessionId) == false
                    || qMsgInfo.getCreateTimeMillis() != (qMessageIdInfoTemp.timestamp * 1000L)) {
                continue;
            }
            stringUploadTaskEntry.getValue().pause();
            return true;
        }
        return false;
    }

    /**
     * Fetches one custom message from the server by id and wraps it in the id's session.
     */
    public Observable<QMsgInfo> getSelfCustomMsg(QMessageIdInfo msgIdInfo) {
        return reqSelfCustomMsg(msgIdInfo.getMsgId()).map(bean -> new QMsgInfo(bean, msgIdInfo.qSessionIdPart));
    }


    /**
     * Server lookup with the id sent as dataId; emits the response's data field.
     */
    public Observable<QSelfCustomMsgBean> reqSelfCustomMsg(String msgId) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("dataId", msgId);
        return ApiClient.getCustomApi()
                .getOneMsgInfo(queryParams)
                .map(bean -> bean.data);
    }

}
