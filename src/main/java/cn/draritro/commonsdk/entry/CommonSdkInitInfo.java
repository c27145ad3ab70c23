/*
 * Start-up options read by initCommonSdk and the channel's init.
 */
package cn.draritro.commonsdk.entry;

public class CommonSdkInitInfo {
    /**
     * KkkSdk passes this to the account SDK's init info together with its channel and game ids.
     */
    private boolean landScape;
    private int location;
    private int rate;
    private String productName;
    /**
     * Read before init and applied through setDebug, so logging is already set while the channel
     * initialises.
     */
    private boolean debug;

    public boolean isLandScape() {
        return landScape;
    }

    public void setLandScape(boolean landScape) {
        this.landScape = landScape;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
