/* Stand-in for the Domob ad SDK (a vendor jar, not served): only the members the app calls. */
package cn.domob.android.ads;

public class AdManager {
    public enum ErrorCode {
        NO_FILL
    }
}
