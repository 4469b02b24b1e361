package com.brirovio.dd.data.model;

/**
 * What a report is about, as the report request names it.
 */
public enum ReportType {
    user
}
