package com.ixvalio.messages.fields;

import com.ixvalio.messages.AbstractField;

import java.util.Arrays;

/**
 * The Class ByteArrayField.
 */
public class ByteArrayField extends AbstractField {

	private static final long serialVersionUID = 10275539472837495L;

	/**
	 * The Constant ByteArrayField_CODEC_TYPE.
	 */
	public static final short ByteArrayField_CODEC_TYPE = 213;

    /**
     * The _VALUE.
     */
    protected final byte[] _VALUE;

    /**
     * Instantiates a new byte array field.
     * 
     * @param value
     *            the value
     */
    protected ByteArrayField(byte[] value) {
        // The caller's array is kept without copying, so later writes to it change this field's
        // hash and equality.
        _VALUE = value;
    }

    /**
     * Gets the codec type.
     * 
     * @return the codec type
     */
    @Override
    public short getCodecType() {
        return ByteArrayField_CODEC_TYPE;
    }

    /**
     * Hash code.
     * 
     * @return the int
     */
    @Override
    public int hashCode() {
        // Hashes the array contents to match equals, so fields holding the same bytes share a hash
        // code.
        return Arrays.hashCode(_VALUE);
    }

    /**
     * Equals.
     * 
     * @param obj
     *            the obj
     * @return true, if successful
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ByteArrayField) {
            ByteArrayField field = (ByteArrayField) obj;
            // Compares byte contents, not array identity.
            return Arrays.equals(_VALUE, field.getValue());
        }
        return false;
    }

    /**
     * Creates the byte array field.
     * 
     * @param value
     *            the value
     * @return the byte array field
     */
    public static ByteArrayField createByteArrayField(byte[] value) {
        // Null is refused here since toString reads the array length.
        if (value != null) {
            return new ByteArrayField(value);
        }
        throw new IllegalArgumentException("Null value parameter");
    }

    /**
     * Gets the value as object.
     * 
     * @return the value as object
     */
    @Override
    public Object getValueAsObject() {
        // The bytes themselves, shared rather than copied.
        return _VALUE;
    }

    /**
     * Return size nr bytes.
     * 
     * @return the string
     */
    @Override
    public String toString() {
        // Only the length is printed, for example "16 bytes".
        return new StringBuilder(String.valueOf(_VALUE.length)).append(" bytes").toString();
    }


    /**
     * Gets the value.
     * 
     * @return the value
     */
    public byte[] getValue() {
        return _VALUE;
    }
}
