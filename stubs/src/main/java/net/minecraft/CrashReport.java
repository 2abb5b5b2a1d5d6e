// Stand-in for Minecraft's CrashReport: a titled exception with detail categories.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class CrashReport {
    private final String title;
    private final Throwable exception;
    private final List<CrashReportCategory> details = new ArrayList<>();

    public CrashReport(String title, Throwable exception) {
        this.title = title;
        this.exception = exception;
    }

    public String getTitle() { return title; }
    public Throwable getException() { return exception; }
    /**
     * This returns the category list itself, whereas Minecraft's getDetails returns the formatted
     * details as a String.
     */
    public List<CrashReportCategory> getDetails() { return details; }

    public CrashReportCategory addCategory(String name) {
        CrashReportCategory category = new CrashReportCategory(name);
        details.add(category);
        return category;
    }
}
