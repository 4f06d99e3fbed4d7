package app.listitem

/**
 * 神策上报对象
 */
interface SensorReporter {
    /**
     * 列表单个item 点击上报
     *
     * @param pageName    % PAGE_NAME  % 当前页面代表名称,例：个人资料编辑页
     */
    fun targetSensorClickReport(pageName: String?) {}

    /**
     * 列表单个item 曝光上报
     *
     * @param pageName     %PAGE_NAME  % 当前页面代表名称,例：个人资料编辑页
     * @param isOnlyOne    是否是只包含该部分模
     */
    fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {}
}
