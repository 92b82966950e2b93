package com.gionee.account.aidl;

interface GNAccountInterface {
    boolean hasAccountInfo();
}
