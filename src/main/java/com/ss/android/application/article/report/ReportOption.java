package com.ss.android.application.article.report;

/**
 * One reason the user may give for a report: its label and the value sent to the server.
 */
public class ReportOption {
    public String name;
    public int value;
}
