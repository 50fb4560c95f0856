package com.ixvalio.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a whole CSV text at construction. The first non-blank line is the header row naming the
 * columns; every later non-blank line is a data row. Values are separated by commas and trimmed;
 * a value in double quotes is kept as written, commas included, with "" standing for one quote.
 */
public class CSVParser
{
    private final Map<String, Integer> columns = new HashMap<String, Integer>();
    private final List<String[]> rows = new ArrayList<String[]>();

    /**
     * Parses a UTF-8 stream, and closes it.
     *
     * @param in the CSV text
     * @throws IOException if reading fails
     * @throws CSVParseException if the text is malformed
     */
    public CSVParser(InputStream in) throws IOException, CSVParseException
    {
        this(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /**
     * Parses the text of a reader, and closes it.
     *
     * @param in the CSV text
     * @throws IOException if reading fails
     * @throws CSVParseException if the text is malformed
     */
    public CSVParser(Reader in) throws IOException, CSVParseException
    {
        try (BufferedReader reader = new BufferedReader(in))
        {
            String[] header = null;
            String line;
            for (int lineNo = 1; (line = reader.readLine()) != null; lineNo++)
            {
                if (line.isBlank())
                {
                    continue;
                }
                String[] values = split(line, lineNo);
                if (header == null)
                {
                    header = values;
                    for (int i = 0; i < header.length; i++)
                    {
                        columns.put(header[i], i);
                    }
                }
                else if (values.length != header.length)
                {
                    throw new CSVParseException("Line " + lineNo + ": " + values.length + " values, header has "
                        + header.length);
                }
                else
                {
                    rows.add(values);
                }
            }
            if (header == null)
            {
                throw new CSVParseException("No header row");
            }
        }
    }

    private static String[] split(String line, int lineNo) throws CSVParseException
    {
        List<String> values = new ArrayList<String>();
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        boolean wasQuoted = false;
        for (int i = 0; i < line.length(); i++)
        {
            char c = line.charAt(i);
            if (quoted)
            {
                if (c != '"')
                {
                    value.append(c);
                }
                else if (i + 1 < line.length() && line.charAt(i + 1) == '"')
                {
                    value.append('"');
                    i++;
                }
                else
                {
                    quoted = false;
                }
            }
            else if (c == '"' && value.toString().isBlank())
            {
                value.setLength(0);
                quoted = wasQuoted = true;
            }
            else if (c == ',')
            {
                values.add(wasQuoted ? value.toString() : value.toString().trim());
                value.setLength(0);
                wasQuoted = false;
            }
            else if (!wasQuoted || !Character.isWhitespace(c))
            {
                value.append(c);
            }
        }
        if (quoted)
        {
            throw new CSVParseException("Line " + lineNo + ": unclosed quote");
        }
        values.add(wasQuoted ? value.toString() : value.toString().trim());
        return values.toArray(new String[0]);
    }

    /**
     * @return the number of data rows, the header row not counted
     */
    public int getRowCount()
    {
        return rows.size();
    }

    /**
     * @param row data row, from 0
     * @param column header of the column
     * @return the value, or null if no column has that header
     */
    public String getValue(int row, String column)
    {
        Integer index = columns.get(column);
        return index == null ? null : rows.get(row)[index];
    }
}
