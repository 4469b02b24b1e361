package com.brirovio.dd.data.model;

/**
 * Period of a ranking.
 */
public enum RankPeriod {
    DAILY,
    WEEKLY,
    MONTHLY
}
