/*
 * Tests that PeerInvokationServiceDispatcher calls the PeerInvokationService method whose single
 * parameter type matches the message. The target is a dynamic proxy that records each call as
 * method name and argument class, so no real service is needed.
 */
package com.ixvalio.services;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.reusable.ReusableMarketDataSnapshot;
import com.ixvalio.messages.structures.Logon;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class PeerInvokationServiceDispatcherTest {

    private final List<String> calls = new ArrayList<>();
    private final PeerInvokationService target = (PeerInvokationService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {PeerInvokationService.class}, (proxy, method, args) -> {
                calls.add(method.getName() + ":" + args[0].getClass().getSimpleName());
                return null;
            });

    @Test
    void everyInboundTypeReachesItsTypedMethod() throws Exception {
        // The interface has 83 methods, and each parameter type must have a public no-argument
        // constructor; adding a method changes this count and the dispatcher must route its type.
        Method[] methods = PeerInvokationService.class.getMethods();
        assertEquals(83, methods.length);
        for (Method method : methods) {
            Class<?> type = method.getParameterTypes()[0];
            // calls is cleared per method, so each dispatch must produce exactly one call, to the
            // method for that type.
            calls.clear();
            PeerInvokationServiceDispatcher.dispatch(target, (Message) type.getConstructor().newInstance());
            assertEquals(List.of(method.getName() + ":" + type.getSimpleName()), calls);
        }
    }

    @Test
    void subclassGoesToItsParentsMethodAndUnknownTypeIsRefused() {
        // A subclass is routed to its parent type's method, while the proxy records the runtime
        // class.
        PeerInvokationServiceDispatcher.dispatch(target, new ReusableMarketDataSnapshot());
        assertEquals(List.of("sendMarketDataSnapshot:ReusableMarketDataSnapshot"), calls);
        // A type the service has no method for, here Logon, is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> PeerInvokationServiceDispatcher.dispatch(target, new Logon()));
    }
}
