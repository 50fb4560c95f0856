/*
 * Checks that MessageDispatcher delivers each message to listener methods annotated for its type.
 * An exception thrown by one listener must not stop delivery to the next. A subclass's annotated
 * override replaces the inherited method instead of running beside it. A removed listener gets
 * nothing more.
 */
package com.ixvalio.connect.aop;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvalio.connect.aop.annotation.MessageListener;
import com.ixvalio.connect.aop.annotation.OnExecutionReport;
import com.ixvalio.connect.aop.annotation.OnLogonResponse;
import com.ixvalio.messages.structures.ExecutionReport;
import com.ixvalio.messages.structures.LogonResponse;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class MessageDispatcherTest {

    @MessageListener
    static class Listener {
        final List<Object> got = new ArrayList<>();

        @OnExecutionReport
        void report(ExecutionReport report) {
            got.add(report);
        }

        @OnLogonResponse
        public void logon(LogonResponse response) {
            got.add(response);
            // Records first and then throws, so the test can see that delivery went on past the
            // failure.
            throw new IllegalStateException("listener failure");
        }
    }

    @MessageListener
    static class Child extends Listener {
        /**
         * Only this override runs for a Child: the second listener records "child" and never the
         * report itself.
         */
        @Override
        @OnExecutionReport
        void report(ExecutionReport report) {
            got.add("child");
        }
    }

    @Test
    void deliversToAnnotatedMethodsUntilRemoved() {
        MessageDispatcher dispatcher = new MessageDispatcher();
        Listener first = new Listener();
        Listener second = new Child();
        dispatcher.addMessageListener(first);
        dispatcher.addMessageListener(second);
        ExecutionReport report = new ExecutionReport();
        LogonResponse logon = new LogonResponse();

        dispatcher.sendMessage(logon);
        dispatcher.sendMessage(report);
        assertEquals(List.of(logon, report), first.got);
        // Child inherits the throwing logon method, so both listeners fail on the LogonResponse
        // and still get the report afterwards.
        assertEquals(List.of(logon, "child"), second.got, "the first listener's failure does not stop the next");

        dispatcher.removeMessageListener(first);
        dispatcher.sendMessage(report);
        // After removal the first listener still has its two earlier messages and gains none.
        assertEquals(2, first.got.size());
        assertEquals(List.of(logon, "child", "child"), second.got);
    }
}
