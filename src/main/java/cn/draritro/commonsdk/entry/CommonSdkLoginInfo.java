/*
 * Holds no data; login and switchAccount pass it along without reading it.
 */
package cn.draritro.commonsdk.entry;

public class CommonSdkLoginInfo {
}
