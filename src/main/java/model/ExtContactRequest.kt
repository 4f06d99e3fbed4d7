/*
 * Holds an external contact's fields as one serialisable object, including the follower and the
 * colleagues it is shared with. Every field starts null and stays null until the caller sets it.
 */
package model

import java.io.Serializable

/** The body of the add-or-update request of an external contact. */
class ExtContactRequest : Serializable {
    var address: String? = null
    var companyName: String? = null
    var email: String? = null
    var follower: ShareUser? = null
    var extPersonId: Int? = null
    var labelCodes: String? = null
    var name: String? = null
    var personCardUrl: String? = null
    var phone: String? = null
    var position: String? = null
    var remark: String? = null
    var shareUsers: List<ShareUser>? = null
    var identifier: String? = null
    var companyId: String? = null
}
