/*
 * Checks that a NotifierUtils set up for classes marked with MessageListener, with
 * OnExecutionReport mapped to ExecutionReport, rejects three faulty listeners: validate must throw
 * IllegalArgumentException for each one.
 */
package com.ixvalio.annotations;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvalio.connect.aop.annotation.MessageListener;
import com.ixvalio.connect.aop.annotation.OnExecutionReport;
import com.ixvalio.messages.Message;
import com.ixvalio.messages.structures.ExecutionReport;
import com.ixvalio.messages.structures.Logon;
import java.util.Map;
import org.junit.jupiter.api.Test;

class NotifierUtilsTest {

    private final NotifierUtils<Message> utils = new NotifierUtils<>(MessageListener.class,
            Map.of(OnExecutionReport.class, ExecutionReport.class));

    /**
     * Its handler is correctly typed, but the class lacks the MessageListener mark, so the missing
     * mark is the only fault.
     */
    static class NotMarked {
        @OnExecutionReport
        public void on(ExecutionReport report) {
        }
    }

    /**
     * The class is marked, but its handler takes a Logon where the mapping expects an
     * ExecutionReport.
     */
    @MessageListener
    static class WrongParameter {
        @OnExecutionReport
        public void on(Logon logon) {
        }
    }

    /**
     * The class is marked and the first parameter is right, but the handler has an extra
     * parameter.
     */
    @MessageListener
    static class TwoParameters {
        @OnExecutionReport
        public void on(ExecutionReport report, Logon logon) {
        }
    }

    @Test
    void refusesUnmarkedClassesAndMismatchedParameters() {
        assertThrows(IllegalArgumentException.class, () -> utils.validate(new NotMarked()));
        assertThrows(IllegalArgumentException.class, () -> utils.validate(new WrongParameter()));
        assertThrows(IllegalArgumentException.class, () -> utils.validate(new TwoParameters()));
    }
}
