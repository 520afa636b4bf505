/*
 * Singleton holding the book module's numeric error code, its log tag and one message for each
 * failure stage: parameters, API data, download, decryption, unzipping, rendering and word search.
 * Callers read every value through the getters on INSTANCE, because the fields are private and
 * only set during class initialisation.
 */
package com.liulishuo.vira.book.utils;

import kotlin.Metadata;

@Metadata
public final class BookErrors
{
  public static final BookErrors INSTANCE = new BookErrors();
  /**
   * The same 10004 opens every message code below, so a message such as 100040201 can be matched
   * back to this module code.
   */
  private static int ERROR_CODE = 10004;
  private static String TAG = "book";
  private static String paramErrorMessage;
  private static String apiErrorMessage;
  private static String downloadErrorMessage;
  private static String decryptErrorMessage;
  private static String unzipErrorMessage;
  private static String renderErrorMessage;
  private static String searchErrorMessage;
  
  static
  {
    // Each message is a nine-digit code, a hyphen and a Chinese description, with the code's last
    // four digits telling the stages apart.
    paramErrorMessage = "100040101-书目获取参数失败";
    apiErrorMessage = "100040102-接口获取书目相关数据失败";
    downloadErrorMessage = "100040201-下载书目资源文件失败";
    decryptErrorMessage = "100040202-解密书目资源文件失败";
    unzipErrorMessage = "100040203-解压书目资源文件失败";
    renderErrorMessage = "100040301-无效数据导致页面渲染失败";
    searchErrorMessage = "100040401-查词获取数据失败";
  }
  
  private BookErrors() {}
  
  public final int getErrorCode()
  {
    return ERROR_CODE;
  }
  
  public final String getTag()
  {
    return TAG;
  }
  
  public final String getParamErrorMessage()
  {
    return paramErrorMessage;
  }
  
  public final String getApiErrorMessage()
  {
    return apiErrorMessage;
  }
  
  public final String getDownloadErrorMessage()
  {
    return downloadErrorMessage;
  }
  
  public final String getDecryptErrorMessage()
  {
    return decryptErrorMessage;
  }
  
  public final String getUnzipErrorMessage()
  {
    return unzipErrorMessage;
  }
  
  public final String getRenderErrorMessage()
  {
    return renderErrorMessage;
  }
  
  public final String getSearchErrorMessage()
  {
    return searchErrorMessage;
  }
}
