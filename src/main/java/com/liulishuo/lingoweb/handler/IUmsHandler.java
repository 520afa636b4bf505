package com.liulishuo.lingoweb.handler;

import java.util.Map;

/**
 * A page's analytics: the page it reports, and the actions on it.
 */
public interface IUmsHandler {
    String getPageName();

    String getCategory();

    Map<String, String> getPageParams();

    void doUmsAction(String name, Map<String, String> params);

    void doPageAction(String pageName, String category, Map<String, String> pageParams);
}
