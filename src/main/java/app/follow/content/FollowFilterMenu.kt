package app.follow.content

/**
 * The filter choices sent with the followed-news query (pageQueryInterestDynamicsNew).
 */
class FollowFilterMenu {
    var groupId: String = ""
    var class1: String = ""
    var class2: String = ""
    var dynamicLevel1: String = ""
    var dynamicLevel2: String = ""
    var timePeriod: String = ""
}
