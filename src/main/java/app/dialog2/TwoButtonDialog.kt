/*
 * Shows a centred dialog from a caller-chosen layout, filling a title, a content text and two
 * buttons from the constructor arguments. onContentCreated looks each view up by fixed id and
 * silently skips any the layout lacks. Each button click first dismisses the dialog according to
 * the DialogMode, then runs that button's action.
 */
package app.dialog2

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.rallato.clientapp.commonres.R

/**
 * @Description 两个按钮的Dialog
 */
class TwoButtonDialog : BaseDialog {

    /**
     * The layout must contain title_tv, content_tv, dialog_left_btn and dialog_right_btn; a
     * missing id leaves that part unset because findViewById returns null.
     */
    private var layoutId: Int = 0

    private var titleText: CharSequence? = null
    private var contentText: CharSequence? = null

    private var leftButtonText = ""
    private var leftButtonAction: (() -> Unit)? = null

    private var rightButtonText = ""
    private var rightButtonAction: (() -> Unit)? = null

    /**
     * ALL_DIS dismisses on either button, ONLY_LEFT_DIS and ONLY_RIGHT_DIS only on that side; any
     * other mode keeps the dialog open on both clicks.
     */
    private var autoDismiss: DialogMode = DialogMode.ALL_DIS

    /**
     * leftButtonAction has a default but the later right-side parameters do not, so callers
     * skipping it must pass the rest by name; rightButtonAction must always be given, even as
     * null.
     */
    constructor(
        context: Context,
        dialogLayoutId: Int,
        titleText: CharSequence?,
        contentText: CharSequence?,
        leftButtonText: String,
        leftButtonAction: (() -> Unit)? = null,
        rightButtonText: String,
        rightButtonAction: (() -> Unit)?,
        autoDismiss: DialogMode = DialogMode.ALL_DIS
    ) : super(context, DialogStyle.CenterDialogStyle, -1f, -1f) {

        this.layoutId = dialogLayoutId

        this.titleText = titleText
        this.contentText = contentText

        this.leftButtonText = leftButtonText
        this.leftButtonAction = leftButtonAction

        this.rightButtonText = rightButtonText
        this.rightButtonAction = rightButtonAction

        this.autoDismiss = autoDismiss

    }


    private var title_tv: TextView? = null
    private var content_tv: TextView? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onContentCreated() {
        super.onContentCreated()

        title_tv = findViewById(R.id.title_tv)
        title_tv?.text = titleText
        // Link movement makes clickable spans in the text respond to taps, and the transparent
        // highlight hides the pressed-link background.
        title_tv?.movementMethod = LinkMovementMethod.getInstance()
        title_tv?.highlightColor = context.resources.getColor(R.color.rallato_color_common_transparent)

        content_tv = findViewById(R.id.content_tv)
        content_tv?.text = contentText
        content_tv?.movementMethod = LinkMovementMethod.getInstance()
        content_tv?.highlightColor = context.resources.getColor(R.color.rallato_color_common_transparent)

        val leftButton = findViewById<TextView>(R.id.dialog_left_btn)
        leftButton?.text = leftButtonText
        leftButton?.setOnClickListener {

            // The dialog is dismissed before the action runs, so an action that opens another
            // dialog does so after this one is gone.
            if (autoDismiss == DialogMode.ALL_DIS || autoDismiss == DialogMode.ONLY_LEFT_DIS) {
                dismiss()
            }

            leftButtonAction?.invoke()
        }

        val rightButton = findViewById<TextView>(R.id.dialog_right_btn)
        rightButton?.text = rightButtonText
        rightButton?.setOnClickListener {

            if (autoDismiss == DialogMode.ALL_DIS || autoDismiss == DialogMode.ONLY_RIGHT_DIS) {
                dismiss()
            }

            rightButtonAction?.invoke()
        }

    }

}
