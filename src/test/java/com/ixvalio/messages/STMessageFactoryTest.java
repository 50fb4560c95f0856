/*
 * Checks STMessageFactory's binary codec. A Logon with routing, a checkpoint, a request ID and
 * custom fields must survive encodeBinary and decodeBinary. A factory-made LogonResponse must
 * start with an unset routing and decode to the very same status constant. decodeBinary must
 * refuse bytes that encode a single field instead of a message.
 */
package com.ixvalio.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixvalio.messages.codecs.ByteProtocolUtil;
import com.ixvalio.messages.fields.LogonRequestID;
import com.ixvalio.messages.fields.LogonStatus;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.CheckPoint;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.LogonResponse;
import com.ixvalio.messages.structures.MessageRouting;
import com.ixvalio.util.ByteBuffer;

import java.util.Map;

import org.junit.jupiter.api.Test;

class STMessageFactoryTest {

    @Test
    void binaryRoundTripKeepsRoutingRequestIDAndCustomFields() {
        Logon logon = new Logon();
        // Only the sender sub ID and one checkpoint are set on this routing, so the decoded copy
        // can be checked for members left unset.
        MessageRouting routing = STMessageFactory.newMessageRouting();
        routing.setSenderSubID(UserID.createUserID("trader"));
        CheckPoint checkPoint = STMessageFactory.newCheckPoint();
        checkPoint.setCheckPointName("client");
        routing.addCheckPoint(checkPoint);
        logon.setMessageRouting(routing);
        logon.setLogonRequestID(LogonRequestID.createLogonRequestID("L1"));
        // Custom fields with two value types, a string and a boolean, must come back with the same
        // values and types.
        logon.setCustomField("ORIGIN", "node1");
        logon.setCustomField("INCOMPLETED", true);
        ByteBuffer buffer = ByteBuffer.allocateAuto();

        STMessageFactory.encodeBinary(logon, buffer);
        // The same buffer is flipped and decoded; the cast holds only if decoding rebuilds a
        // Logon.
        Logon decoded = (Logon) STMessageFactory.decodeBinary(buffer.flip());

        assertEquals(LogonRequestID.createLogonRequestID("L1"), decoded.getLogonRequestID());
        assertEquals(Map.of("ORIGIN", "node1", "INCOMPLETED", true), decoded.getCustomFields());
        assertEquals(UserID.createUserID("trader"), decoded.getMessageRouting().getSenderSubID());
        // The target sub ID was never set and must still read as unset after decoding.
        assertFalse(decoded.getMessageRouting().isSetTargetSubID());
        assertEquals("client", decoded.getMessageRouting().getCheckPoints().get(0).getCheckPointName());
    }

    @Test
    void factoryMessagesHaveAnUnsetRoutingAndDecodingANonMessageFails() {
        // Only the status is given; the other arguments are null or false.
        LogonResponse response = STMessageFactory.newLogonResponse(null, LogonStatus.TECHNICAL_INCIDENT(), null, null, false);
        MessageRouting routing = response.getMessageRouting();
        // None of the three routing members is set on a freshly built response.
        assertFalse(routing.isSetSenderSubID() || routing.isSetTargetSubID() || routing.isSetCheckPoints());
        // decoding resolves to the canonical constant, which the filters compare with ==
        ByteBuffer buffer = ByteBuffer.allocateAuto();
        STMessageFactory.encodeBinary(response, buffer);
        assertSame(LogonStatus.TECHNICAL_INCIDENT(), ((LogonResponse) STMessageFactory.decodeBinary(buffer.flip())).getLogonStatus());

        // An encoded UserID is a field, not a message, so decodeBinary throws
        // InvalidMessageException.
        ByteBuffer field = ByteBuffer.allocateAuto();
        ByteProtocolUtil.encode(UserID.createUserID("u"), field);
        assertThrows(InvalidMessageException.class, () -> STMessageFactory.decodeBinary(field.flip()));
    }
}
