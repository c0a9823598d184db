/*
 * Static database settings: file name, version, schema path, plus a mutable oldVersion that starts
 * at -1.
 */
package com.example.fangpinhui.tools;

public class Configuration {
    public static final String DB_NAME = "test.db";
    public static final int DB_VERSION = 1;
    public static final String DB_PATH = "schema";
    public static int oldVersion = -1;
}
