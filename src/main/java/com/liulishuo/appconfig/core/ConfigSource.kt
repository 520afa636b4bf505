package com.liulishuo.appconfig.core

/**
 * 配置表的数据源，在后台线程调用
 */
abstract class ConfigSource {
    /**
     * @return 配置表的json，没有时返回null
     */
    abstract fun fetch(environmentName: String, project: String): String?
}
