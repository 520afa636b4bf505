/*
 * Does the same forwarding as the Android callback but implements the Tencent SDK's ValueCallback,
 * sending the script result, the construction-time URL and the current clock time to the shared
 * performance handler.
 */
package unnamed;

import com.liulishuo.thanos.webview.WebViewPerformanceHandler;
import com.liulishuo.thanossdk.utils.ClockUtils;
import com.tencent.smtt.sdk.ValueCallback;

public class TencentScriptResultCallback implements ValueCallback {
    private String url ;
    @Override
    public void onReceiveValue(Object o) {
        // A non-String value throws ClassCastException here, while null is forwarded as is.
        String resultJSON = (String)o;
        this.sendResult (resultJSON);

    }
    public TencentScriptResultCallback(String url){
        this.url = url;
    }
    public void sendResult( String resultJSON) {

        WebViewPerformanceHandler.INSTANCE.onNavigationComplete(ClockUtils.NTP_INSTANCE.getNow(), url,
                resultJSON);
    }
}
