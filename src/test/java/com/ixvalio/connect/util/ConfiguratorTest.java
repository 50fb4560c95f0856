/*
 * Checks how Configurator turns partition CSV rows into a PartitionList, whether the rows come
 * from a classpath resource, a file or a list of lines. Every row follows HEADER's six columns.
 * The tests cover admin and matching partitions, primary and backup nodes, a row carrying both
 * roles, and rows that are refused.
 */
package com.ixvalio.connect.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvalio.connect.routed.structure.Partition;
import com.ixvalio.connect.routed.structure.PartitionList;
import com.ixvalio.util.CSVParseException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfiguratorTest {

    /**
     * Column order that every row below follows; the last column, the JMX URI, is left empty in
     * the refused rows.
     */
    private static final String HEADER = "PartitionID,Name,Role,Active,URI,JMX URI";

    @Test
    void classpathResourceGivesAdminAndMatchingPartitions() throws Exception {
        PartitionList list = Configurator.parseConfiguration("partitions.csv");
        Partition admin = list.getAdminPartition();
        assertEquals("P0", admin.getName());
        assertEquals("ADMIN", admin.getPrimaryPartitionNode().getName());
        assertEquals(2, list.getMatchingPartitions().size());
        // In this resource the admin partition is not also a matching one, unlike the two-role row
        // tested below.
        assertFalse(list.getMatchingPartitions().contains(admin));
        Partition p2 = list.getMatchingPartitions().get(1);
        assertEquals("M2", p2.getPrimaryPartitionNode().getName());
        assertTrue(p2.getPrimaryPartitionNode().isActive());
        assertEquals("M2B", p2.getBackupPartitionNode().getName());
        assertFalse(p2.getBackupPartitionNode().isActive());
        assertEquals("tcp://127.0.0.1:7104", p2.getBackupPartitionNode().getClientAdapterConfiguration().getAdapterURI());
    }

    @Test
    void fileWithBothRolesMakesOnePartitionAdminAndMatching(@TempDir Path dir) throws Exception {
        // A single row with role AM, spaces after the commas, and a quoted JMX URI that holds a
        // comma; the quotes keep that URI as one column.
        Path file = Files.writeString(dir.resolve("p.csv"), HEADER + "\nP0, N1, AM, TRUE, tcp://127.0.0.1:1, \"svc:jmx,1\"\n");
        PartitionList list = Configurator.parseConfiguration(file.toString(), null);
        // Role AM yields one Partition object that serves as both the admin partition and the
        // first matching partition.
        assertSame(list.getAdminPartition(), list.getMatchingPartitions().get(0));
        assertEquals("svc:jmx,1", list.getAdminPartition().getPrimaryPartitionNode().getServerJMXURI());
        // With a single row the partition has a primary node and no backup.
        assertNull(list.getAdminPartition().getBackupPartitionNode());
    }

    @Test
    void linesAreRefusedWhenMalformed() {
        // Partition P1 given twice, each row with role M and active, is refused.
        assertThrows(IllegalArgumentException.class, () -> Configurator.parseConfiguration(List.of(HEADER,
                "P1,M1,M,true,tcp://127.0.0.1:1,", "P1,M1B,M,true,tcp://127.0.0.1:2,"), null));
        // A second admin row under another partition ID is refused.
        assertThrows(IllegalArgumentException.class, () -> Configurator.parseConfiguration(List.of(HEADER,
                "P0,A1,A,true,tcp://127.0.0.1:1,", "P9,A2,A,true,tcp://127.0.0.1:2,"), null));
        // A row with four of the six columns fails in CSV parsing, not with
        // IllegalArgumentException.
        assertThrows(CSVParseException.class, () -> Configurator.parseConfiguration(List.of(HEADER, "P1,M1,M,true"), null));
    }
}
