package com.ixvalio.util;

/**
 * Thrown when a CSV text is malformed: no header row, an unclosed quote, or a row whose number of
 * values differs from the header's.
 */
public class CSVParseException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message what is wrong and on which line
     */
    public CSVParseException(String message)
    {
        super(message);
    }
}
