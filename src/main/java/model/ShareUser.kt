package model

import java.io.Serializable

/**
 * A colleague an external contact is shared with, or its follower: name and identifier, as the
 * contact's detail and save requests carry them.
 */
class ShareUser(var username: String? = null, var identifier: String? = null) : Serializable
