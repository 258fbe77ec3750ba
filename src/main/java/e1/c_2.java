package e1;

import j1.b_2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import r3.e_2;

/**
 * Handler of the Consumer proxy: accept(value) hands the value to the listener through the
 * executor. equals, hashCode and toString answer for the proxy itself, so the component can find
 * it again when it is removed.
 */
public final class c_2 implements InvocationHandler {
    private final e_2 listener;
    private final b_2 executor;

    public c_2(e_2 listener, b_2 executor) {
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
