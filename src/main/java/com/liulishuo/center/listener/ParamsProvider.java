/*
 * Supplies the parameter map that a request sends.
 */
package com.liulishuo.center.listener;

import java.util.Map;

public interface ParamsProvider {
    /**
     * return request param
     */
    Map<String, String> getParams();

}
