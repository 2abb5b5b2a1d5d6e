// Stand-in for Minecraft's CrashReportCategory: named details of a crash report.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReportCategory {
    private final String title;
    private final Map<String, String> entries = new LinkedHashMap<>();

    public CrashReportCategory(String title) {
        this.title = title;
    }

    public String getTitle() { return title; }
    public Map<String, String> getEntries() { return entries; }

    public CrashReportCategory setDetail(String name, Object detail) {
        // A repeated name replaces its earlier detail here, whereas Minecraft keeps every entry in
        // a list.
        entries.put(name, String.valueOf(detail));
        return this;
    }
}
