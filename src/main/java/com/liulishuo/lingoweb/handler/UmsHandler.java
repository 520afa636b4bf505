/*
 * Sends analytics through UmsEvents. doPageAction records the current page name, category and
 * parameters and reports a page view, and later doUmsAction calls merge that page context into
 * each action event. Calling doUmsAction before any page action sends a null page name and
 * category.
 */
package com.liulishuo.lingoweb.handler;

import com.liulishuo.ums.UmsEvents;

import java.util.HashMap;
import java.util.Map;

public class UmsHandler implements IUmsHandler {
  private static final String KEY_PAGE_NAME = "page_name";
  private static final String KEY_CATEGORY = "category";

  private String mPageName;
  private String mCategory;
  private Map<String, String> mPageParams;

  public UmsHandler()  {
  }

  @Override
  public String getPageName() {
    return mPageName;
  }

  @Override
  public String getCategory() {
    return mCategory;
  }

  @Override
  public Map<String, String> getPageParams() {
    return mPageParams;
  }

  @Override
  public void doUmsAction(String name, Map<String, String> params) {
    // Later puts win on duplicate keys: action params override page params, which in turn override
    // page_name and category.
    Map<String, String> allParams = new HashMap<>();
    allParams.put(KEY_PAGE_NAME, mPageName);
    allParams.put(KEY_CATEGORY, mCategory);
    if (mPageParams != null) allParams.putAll(mPageParams);
    if (params != null) allParams.putAll(params);
    UmsEvents.onAction(name, allParams);
  }

  @Override
  public void doPageAction(String pageName, String category, Map<String, String> pageParams) {
    this.mPageName = pageName;
    this.mCategory = category;
    this.mPageParams = pageParams;
    UmsEvents.onPageView(pageName, category, pageParams);
  }
}
