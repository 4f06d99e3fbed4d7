package app.push.third;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.rallato.clientapp.qim.api.thirdpush.bean.QPushContent;

/**
 * 三方推送处理
 */
public interface ThirdPushHandler {
    /**
     * 处理推送的消息
     *
     * @param pushContent 推送数据
     */
    void handlePush(@NonNull QPushContent pushContent);

    /**
     * 创建内容对应的Intent
     *
     * @param pushContent  推送数据
     * @param isPopupState 是否后台激活
     * @return 对应数据的Intent
     */
    @NonNull
    Intent createIntent(@NonNull QPushContent pushContent, Boolean isPopupState);
}
