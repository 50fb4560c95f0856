/*
 * Checks that an STConnect built on the partitions of a PartitionSetup delivers its answers to a
 * listener registered only through annotations. The nested listener puts each logon response,
 * execution report and alive-orders message into one queue. The test sends a logon, a new order
 * and a gateway restate in turn, taking one answer of the expected class from the queue before the
 * next request goes out.
 */
package com.ixvalio.connect.routed.aop;

import static com.ixvalio.connect.routed.PartitionSetup.logon;
import static com.ixvalio.connect.routed.PartitionSetup.one;
import static com.ixvalio.connect.routed.PartitionSetup.order;
import static com.ixvalio.connect.routed.PartitionSetup.restate;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvalio.connect.aop.annotation.MessageListener;
import com.ixvalio.connect.aop.annotation.OnAliveOrders;
import com.ixvalio.connect.aop.annotation.OnExecutionReport;
import com.ixvalio.connect.aop.annotation.OnLogonResponse;
import com.ixvalio.connect.routed.PartitionSetup;
import com.ixvalio.messages.Message;
import com.ixvalio.messages.structures.AliveOrders;
import com.ixvalio.messages.structures.ExecutionReport;
import com.ixvalio.messages.structures.LogonResponse;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.jupiter.api.Test;

class STConnectTest {

    @MessageListener
    static class Listener {
        /**
         * Every annotated handler adds its message here, so the test reads answers of all three
         * kinds from one queue.
         */
        final BlockingQueue<Message> answers = new LinkedBlockingQueue<>();

        @OnLogonResponse
        void logon(LogonResponse message) {
            answers.add(message);
        }

        @OnExecutionReport
        void report(ExecutionReport message) {
            answers.add(message);
        }

        @OnAliveOrders
        void alive(AliveOrders message) {
            answers.add(message);
        }
    }

    @Test
    void annotatedListenersGetTheSameAnswers() throws Exception {
        try (PartitionSetup setup = new PartitionSetup()) {
            STConnect connect = new STConnect(setup.partitions);
            Listener listener = new Listener();
            connect.addMessageListener(listener);
            // The listener is registered before setup.start, so it is in place before the
            // connection starts.
            setup.start(connect);
            try {
                connect.sendLogon(logon("L1"));
                one(listener.answers, LogonResponse.class);
                connect.sendNewOrderSingle(order("EURUSD"));
                one(listener.answers, ExecutionReport.class);
                connect.sendGatewayRestate(restate("R1"));
                // The restate must report exactly one alive order, matching the single order sent
                // earlier in this test.
                assertEquals(1, one(listener.answers, AliveOrders.class).getOrders().size());
            } finally {
                // Shutting down in finally stops the connection even when an assertion above
                // fails, and before the setup itself is closed.
                connect.shutdown();
            }
        }
    }
}
