/*
 * Tests DateUtil's fix-format output and STQL date-time parsing in UTC, with and without
 * milliseconds; a string missing its seconds is rejected.
 */
package com.ixvalio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import org.junit.jupiter.api.Test;

class DateUtilTest {

    @Test
    void fixFormattingAndStqlParsingInUtc() {
        assertEquals("20231114-22:13:20.045", DateUtil.toFixString(1700000000045L));
        assertEquals(new Date(1700000000000L), DateUtil.fromSTQLDateTime("20231114-22:13:20"));
        assertEquals(new Date(1700000000045L), DateUtil.fromSTQLDateTime("20231114-22:13:20.045"));
        assertThrows(RuntimeException.class, () -> DateUtil.fromSTQLDateTime("20231114-22:13"));
    }
}
