package com.liulishuo.appconfig.core

interface AppConfigListener {
    /**
     * @param environment 加载的环境
     * @param loaded 是否加载成功
     */
    fun onLoaded(environment: String, loaded: Boolean)
}
