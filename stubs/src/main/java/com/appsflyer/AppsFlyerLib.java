// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib), not served: attribution analytics is a host
// not rebuilt here. It keeps the customer user id the app sets (readable back) and sends nothing.
package com.appsflyer;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private volatile String customerUserId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    protected AppsFlyerLib() {
    }

    /** The app's own id for the user, attached to later events. */
    public void setCustomerUserId(String id) {
        this.customerUserId = id;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }
}
