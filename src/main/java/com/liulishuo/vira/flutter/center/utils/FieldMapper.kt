/*
 * Uses reflection to copy every field declared directly on the object's class, except one named
 * CREATOR, into a name-to-value map; null input gives an empty map.
 */
package com.liulishuo.vira.flutter.center.utils

import java.util.HashMap

object FieldMapper {
  /**
   * 将T对象通过反射采用反射的方式将其转换成Map<String, Object>
   */
  fun <T> toFieldMap(t: T?): HashMap<String, Any?> {
    val fieldMap = HashMap<String, Any?>()
    if (null != t) {
      val cls = (t as Any).javaClass
      val fields = cls.declaredFields
      fields?.forEach {
        if (it.name != "CREATOR") {
          it.isAccessible = true
          fieldMap[it.name] = it[t]
        }
      }
    }
    return fieldMap
  }
}
