/*
 * Attaches a listener to any object exposing addWindowLayoutInfoListener and
 * removeWindowLayoutInfoListener, finding both methods by reflection instead of compiling against
 * the object's type. Consumer is loaded through the stored class loader. A dynamic proxy
 * implementing it, backed by ConsumerProxyHandler with the caller's listener and executor, is the
 * object actually registered. The returned ListenerRegistration keeps what a later removal needs.
 */
package window.layout;

import android.app.Activity;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class WindowLayoutRegistrar {
    /**
     * Used both to resolve java.util.function.Consumer for the method lookups and to define the
     * proxy class, so the proxy implements the very Consumer class the lookups name.
     */
    public final ClassLoader loader;

    public WindowLayoutRegistrar(ClassLoader classLoader) {
        loader = classLoader;
    }

    /**
     * Registers a Consumer proxy through obj's addWindowLayoutInfoListener(Activity, Consumer)
     * using reflection. It returns a ListenerRegistration holding the matching remove method, obj
     * and that same proxy instance.
     */
    public ListenerRegistration registerListener(Object obj, Consumer<Object> listener, Activity activity,
            Executor executor) {
        try {
            ConsumerProxyHandler handler = new ConsumerProxyHandler(listener, executor);
            Object frameworkLayoutInfoListener = Proxy.newProxyInstance(loader,
                    new Class[]{loader.loadClass("java.util.function.Consumer")}, handler);
            Method addListenerMethod = obj.getClass().getMethod("addWindowLayoutInfoListener",
                    Activity.class, loader.loadClass("java.util.function.Consumer"));
            // Method.invoke wraps anything the target throws in InvocationTargetException, which
            // reaches the caller as is through rethrow.
            addListenerMethod.invoke(obj, activity, frameworkLayoutInfoListener);
            Class<?> consumerClass = loader.loadClass("java.util.function.Consumer");
            Method removeListenerMethod = obj.getClass().getMethod("removeWindowLayoutInfoListener", consumerClass);
            return new ListenerRegistration(removeListenerMethod, obj, frameworkLayoutInfoListener);
        } catch (Throwable thrown) {
            // Any reflection failure, such as NoSuchMethodException or IllegalAccessException,
            // propagates unchanged rather than wrapped in a RuntimeException.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so nothing is checked and the original throwable is
        // thrown. The RuntimeException return type only lets callers write throw rethrow(...) so
        // the compiler treats that branch as ending.
        throw (T) thrown;
    }
}
