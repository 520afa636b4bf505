/*
 * Passes a WebView script's string result to the shared performance handler as a
 * navigation-complete event, along with the URL fixed at construction and the current clock time.
 */
package unnamed;

import android.webkit.ValueCallback;

import com.liulishuo.thanos.webview.WebViewPerformanceHandler;
import com.liulishuo.thanossdk.utils.ClockUtils;

public class ScriptResultCallback implements ValueCallback{
    private String url ;
    @Override
    public void onReceiveValue(Object o) {
        // A non-String value throws ClassCastException here, while null is forwarded as is.
        String resultJSON = (String)o;
        this.sendResult (resultJSON);

    }
    public ScriptResultCallback(String url){
        this.url = url;
    }
    public void sendResult( String resultJSON) {

        WebViewPerformanceHandler.INSTANCE.onNavigationComplete(ClockUtils.NTP_INSTANCE.getNow(), url,
                resultJSON);
    }
}
