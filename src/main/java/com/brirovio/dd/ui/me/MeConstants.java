/*
 * Holds one public, non-final static int, initially 1000.
 */
package com.brirovio.dd.ui.me;

public class MeConstants {
    public static int limit = 1000;
}
