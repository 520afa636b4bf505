/*
 * Wraps an AsyncAction so that invokes arriving while a load is running, or within intervalMillis
 * of the last load finishing, are dropped and their callbacks never run. Every read and write of
 * loading and lastInvokeTime happens inside a block passed to mq.
 */
package com.liulishuo.cdn_ha

/**
 * 忽略被频率限制掉的 invoke
 */
class RateLimitedAction<T>(
        val upstream: AsyncAction<T>,
        val intervalMillis: Long,
        val mq: ((Unit) -> Unit) -> Unit
) : AsyncAction<T> {

    private var lastInvokeTime: Long = 0
    private var loading: Boolean = false

    override fun invoke(callback: (T) -> Unit) {
        mq {
            // 正在加载中或在间隔内则不执行
            if (loading) {
                return@mq
            }

            // lastInvokeTime starts at 0, so the first invoke passes. Later it is measured from
            // the end of the previous load: with a 1000 ms interval and a load that finished at
            // 5000, an invoke at 5600 gives 600 and is ignored.
            val elapsedTime: Long = System.currentTimeMillis() - lastInvokeTime

            // 不满足 interval 条件的 invoke 被忽略
            if (elapsedTime < intervalMillis) {
                return@mq
            }

            // 满足执行条件
            loading = true
            upstream { result: T ->
                mq {
                    try {
                        callback(result)
                    } finally {
                        // 加载结束，更新状态
                        lastInvokeTime = System.currentTimeMillis()
                        // Runs in finally, so a callback that throws still clears loading and does
                        // not block every later invoke.
                        loading = false
                    }
                }
            }
        }
    }
}
