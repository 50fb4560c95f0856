package com.ixvalio.messages.codecs;

import com.ixvalio.messages.InvalidMessageException;
import com.ixvalio.messages.MessageElement;
import com.ixvalio.util.ByteBuffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;

/**
 * The binary codec of message elements: Java serialization of the element.
 */
public final class ByteProtocolUtil {

    private ByteProtocolUtil() {
    }

    /**
     * Appends the encoding of an element at the buffer's position.
     *
     * @param element the element
     * @param buffer the buffer to write to
     * @throws UncheckedIOException if the element cannot be serialized
     */
    public static void encode(MessageElement element, ByteBuffer buffer) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(element);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot encode " + element, e);
        }
        buffer.put(bytes.toByteArray());
    }

    /**
     * Decodes one element from the buffer's remaining bytes, which it consumes.
     *
     * @param buffer the buffer holding one encoded element (a frame body)
     * @return the element
     * @throws InvalidMessageException if the bytes are not an encoded element
     */
    public static MessageElement decode(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (MessageElement) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            InvalidMessageException ex = new InvalidMessageException("Cannot decode a message element: " + e);
            ex.initCause(e);
            throw ex;
        }
    }
}
