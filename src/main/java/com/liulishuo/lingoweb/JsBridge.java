/*
 * Pages call invoke on a WebView background thread, so the lookup and the call are moved to the
 * main thread. Web methods are found by reflection on the runtime class, which lets a subclass add
 * calls by declaring public @WebMethod methods. Arguments and results pass through the first
 * ConvertFactory added, except String and JSONObject. Answers reach the page only as scripts run
 * through the JsEvaluator.
 */
package com.liulishuo.lingoweb;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The object a page reaches as window.LingoWebBridge. A page calls
 * invoke(name, paramsJson, callback): the {@link WebMethod} of that name runs on the main thread
 * with the params converted to its parameter type, and a value it returns is evaluated back into
 * the page as callback(null, value).
 */
public class JsBridge {
    public static final String NAME = "LingoWebBridge";

    private final JsEvaluator jsEvaluator;
    private final List<ConvertFactory> convertFactories = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsBridge(JsEvaluator jsEvaluator) {
        this.jsEvaluator = jsEvaluator;
    }

    public void addConvertFactory(ConvertFactory convertFactory) {
        convertFactories.add(convertFactory);
    }

    @JavascriptInterface
    public void invoke(final String name, final String params, final String callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Method method = findMethod(name);
                if (method == null) {
                    LingoWebLogger.d("JsBridge no web method " + name);
                    return;
                }
                try {
                    Object result;
                    // A method without parameters ignores params. Otherwise params fills only the
                    // first parameter, and a method with more parameters fails in invoke and is
                    // reported to the page as an error.
                    if (method.getParameterTypes().length == 0) {
                        result = method.invoke(JsBridge.this);
                    } else {
                        // The generic type keeps its type arguments, e.g. List<String> rather than
                        // List, for the converter to use.
                        result = method.invoke(JsBridge.this, fromJson(params, method.getGenericParameterTypes()[0]));
                    }
                    if (method.getReturnType() != void.class) {
                        evaluateJavascript(callback, null, result);
                    }
                } catch (Exception e) {
                    LingoWebLogger.e("JsBridge invoke " + name, e);
                    // A throw inside the web method arrives wrapped in InvocationTargetException.
                    // The page therefore gets callback({"message":...},null) carrying that
                    // wrapper's text, not the cause's.
                    evaluateJavascript(callback, new JSONObject(Collections.singletonMap("message", String.valueOf(e))), null);
                }
            }
        });
    }

    /**
     * Calls the page's function with the arguments as JSON, e.g. cb(null, {"a":1}); a null or
     * empty function name calls nothing.
     */
    protected boolean evaluateJavascript(String function, Object... args) {
        if (function == null || function.isEmpty()) {
            return false;
        }
        StringBuilder js = new StringBuilder(function).append('(');
        for (int i = 0; args != null && i < args.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            js.append(toJson(args[i]));
        }
        final String script = js.append(')').toString();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                jsEvaluator.evaluateJavascript(script);
            }
        });
        return true;
    }

    private Method findMethod(String name) {
        // getMethods returns only public methods, inherited ones included, in no fixed order. If
        // two methods share a name, either may be picked.
        for (Method method : getClass().getMethods()) {
            WebMethod webMethod = method.getAnnotation(WebMethod.class);
            if (webMethod != null && webMethod.value().equals(name)) {
                return method;
            }
        }
        return null;
    }

    private Object fromJson(String json, Type type) throws Exception {
        // Null params reach any parameter type as null, and a String parameter gets the raw JSON
        // text.
        if (json == null || type == String.class) {
            return json;
        }
        if (type == JSONObject.class) {
            return new JSONObject(json);
        }
        // With no factory added, get(0) throws and the page is sent an error.
        return convertFactories.get(0).jsonConverter(type).convert(json);
    }

    @SuppressWarnings("unchecked")
    private String toJson(Object value) {
        if (value == null) {
            return "null";
        }
        try {
            if (value instanceof JSONObject) {
                return value.toString();
            }
            // The converter is chosen by the value's runtime class. If conversion fails, the page
            // receives null as a successful result.
            return ((JavaObjectConverter<Object>) convertFactories.get(0).javaObjectConverter(value.getClass())).convert(value);
        } catch (Exception e) {
            LingoWebLogger.e("JsBridge convert " + value, e);
            return "null";
        }
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once; on any other thread it is posted and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Runs a script in the page.
     */
    public interface JsEvaluator {
        void evaluateJavascript(String js);
    }
}
