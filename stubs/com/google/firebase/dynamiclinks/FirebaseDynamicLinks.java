/*
 * Stand-in for Firebase dynamic links (not served by any registry): no link service is reached.
 * Long links are built on the given domain around the deep link, short links are made from them
 * and kept for the life of the process, and both resolve back to the deep link.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    /** Short link to the long link it was made from. */
    final Map<String, Uri> shortLinks = new HashMap<>();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /** Data only for an intent that opens a long or a short link; else null data. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        Uri longLink;
        synchronized (this) {
            longLink = data == null ? null : shortLinks.containsKey(data.toString()) ? shortLinks.get(data.toString()) : data;
        }
        String deepLink = longLink == null || !longLink.isHierarchical() ? null : longLink.getQueryParameter("link");
        return Tasks.forResult(deepLink == null ? null : new PendingDynamicLinkData(Uri.parse(deepLink)));
    }
}
