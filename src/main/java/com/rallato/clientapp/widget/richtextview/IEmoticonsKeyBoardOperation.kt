package com.rallato.clientapp.widget.richtextview

/**
 * Callbacks from the emoticon keyboard; only bigFaceManage has a default body, so implementers
 * must supply every other member.
 */
interface IEmoticonsKeyBoardOperation {
    /**底部按钮事件*/
    fun clickSysCamera()//调用系统相机
    fun clickRecordVideo(highVersion: Boolean)//录制视频
    fun clickSelectImage()//选择图片
    fun clickSendText()//发送文本
    /**
     * The path may be null; the duration is passed as given, with no unit check here.
     */
    fun sendVoice(duration: Long, path: String?)//发送语音
    fun clickSelectLocation()//选择位置
    fun clickSelectFile()//选择文件

    /**表情事件*/
    fun clickBigFace(iconPath: String?, ext: Any?)//大表情点击
    fun bigFaceManage() {}//大表情管理
    fun report()//风险举报
    /**动态手机键盘变更*/
    fun isInputting()//输入中
}
