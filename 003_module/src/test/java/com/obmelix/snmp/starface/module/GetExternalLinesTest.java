package com.obmelix.snmp.starface.module;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import stubs.StarfaceHost;

class GetExternalLinesTest {
    @Test
    void listsLinesWithLinkedStateAndConnectLinesOnlyWhileOn() throws Exception {
        // Each entry is name:state with an optional ":connect"; a connect line shows only while it
        // is on, so "Connect B" is left out.
        GetExternalLines function = new GetExternalLines();
        function.execute(StarfaceHost.load(new File("../stubs/starface.properties"),
                "lines", "Telekom:on, Backup:off, Connect A:on:connect, Connect B:off:connect"));

        Map<String, Boolean> expected = new TreeMap<>();
        expected.put("Telekom", true);
        expected.put("Backup", false);
        expected.put("Connect A", true);
        assertEquals(expected, function.externalLines);
    }
}
