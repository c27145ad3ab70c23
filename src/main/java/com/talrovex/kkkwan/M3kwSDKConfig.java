/*
 * Holds one public, writable static switch, debugMode, off by default.
 */
package com.talrovex.kkkwan;

public class M3kwSDKConfig {
    public static boolean debugMode = false;
}
