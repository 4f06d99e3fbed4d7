package app.service.type

/**
 * 服务类型
 *
 * @property value 类型值
 */
enum class ServiceType(var value: Int) {
    //预定服务
    BOOKING_SERVICE(0),

    //有需求
    DEMAND_SERVICE(1)
}
