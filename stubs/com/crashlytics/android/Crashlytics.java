/* Stand-in for Crashlytics, the crash-report kit (not served by any registry): it reports nothing. */
package com.crashlytics.android;

public class Crashlytics {
}
