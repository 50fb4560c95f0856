/*
 * Checks ByteProtocolUtil's encode and decode on single elements inside a length-prefixed frame.
 * frame writes a placeholder length, then the element, then the real length. unframe reads the
 * length back big-endian, checks it against the array and decodes the body. The tests cover a
 * field, an enum constant, a 5000-byte array field, a body cut one byte short, and bytes that do
 * not form an element.
 */
package com.ixvalio.messages.codecs;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvalio.messages.InvalidMessageException;
import com.ixvalio.messages.MessageElement;
import com.ixvalio.messages.fields.ByteArrayField;
import com.ixvalio.messages.fields.LogonStatus;
import com.ixvalio.messages.fields.SecurityID;
import com.ixvalio.util.ByteBuffer;
import org.junit.jupiter.api.Test;

class ByteProtocolUtilTest {

    /** Frames an element as STConnectCSharp.send does: 4-byte length, then the body. */
    private static byte[] frame(MessageElement element) {
        ByteBuffer buff = ByteBuffer.allocateAuto();
        // Leaves four bytes at the start for the length, which is known only after encoding.
        buff.skip(4);
        ByteProtocolUtil.encode(element, buff);
        // The position minus the four reserved bytes is the body length, written into the reserved
        // slot at offset 0.
        buff.putInt(0, buff.position() - 4);
        buff.flip();
        return buff.asByteArray();
    }

    private static MessageElement unframe(byte[] frame) {
        // Rebuilds the big-endian int, masking each byte to drop sign extension; for bytes 0, 0,
        // 1, 2 the length is 258.
        int len = ((frame[0] & 0xff) << 24) | ((frame[1] & 0xff) << 16) | ((frame[2] & 0xff) << 8) | (frame[3] & 0xff);
        assertEquals(frame.length - 4, len);
        return ByteProtocolUtil.decode(ByteBuffer.wrap(frame, 4, len));
    }

    @Test
    void framedFieldAndEnumRoundTrip() {
        assertEquals(SecurityID.createSecurityID("FR0000120271"), unframe(frame(SecurityID.createSecurityID("FR0000120271"))));
        // Decoding an enum must return the canonical constant itself, not an equal copy.
        assertSame(LogonStatus.TECHNICAL_INCIDENT(), unframe(frame(LogonStatus.TECHNICAL_INCIDENT())));
    }

    @Test
    void bufferGrowsAndByteArrayFieldComparesByContent() {
        // A large array whose last byte is nonzero, so a copy that lost its tail would compare
        // unequal.
        byte[] bytes = new byte[5000];
        bytes[4999] = 7;
        ByteArrayField field = ByteArrayField.createByteArrayField(bytes);
        MessageElement copy = unframe(frame(field));
        assertNotSame(field, copy);
        assertEquals(field, copy);
        assertEquals(field.hashCode(), copy.hashCode());
        // The field holds the caller's array itself, while the equality and hash checks above
        // depend only on its content.
        assertSame(bytes, field.getValueAsObject());
        assertNotEquals(field, ByteArrayField.createByteArrayField(new byte[5000]));
    }

    @Test
    void decodeReadsOnlyTheWrappedSliceAndRejectsGarbage() {
        byte[] body = frame(SecurityID.createSecurityID("X"));
        // Wraps the body without its last byte.
        ByteBuffer slice = ByteBuffer.wrap(body, 4, body.length - 5);
        assertThrows(InvalidMessageException.class, () -> ByteProtocolUtil.decode(slice));
        // The failed decode still leaves nothing unread in the slice.
        assertEquals(0, slice.remaining());
        byte[] garbage = {1, 2, 3};
        assertThrows(InvalidMessageException.class, () -> ByteProtocolUtil.decode(ByteBuffer.wrap(garbage, 0, 3)));
        // Offset 2 with length 2 reaches past the end of the 3-byte array, so wrap refuses it.
        assertThrows(IndexOutOfBoundsException.class, () -> ByteBuffer.wrap(garbage, 2, 2));
    }
}
