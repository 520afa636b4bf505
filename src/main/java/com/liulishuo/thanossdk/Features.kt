/*
 * Lists switchable features as enum constants, each carrying a Boolean key named after the
 * constant with default false.
 */
package com.liulishuo.thanossdk

enum class Features : KeyedValue<Boolean> {
  ClientLog,
  NetworkMetrics,
  ClientError,
  WebViewPagePerformance,
  AppLaunchTime,
  ClientPagePerformance,
  ClientAppStateEvent,
  ClientPageEvent,
  ClientActionEvent,
  ClientCustomPerformanceMetrics,
  NetworkDiagnosisReport,
  WebSocketMetrics,
  ClientCrashReport,
  ClientJavaCrashReport,
  ClientANRCrashReport;

  /**
   * Built lazily on first access, so each constant creates its key once.
   */
  override val key: Key<Boolean> by lazy { KeySpec(name, false).toK() }

  companion object {
    private val nameToKey by lazy {
      values().asSequence().map { it.name to it }.toMap()
    }

    /**
     * Names matching no constant still get a key, defaulting to false.
     */
    fun findByName(key: String): Key<Boolean> {
      return (nameToKey[key] as Key<Boolean>?) ?: KeySpec(key, false).toK()
    }
  }
}
