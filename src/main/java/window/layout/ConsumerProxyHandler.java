package window.layout;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Handler of the Consumer proxy: accept(value) hands the value to the listener through the
 * executor. equals, hashCode and toString answer for the proxy itself, so the component can find
 * it again when it is removed.
 */
public final class ConsumerProxyHandler implements InvocationHandler {
    private final Consumer<Object> listener;
    private final Executor executor;

    public ConsumerProxyHandler(Consumer<Object> listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "WindowLayoutInfoListener@" + Integer.toHexString(System.identityHashCode(proxy));
            default:
                executor.execute(() -> listener.accept(args[0]));
                return null;
        }
    }
}
