// Stand-in for the YYH (appchina) user SDK's account-centre listener (account changes from its toolbar).
package com.appchina.usersdk;

public interface AccountCenterListener {
    void onLogout();

    void onChangeAccount(Account oldAccount, Account newAccount);
}
