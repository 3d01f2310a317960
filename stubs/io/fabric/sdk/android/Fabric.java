/* Stand-in for Fabric, the crash-report service's loader (not served by any registry): it reports nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
