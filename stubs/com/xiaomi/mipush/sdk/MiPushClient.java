// Stand-in for the push service's client: accounts, aliases and topics are kept in memory for this process.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {

    private static final List<String> accounts = new ArrayList<String>();
    private static final List<String> aliases = new ArrayList<String>();
    private static final List<String> topics = new ArrayList<String>();

    public static synchronized List<String> getAllUserAccount(Context context) {
        return new ArrayList<String>(accounts);
    }

    public static synchronized List<String> getAllAlias(Context context) {
        return new ArrayList<String>(aliases);
    }

    public static synchronized List<String> getAllTopic(Context context) {
        return new ArrayList<String>(topics);
    }

    public static synchronized void setUserAccount(Context context, String account, String category) {
        add(accounts, account);
    }

    public static synchronized void unsetUserAccount(Context context, String account, String category) {
        accounts.remove(account);
    }

    public static synchronized void setAlias(Context context, String alias, String category) {
        add(aliases, alias);
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
    }

    public static synchronized void subscribe(Context context, String topic, String category) {
        add(topics, topic);
    }

    public static synchronized void unsubscribe(Context context, String topic, String category) {
        topics.remove(topic);
    }

    /**
     * Only prints in this stub; the push SDK's clearNotification removes the notifications it has
     * shown.
     */
    public static void clearNotification(Context context) {
        System.out.println("push: notifications cleared");
    }

    /**
     * Only prints here, while the push SDK's disablePush turns push off for the app.
     */
    public static void disablePush(Context context) {
        System.out.println("push: disabled");
    }

    /**
     * Only prints here, while the push SDK's enablePush turns push back on.
     */
    public static void enablePush(Context context) {
        System.out.println("push: enabled");
    }

    private static void add(List<String> list, String value) {
        if (!list.contains(value)) {
            list.add(value);
        }
    }
}
