/*
 * Checks that a Demultiplexer built for the dispatching mode of a new
 * ClientAdapterConfigurationImpl passes messages to its listeners only between start and stop. One
 * listener throwing must not keep the next listener from receiving the message. It also checks
 * that ClientAdapterFactory refuses an adapter URI with the udp scheme.
 */
package com.ixvalio.messaging;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.structures.ExecutionReport;
import com.ixvalio.services.BaseInvokationService;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class DemultiplexerTest {

    @Test
    void deliversOnlyWhileStartedAndAFailingListenerDoesNotStopTheNext() {
        List<Message> got = new ArrayList<>();
        // Registered first, so the second listener is reached only if this failure is contained.
        BaseInvokationService failing = message -> {
            throw new IllegalStateException("listener failure");
        };
        Demultiplexer demultiplexer = DemultiplexerFactory.newDemultiplexer(
                new ClientAdapterConfigurationImpl().getEventsDispatchingMode());
        demultiplexer.addListener(failing);
        demultiplexer.addListener(got::add);
        ExecutionReport report = new ExecutionReport();

        // The assertions run straight after each send, so the test relies on delivery happening on
        // the calling thread in this mode; the single entry after start shows this early message
        // was not kept for later.
        demultiplexer.sendMessage(report);
        assertTrue(got.isEmpty(), "not started yet");
        demultiplexer.start();
        demultiplexer.sendMessage(report);
        assertEquals(List.of(report), got);
        demultiplexer.stop();
        demultiplexer.sendMessage(report);
        // After stop the message is dropped, leaving only the one delivered while started.
        assertEquals(1, got.size());
    }

    @Test
    void factoryRefusesAnUnknownScheme() {
        ClientAdapterConfigurationImpl config = new ClientAdapterConfigurationImpl();
        config.setAdapterURI("udp://localhost:1");
        // udp is not a scheme the factory accepts.
        assertThrows(IllegalArgumentException.class, () -> ClientAdapterFactory.newClientAdapter(config));
    }
}
