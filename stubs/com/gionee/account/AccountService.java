/*
 * Stand-in for the account app's account service (com.gionee.account), the binder that its
 * GNAccountInterface bind hands out. It answers from the device's AccountManager: an account of
 * type com.gionee.account means the user has one.
 */
package com.gionee.account;

import android.accounts.AccountManager;
import android.content.Context;

import com.gionee.account.aidl.GNAccountInterface;

public class AccountService extends GNAccountInterface.Stub {
    private static final String ACCOUNT_TYPE = "com.gionee.account";
    private final Context mContext;

    public AccountService(Context context) {
        mContext = context;
    }

    @Override
    public boolean hasAccountInfo() {
        return AccountManager.get(mContext).getAccountsByType(ACCOUNT_TYPE).length > 0;
    }
}
