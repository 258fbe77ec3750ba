/*
 * Tests WindowLayoutRegistrar against a component that has add and remove listener methods. The
 * listener is handed over through a proxy consumer, and delivery goes through the given executor.
 * Failures must reach the caller as thrown, without being wrapped.
 */
package window.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WindowLayoutRegistrarTest {
    /** Plays the device's window layout component. */
    public static class Component {
        final List<Consumer<Object>> consumers = new ArrayList<>();

        public void addWindowLayoutInfoListener(Activity activity, Consumer<Object> consumer) {
            consumers.add(consumer);
        }

        public void removeWindowLayoutInfoListener(Consumer<Object> consumer) {
            // ArrayList.remove matches by equals, which the proxy answers by identity, so only the
            // same proxy that was added is removed.
            consumers.remove(consumer);
        }
    }

    private final WindowLayoutRegistrar registrar = new WindowLayoutRegistrar(getClass().getClassLoader());
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    @Test
    public void registersDeliversThroughTheExecutorAndRemoves() throws Exception {
        Component component = new Component();
        List<Object> received = new ArrayList<>();
        // Using a list as the executor holds each delivery until the test runs the queue.
        List<Runnable> queued = new ArrayList<>();
        ListenerRegistration registration =
                registrar.registerListener(component, received::add, activity, queued::add);

        component.consumers.get(0).accept("layout");
        // Nothing reaches the listener before the queued task runs.
        assertTrue(received.isEmpty());
        queued.forEach(Runnable::run);
        assertEquals(List.of("layout"), received);

        registration.remove();
        assertTrue(component.consumers.isEmpty());
    }

    @Test
    public void failuresReachTheCallerUnwrapped() {
        assertThrows(NoSuchMethodException.class,
                () -> registrar.registerListener(new Object(), value -> { }, activity, Runnable::run));
    }
}
