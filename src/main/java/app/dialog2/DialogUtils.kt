/*
 * Offers one-call helpers that each build a TwoButtonDialog, EditorDialog or OneButtonDialog with
 * a fixed layout. Each helper applies the cancelable flag to both back-press and outside-touch
 * cancelling, then shows the dialog unless the Activity is already finishing. Button presses reach
 * the caller's ButtonClickListener through small private dispatch functions, which attach a
 * DialogButtonType and null data. EditorDialog gets the listener directly so it can pass the
 * trimmed input text.
 */
package app.dialog2

import android.app.Activity
import android.content.Context
import app.dialog2.BaseDialog.ButtonClickListener
import app.dialog2.BaseDialog.DialogButtonType
import app.dialog2.BaseDialog.DialogMode
import com.rallato.clientapp.commonres.R

class DialogUtils {

    companion object {
        /**
         * 只有 展示 双排文字 左右按钮的dialog
         */
        fun showTwoButtonDialog(context: Context,
                                titleText: CharSequence,
                                leftBtnText: String,
                                rightBtnText: String,
                                callBack: ButtonClickListener? = null,
                                cancelable: Boolean? = true,
                                autoDismiss: DialogMode? = DialogMode.ALL_DIS) {
            // A null autoDismiss is replaced by ALL_DIS before it reaches the dialog. The
            // title-only layout is used, and contentText is passed as null.
            val dialog = TwoButtonDialog(context, R.layout.dialog_common_two_button_horizontal_only_title_layout,
                    titleText, null, leftBtnText, {
                dispatchLeftHorizontal(callBack)
            }, rightBtnText, {
                dispatchRightHorizontal(callBack)
            }, autoDismiss ?: DialogMode.ALL_DIS)
            // Comparing with true makes a null cancelable behave like false, so the dialog then
            // ignores both the back button and touches outside it.
            dialog.setCancelable(cancelable == true)
            dialog.setCanceledOnTouchOutside(cancelable == true)
            // This check runs after the dialog is constructed, so a finishing Activity still gets
            // a dialog object that is never shown. BaseDialog.show repeats the check and also
            // covers a destroyed Activity.
            if (context is Activity){
                if ((context as Activity).isFinishing){
                    return
                }
            }
            dialog.show()
        }



        /**
         * 展示 带内容 双排文字 左右按钮的dialog
         */
        fun showTwoButtonWithContent(context: Context,
                                     titleText: CharSequence,
                                     contentText: CharSequence,
                                     leftBtnText: String,
                                     rightBtnText: String,
                                     callBack: ButtonClickListener? = null,
                                     cancelable: Boolean? = true,
                                     autoDismiss: DialogMode? = DialogMode.ALL_DIS) {
            // Same flow as showTwoButtonDialog, but with the layout that has a content area. Left
            // and right presses go through the vertical dispatchers.
            val dialog = TwoButtonDialog(context, R.layout.dialog_common_two_button_horizontal_layout,
                    titleText, contentText, leftBtnText, {
                dispatchLeftVertical(callBack)
            }, rightBtnText, {
                dispatchRightVertical(callBack)
            }, autoDismiss ?: DialogMode.ALL_DIS)
            dialog.setCancelable(cancelable == true)
            dialog.setCanceledOnTouchOutside(cancelable == true)
            if (context is Activity){
                if ((context as Activity).isFinishing){
                    return
                }
            }
            dialog.show()
        }



        /**
         * Each two-button dispatcher reports LEFT or RIGHT with null data, and does nothing when
         * no listener was given.
         */
        private fun dispatchLeftHorizontal(callBack: ButtonClickListener?) {
            callBack?.onClick(DialogButtonType.LEFT, null)
        }

        private fun dispatchRightHorizontal(callBack: ButtonClickListener?) {
            callBack?.onClick(DialogButtonType.RIGHT, null)
        }

        private fun dispatchLeftVertical(callBack: ButtonClickListener?) {
            callBack?.onClick(DialogButtonType.LEFT, null)
        }

        private fun dispatchRightVertical(callBack: ButtonClickListener?) {
            callBack?.onClick(DialogButtonType.RIGHT, null)
        }


        /**
         * 编辑弹窗（单行）
         */
        fun showEditorDialog(context: Context,
                             titleText: String,
                             initText: String? = null,
                             hitText: String? = null,
                             callBack: ButtonClickListener? = null,
                             cancelable: Boolean? = true) {
            // No maxInputCount is passed, so EditorDialog uses 0. That means no counter, no length
            // filter and a single-line field. The listener receives the trimmed text as data.
            val dialog = EditorDialog(context, R.layout.dialog_common_editor_only_title_layout,
                    titleText, null, initText, hitText, callback = callBack)
            dialog.setCancelable(cancelable == true)
            dialog.setCanceledOnTouchOutside(cancelable == true)
            if (context is Activity){
                if ((context as Activity).isFinishing){
                    return
                }
            }
            dialog.show()
        }


        /**
         * 编辑弹窗（多行输入统一样式）
         * @param maxInputCount 最大输入字符数
         */
        fun showMultiLineEditorDialog(context: Context,
                                      titleText: String,
                                      initText: String? = null,
                                      hitText: String? = null,
                                      maxInputCount: Int,
                                      callBack: ButtonClickListener? = null,
                                      cancelable: Boolean? = true) {
            // maxInputCount must be above 0 for the counter and length limit to apply. Passing 0
            // or less makes EditorDialog switch the field to single line, as in showEditorDialog.
            val dialog = EditorDialog(context, R.layout.dialog_common_editor_multi_line_only_title_layout,
                    titleText, null, initText, hitText, maxInputCount,  callback = callBack)
            dialog.setCancelable(cancelable == true)
            dialog.setCanceledOnTouchOutside(cancelable == true)
            if (context is Activity){
                if ((context as Activity).isFinishing){
                    return
                }
            }
            dialog.show()
        }



        /**
         * 展示带标题+确定键的dialog
         * @param context 上下文
         * @param titleText 标题区域文本
         * @param btnText 按钮区域文本
         * @param callBack 按钮点击回调
         * @param cancelable 手机返回按钮或点击外侧时是否允许取消dialog
         * @param autoDismiss 是否回调后自动dismiss
         */
        fun showOneButtonDialog(context: Context,
                                titleText: CharSequence,
                                btnText: CharSequence,
                                callBack: ButtonClickListener? = null,
                                cancelable: Boolean? = true,
                                autoDismiss: DialogMode? = DialogMode.ALL_DIS) {
            // Unlike the two-button helpers, this passes autoDismiss through as given. A null
            // value therefore keeps the dialog open after the press, because OneButtonDialog
            // dismisses only on ALL_DIS.
            val dialog = OneButtonDialog(context, R.layout.dialog_common_one_button_only_title_layout,
                    titleText, null, btnText, autoDismiss, {
                dispatchOnlyOne(callBack)
            })
            dialog.setCancelable(cancelable == true)
            dialog.setCanceledOnTouchOutside(cancelable == true)
            if (context is Activity){
                if ((context as Activity).isFinishing){
                    return
                }
            }
            dialog.show()
        }



        /**
         * 展示带标题、内容、单个确定键的dialog
         * @param context 上下文
         * @param titleText 标题区域文本
         * @param contentText 内容区域文本
         * @param btnText 按钮区域文本
         * @param callBack 按钮点击回调
         * @param cancelable 手机返回按钮或点击外侧时是否允许取消dialog
         * @param autoDismiss 是否回调后自动dismiss
         */
        fun showOneButtonWithContent(context: Context,
                                     titleText: CharSequence,
                                     contentText: CharSequence,
                                     btnText: CharSequence,
                                     callBack: ButtonClickListener? = null,
                                     cancelable: Boolean? = true,
                                     autoDismiss: DialogMode? = DialogMode.ALL_DIS) {
            // Same as showOneButtonDialog, but with the layout that shows contentText under the
            // title.
            val dialog = OneButtonDialog(context, R.layout.dialog_common_one_button_layout,
                    titleText, contentText, btnText, autoDismiss, {
                dispatchOnlyOneWithContent(callBack)
            })
            dialog.setCancelable(cancelable == true)
            dialog.setCanceledOnTouchOutside(cancelable == true)
            if (context is Activity){
                if ((context as Activity).isFinishing){
                    return
                }
            }
            dialog.show()
        }


        /**
         * Both one-button dispatchers report ONLY_ONE with null data and skip the call when the
         * listener is null.
         */
        private fun dispatchOnlyOne(callBack: ButtonClickListener?) {
            callBack?.onClick(DialogButtonType.ONLY_ONE, null)
        }

        private fun dispatchOnlyOneWithContent(callBack: ButtonClickListener?) {
            callBack?.onClick(DialogButtonType.ONLY_ONE, null)
        }

    }
}
