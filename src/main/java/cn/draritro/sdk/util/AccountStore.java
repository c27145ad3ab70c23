/*
 * Keeps a list of saved logins for each file path, with the most recently saved first. The list
 * lives in memory and the whole file is rewritten after every change. getInstance hands out one
 * shared store per path, and the constructor parses the file only once, so later reads come from
 * memory. Each field goes through CipherUtil before writing and after reading; records are joined
 * with ';' and fields with ','.
 */
package cn.draritro.sdk.util;

import android.content.Context;

import cn.draritro.sdk.entry.SavedAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 保存在文件中的账号列表, 最近登录的在前; 每行一条 "账号,密码,token" (各项编码)
 */
public class AccountStore {
    /**
     * Cache of stores keyed by path; getInstance is synchronized, so two callers never build two
     * stores for one path.
     */
    private static HashMap<String, AccountStore> instances = new HashMap<String, AccountStore>();
    private final String path;
    private final ArrayList<SavedAccount> records = new ArrayList<SavedAccount>();

    private AccountStore(String path) {
        this.path = path;
        String content = new File(path).exists() ? SdStorage.readFileContent(path) : null;
        if (content != null) {
            for (String line : content.split(";")) {
                // The -1 limit keeps trailing empty fields, so a record with an empty token still
                // yields three parts; the empty piece after the final ';' yields one part and is
                // skipped.
                String[] f = line.split(",", -1);
                if (f.length == 3) {
                    SavedAccount record = new SavedAccount(dec(f[0]), dec(f[1]));
                    record.setToken(dec(f[2]));
                    records.add(record);
                }
            }
        }
    }

    public static synchronized AccountStore getInstance(String path) {
        AccountStore store = instances.get(path);
        if (store == null) {
            store = new AccountStore(path);
            instances.put(path, store);
        }
        return store;
    }

    private static String enc(String s) {
        return new CipherUtil().encode(s == null ? "" : s, "");
    }

    private static String dec(String s) {
        return new CipherUtil().decode(s, "");
    }

    private void save() {
        StringBuilder sb = new StringBuilder();
        for (SavedAccount r : records) {
            sb.append(enc(r.getUserName())).append(',').append(enc(r.getPassword())).append(',').append(enc(r.getToken())).append(';');
        }
        SdStorage.writeFileContent(sb.toString(), path);
    }

    public synchronized void saveRecord(SavedAccount record, Context context) {
        // Dropping every entry with the same name first keeps each name listed once, and re-saving
        // an existing name moves it to the front.
        removeRecord(record, context);
        records.add(0, record);
        save();
    }

    public synchronized void removeRecord(SavedAccount record, Context context) {
        // Walks backwards so a removal does not shift entries not yet checked; names are compared
        // through String.valueOf, so two null names also match.
        for (int i = records.size() - 1; i >= 0; i--) {
            if (String.valueOf(records.get(i).getUserName()).equals(String.valueOf(record.getUserName()))) {
                records.remove(i);
            }
        }
        save();
    }

    public SavedAccount loadFirstRecord(Context context) {
        return records.isEmpty() ? null : records.get(0);
    }

    public SavedAccount loadFirstRecordStandalone(Context context) {
        return loadFirstRecord(context);
    }

    /** 一份副本: 调用方删除时既删存储也删自己的列表 */
    public ArrayList getRecords() {
        return new ArrayList<SavedAccount>(records);
    }
}
