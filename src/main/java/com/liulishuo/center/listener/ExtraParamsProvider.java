package com.liulishuo.center.listener;

import java.util.Map;

/**
 * Supplies the extra request parameters as string key-value pairs.
 */
public interface ExtraParamsProvider {
    /**
     * return request extra param
     */
    Map<String, String> getExtraParams();
}
