package android.bozhou;

/**
 * Stands in for the vendor ROM's APN description that DMManager.setAPN hands to the "dm" service.
 */
public class DMApnMsg {
    public String name;
    public String apn;
    public String proxy;
    public String port;
    public String user;
    public String password;
    public String numeric;
}
