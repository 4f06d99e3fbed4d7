package app.share

/**
 * The text button a web page puts at the right of the title bar (QZDAPP_setTopRightBtnView):
 * its text and the page's JavaScript function to call on a tap.
 */
class TitleMoreBean {
    var keyStr: String? = null
    var methodName: String? = null
}
