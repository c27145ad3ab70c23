// Stand-in for the iapppay billing SDK's pay result callback.
package com.iapppay.mpay.ifmgr;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String signValue, String resultInfo);
}
