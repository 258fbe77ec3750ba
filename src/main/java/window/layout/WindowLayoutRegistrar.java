package window.layout;

import android.app.Activity;

import e1.c_2;
import e1.d_2;

import j1.b_2;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import r3.e_2;

public final class WindowLayoutRegistrar {
    public final ClassLoader loader;

    public WindowLayoutRegistrar(ClassLoader classLoader) {
        loader = classLoader;
    }

    /**
     * Registers a Consumer proxy through obj's addWindowLayoutInfoListener(Activity, Consumer)
     * using reflection. It returns a d_2 holding the matching remove method, obj and that same
     * proxy instance.
     */
    public d_2 registerListener(Object obj, e_2 listener, Activity activity, b_2 executor) {
        try {
            c_2 handler = new c_2(listener, executor);
            // Consumer is loaded through loader so that the proxy's interface matches the one
            // obj's methods expect.
            Object frameworkLayoutInfoListener = Proxy.newProxyInstance(loader,
                    new Class[]{loader.loadClass("java.util.function.Consumer")}, handler);
            Class objClass = obj.getClass();
            Class[] clsArr = new Class[2];
            clsArr[0] = Activity.class;
            clsArr[1] = loader.loadClass("java.util.function.Consumer");
            Method addListenerMethod = objClass.getMethod("addWindowLayoutInfoListener", clsArr);
            Object[] args = new Object[2];
            args[0] = activity;
            args[1] = frameworkLayoutInfoListener;
            addListenerMethod.invoke(obj, args);
            Class consumerClass = loader.loadClass("java.util.function.Consumer");
            Method removeListenerMethod = obj.getClass().getMethod("removeWindowLayoutInfoListener", consumerClass);
            return new d_2(removeListenerMethod, obj, frameworkLayoutInfoListener);
        } catch (Throwable thrown) {
            // Every failure, including reflection errors, reaches the caller unwrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
