package com.rallato.clientapp.qim.api.msg.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.rallato.clientapp.qim.api.msg.bean.content.QChatBotAsst;
import com.rallato.clientapp.qim.api.msg.bean.content.QGotoAsstMsgContent;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentAsst;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentCustomInfoWrapper;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentFace2;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentFile;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentImage;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentLocation;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentSound;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentTranspond;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentTranspondMerge;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentVideo;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgCustomCard2;

import face.FaceGroupType;
import app.util5.AppUtils;

public enum MsgContentType {
    Invalid(""),
    Text("text/plain"),
    Image("img/*"),
    ImageGif("img/gif"),
    Sound("audio/*"),
    Video("video/*"),
    File("file/*"),
    Face2("face/*"),
    Face("text/face"),
    FaceGif("text/faceGif"),
    Location("text/map"),
    Transpond("text/transpond"),
    TranspondMerge("text/mergeTranspond"),
    Asst("text/asst"),
    GroupTip("text/groupTip"),
    GotoAsst("text/goto_asst"),
    CustomCard("text/customCard"),
    ChatBotAsst("text/chatBotAsst")
    ;

    public final String mineType;

    MsgContentType(String mineType) {
        this.mineType = mineType;
    }

    /**
     * An unknown or empty MIME string maps to Invalid, never to null.
     */
    public static MsgContentType valueOfByMineType(@NonNull String mineType) {
        for (MsgContentType type : MsgContentType.values()) {
            if (type.mineType.equals(mineType)) {
                return type;
            }
        }
        return Invalid;
    }

    /**
     * Image and ImageGif are both returned here, despite the method name.
     */
    public static MsgContentType[] imageWithoutGifTypes() {
        return new MsgContentType[] {
                Image,
                ImageGif
        };
    }

    public static MsgContentType[] videoTypes() {
        return new MsgContentType[] {
                Video
        };
    }

    public static MsgContentType[] fileTypes() {
        return new MsgContentType[] {
                File
        };
    }

    public static MsgContentType[] localFileTypes() {
        return new MsgContentType[] {
                Sound,
                Video,
                File,
                Image,
                ImageGif
        };
    }

    public boolean isNeedEncodeTextClass() {
        return this.equals(MsgContentType.Text);
    }

    public boolean isNeedDownloadNowClass() {
        return this.equals(MsgContentType.Sound);
    }

    public boolean isFileClass() {
        return this.equals(MsgContentType.Image) || this.equals(MsgContentType.ImageGif)
                || this.equals(MsgContentType.Sound)
                || this.equals(MsgContentType.Video)
                || this.equals(MsgContentType.File)
                ;
    }

    /**
     * System messages only accept GroupTip and GotoAsst. For any type, bad JSON yields a default
     * instance rather than an exception, and the unchecked cast to T fails at the caller if the
     * types mismatch.
     */
    public static <T> T parseContent(@NonNull MsgSendType msgSendType, @NonNull MsgContentType msgContentType, @NonNull String content, @Nullable String customText) {
        Gson gson = new Gson();
        if (msgSendType.equals(MsgSendType.System)) {
            switch (msgContentType) {
                case GroupTip:
                    QMsgContentCustomInfoWrapper qMsgContentCustomInfoWrapper = null;
                    if (!TextUtils.isEmpty(customText))
                        try {
                            qMsgContentCustomInfoWrapper = gson.fromJson(customText, QMsgContentCustomInfoWrapper.class);
                        } catch (Exception ignored) {
                        }
                    // For text and group tips the extra data comes from customText, while the raw
                    // content is always written into both content and template.
                    if (qMsgContentCustomInfoWrapper == null) qMsgContentCustomInfoWrapper = new QMsgContentCustomInfoWrapper(null);
                    qMsgContentCustomInfoWrapper.setContent(content);
                    qMsgContentCustomInfoWrapper.setTemplate(content);
                    return (T) qMsgContentCustomInfoWrapper;
                case GotoAsst:
                    QGotoAsstMsgContent qGotoAsstMsgContent = null;
                    try {
                        qGotoAsstMsgContent = gson.fromJson(content, QGotoAsstMsgContent.class);
                    } catch (Exception ignored) {
                    }
                    if (qGotoAsstMsgContent == null) qGotoAsstMsgContent = new QGotoAsstMsgContent();
                    return (T) qGotoAsstMsgContent;
                default:
                    throw new IllegalArgumentException("T not match content");
            }
        }
        switch (msgContentType) {
            case Text:
            case GroupTip:
                QMsgContentCustomInfoWrapper qMsgContentCustomInfoWrapper = null;
                if (!TextUtils.isEmpty(customText))
                    try {
                        qMsgContentCustomInfoWrapper = gson.fromJson(customText, QMsgContentCustomInfoWrapper.class);
                    } catch (Exception ignored) {
                    }
                if (qMsgContentCustomInfoWrapper == null) qMsgContentCustomInfoWrapper = new QMsgContentCustomInfoWrapper(null);
                qMsgContentCustomInfoWrapper.setContent(content);
                qMsgContentCustomInfoWrapper.setTemplate(content);
                return (T) qMsgContentCustomInfoWrapper;
            case Image:
            case ImageGif:
                QMsgContentImage qMsgContentImage = null;
                try {
                    qMsgContentImage = gson.fromJson(content, QMsgContentImage.class);
                } catch (Exception ignored) {
                }
                if (qMsgContentImage == null) qMsgContentImage = new QMsgContentImage();
                return (T) qMsgContentImage;
            case Video:
                QMsgContentVideo qMsgContentVideo = null;
                try {
                    qMsgContentVideo = gson.fromJson(content, QMsgContentVideo.class);
                } catch (Exception ignored) {
                }
                if (qMsgContentVideo == null) qMsgContentVideo = new QMsgContentVideo();
                return (T) qMsgContentVideo;
            case Sound:
                QMsgContentSound qMsgContentSound = null;
                try {
                    qMsgContentSound = gson.fromJson(content, QMsgContentSound.class);
                } catch (Exception ignored) {
                }
                if (qMsgContentSound == null) qMsgContentSound = new QMsgContentSound();
                return (T) qMsgContentSound;
            case File:
                QMsgContentFile qMsgContentFile = null;
                try {
                    qMsgContentFile = gson.fromJson(content, QMsgContentFile.class);
                } catch (Exception ignored) {
                }
                if (qMsgContentFile == null) qMsgContentFile = new QMsgContentFile();
                return (T) qMsgContentFile;
            case Location:
                QMsgContentLocation qMsgContentLocation = null;
                try {
                    qMsgContentLocation = gson.fromJson(content, QMsgContentLocation.class);
                } catch (Exception ignored) {
                }
                if (qMsgContentLocation == null) qMsgContentLocation = new QMsgContentLocation();
                return (T) qMsgContentLocation;
            case Transpond:
                QMsgContentTranspond qMsgContentTranspond = null;
                try {
                    qMsgContentTranspond = gson.fromJson(content, QMsgContentTranspond.class);
                } catch (Exception ignored) {
                }
                if (qMsgContentTranspond == null) qMsgContentTranspond = new QMsgContentTranspond();
                return (T) qMsgContentTranspond;
            case TranspondMerge:
                QMsgContentTranspondMerge qMsgContentTranspondMerge = null;
                try {
                    qMsgContentTranspondMerge = gson.fromJson(content, QMsgContentTranspondMerge.class);
                } catch (Exception ignored) {
                }
                if (qMsgContentTranspondMerge == null) qMsgContentTranspondMerge = new QMsgContentTranspondMerge();
                return (T) qMsgContentTranspondMerge;
            case Asst:
                QMsgContentAsst qMsgContentAsst = null;
                try {
                    qMsgContentAsst = gson.fromJson(content, QMsgContentAsst.class);
                } catch (Exception ignored) {
                }
                if (qMsgContentAsst == null) qMsgContentAsst = new QMsgContentAsst();
                return (T) qMsgContentAsst;
            case GotoAsst:
                QGotoAsstMsgContent qGotoAsstMsgContent = null;
                try {
                    qGotoAsstMsgContent = gson.fromJson(content, QGotoAsstMsgContent.class);
                } catch (Exception ignored) {
                }
                if (qGotoAsstMsgContent == null) qGotoAsstMsgContent = new QGotoAsstMsgContent();
                return (T) qGotoAsstMsgContent;
            case Face2:
                QMsgContentFace2 qMsgContentFace2 = null;
                try {
                    qMsgContentFace2 = gson.fromJson(content, QMsgContentFace2.class);
                } catch (Exception ignored) {
                }
                if (qMsgContentFace2 == null) qMsgContentFace2 = new QMsgContentFace2();
                return (T) qMsgContentFace2;
            case CustomCard:
                QMsgCustomCard2 qMsgCustomCard2 = null;
                try {
                    qMsgCustomCard2 = gson.fromJson(content, QMsgCustomCard2.class);
                } catch (Exception ignored) {
                }
                if (qMsgCustomCard2 == null) qMsgCustomCard2 = new QMsgCustomCard2();
                return (T) qMsgCustomCard2;
            case ChatBotAsst:
                QChatBotAsst qChatBotAsst = null;
                try {
                    qChatBotAsst = gson.fromJson(content, QChatBotAsst.class);
                } catch (Exception ignored) {
                }
                if (qChatBotAsst == null) qChatBotAsst = new QChatBotAsst();
                return (T) qChatBotAsst;
            default:
                throw new IllegalArgumentException("T not match content");
        }
    }

    public static String getSummery(
            @NonNull MsgSendType msgSendType,
            @NonNull MsgContentType msgContentType,
            @NonNull String content,
            @Nullable String customText) {
        if (msgContentType == MsgContentType.Text)
            return AppUtils.unescapeHtml(content);
        else if (msgContentType == MsgContentType.Face || msgContentType == MsgContentType.FaceGif)
            return "[" + AppUtils.unescapeHtml(content).split("_")[1];
        else if (msgContentType == MsgContentType.Image)
            return "[图片]";
        else if (msgContentType == MsgContentType.Face2) {
            QMsgContentFace2 qMsgContentFace2 = MsgContentType.<QMsgContentFace2>parseContent(msgSendType, msgContentType, content, customText);
            if (qMsgContentFace2.getFaceGroupTypeEnum() == FaceGroupType.Custom)
                return "[表情]";
            else return "[" + qMsgContentFace2.getName() + "]";
        } else if (msgContentType == MsgContentType.ImageGif)
            return "[动画表情]";
        else if (msgContentType == MsgContentType.Video)
            return "[视频]";
        else if (msgContentType == MsgContentType.File)
            return "[文件]";
        else if (msgContentType == MsgContentType.Location)
            return "[位置]";
        else if (msgContentType == MsgContentType.Sound) {
            return "[语音]";
        } else if (msgContentType == MsgContentType.ChatBotAsst) {
            QChatBotAsst qChatBotAsst = MsgContentType.<QChatBotAsst>parseContent(msgSendType, msgContentType, content, customText);
            // The summary is the parsed content, which may be null if the JSON lacked it.
            return qChatBotAsst.getContent();
        }
        // Types without a specific label fall back to a generic message tag.
        return "[消息]";
    }
}
