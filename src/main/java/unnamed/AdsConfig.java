/*
 * Holds the ad settings that Gson fills from the server's JSON.
 */
package unnamed;

import java.util.Date;

public class AdsConfig {
    public int versionActual;
    public int ultVersionObl;
    public String URL_Ads;
    public Date PubliFechaMod;
    public int aplicacion;
}
