/*
 * Tests the static lookups of STSystemDictionary between a monitor's long name, short name, type
 * and description, and what they give for names they don't know.
 */
package com.ixvalio.monitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixvalio.monitoring.MonitorBean.MonitorType;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class STSystemDictionaryTest {

    @Test
    void looksUpMonitorsByLongAndShortName() {
        assertEquals("cpu%", STSystemDictionary.getShortName(STSystemDictionary.CpuUsage));
        assertEquals(STSystemDictionary.GCMinorNumber, STSystemDictionary.getLongName("GCMINNB"));
        assertEquals(MonitorType.Data, STSystemDictionary.getType(STSystemDictionary.GCMinorNumber));
        assertEquals(MonitorType.AverageData, STSystemDictionary.getType(STSystemDictionary.HeapMB));
        // every monitor is registered under its own long name, with a short name no other uses
        Set<String> names = new HashSet<>();
        STSystemDictionary.getData().forEach((key, bean) -> {
            assertEquals(key, bean.getName());
            assertEquals(bean.getDescription(), STSystemDictionary.getDescription(key));
            names.add(key);
            names.add(bean.getShortName());
        });
        // Each entry adds its long and short name to the set; 36 distinct names holds for 18
        // entries with no shared name, so adding a monitor or a name clash changes this count.
        assertEquals(36, names.size());
    }

    @Test
    void unknownNamesGiveThemselvesOrNull() {
        // An unknown name comes back unchanged as its own short name and description, while the
        // type and long-name lookups give null, also for a null short name.
        assertEquals("Nope", STSystemDictionary.getShortName("Nope"));
        assertEquals("Nope", STSystemDictionary.getDescription("Nope"));
        assertNull(STSystemDictionary.getType("Nope"));
        assertNull(STSystemDictionary.getLongName("Nope"));
        assertNull(STSystemDictionary.getLongName(null));
    }
}
