package com.rallato.clientapp.qim.http.upload;

/**
 * 上传辅助工具类
 */
public final class UploadUtils {
}
