/*
 * Mutable holder of optional display strings; every field starts null, and body can only be set
 * from outside, through setBody.
 */
package app.model

class UiData {
    var title: String? = null
    var subtitle: String? = null
    var timestamp: String? = null
    private var body: String? = null
    var imageUrl: String? = null
    var linkUrl: String? = null
    var actionText: String? = null
    var badge: String? = null
    var extra: String? = null

    fun setBody(body: String?) {
        this.body = body
    }
}
