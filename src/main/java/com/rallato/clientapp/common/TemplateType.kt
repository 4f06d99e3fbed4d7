/*
 * Enum of template kinds, each carrying an integer value from 0 to 4 in declaration order.
 */
package com.rallato.clientapp.common

enum class TemplateType(var value: Int) {
    /**
     * 默认
     */
    DEFAULT(0),

    /**
     * PDM
     */
    PDM(1),

    /**
     * 营销工具
     */
    MARKETING_TOOLS(2),

    /**
     * 自定义模型
     */
    CUSTOM_MODEL(3),

    /**
     * 默认个性化、自定义
     */
    QY_DEFAULT_CUSTOM(4),
}
