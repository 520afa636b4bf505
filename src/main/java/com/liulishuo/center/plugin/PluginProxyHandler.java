package com.liulishuo.center.plugin;

import com.liulishuo.center.plugin.annotation.Delegate;
import com.liulishuo.center.plugin.annotation.Label;
import com.liulishuo.center.plugin.annotation.Priority;
import com.liulishuo.center.plugin.annotation.Toggle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PluginProxyHandler implements InvocationHandler {

    public static <T> T newInstance(Class<T> clazz) {

        return  (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new PluginProxyHandler());

    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {

        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) {
                return proxy == args[0];
            } else if ("toString".equals(method.getName())) {
                return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
            }
        }

        Delegate delegate = method.getAnnotation(Delegate.class);

        if (delegate != null) {
            return delegate.provider();
        }

        Priority priority = method.getAnnotation(Priority.class);

        if (priority != null) {
            return priority.order();
        }

        Label label = method.getAnnotation(Label.class);

        if (label != null) {
            return label.text();
        }

        Toggle toggle = method.getAnnotation(Toggle.class);

        if (toggle != null) {
            return toggle.enabled();
        }

        return defaultValue(method.getReturnType());
    }

    @SuppressWarnings("unchecked")
    private Object defaultValue(Class returnType) {
        if (returnType == boolean.class) {
            return false;
        } else if (returnType == int.class) {
            return 0;
        } else if (returnType == short.class) {
            return (short) 0;
        } else if (returnType == char.class) {
            return '\u0000';
        } else if (returnType == byte.class) {
            return (byte) 0;
        } else if (returnType == long.class) {
            return 0L;
        } else if (returnType == float.class) {
            return 0f;
        } else if (returnType == double.class) {
            return 0D;
        }

        return null;
    }
}
