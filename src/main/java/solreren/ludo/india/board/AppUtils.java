/*
 * Static helpers for the game: loading a stored photo into an ImageView, number conversion, short
 * "time since" texts, toasts through the GameApplication instance, an invite link shared through a
 * chooser, a network check, a die roll, an array search and the device's Android ID. Most methods
 * stand alone. shareInvite puts getAndroidId's value into its link. The Firebase calls in
 * loadPhoto and shareInvite deliver their results later on listeners, not as return values. Two
 * static fields keep the last network info and the last downloaded bitmap between calls.
 */
package solreren.ludo.india.board;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.storage.FirebaseStorage;

import java.util.Random;

import solreren.ludo.india.GameApplication;

public class AppUtils {

    /**
     * Written by isNetworkAvailable on each call and kept afterwards.
     */
    private static NetworkInfo activeNetwork;

    /**
     * Shared by every loadPhoto call, so loads that overlap overwrite each other's result.
     */
    private static Bitmap downloadedBitmap;

    public static Bitmap loadPhoto (String photoName, final ImageView photoView) {
        // Cleared first so a bitmap from an earlier load is not returned by this call.
        downloadedBitmap = null;
        // Downloads are capped at 1 MiB (1,048,576 bytes). A larger file fails, and the failure is
        // ignored. The download completes later, so the photo is put into photoView then, and
        // the bitmap returned here is null until it has.
        FirebaseStorage.getInstance().getReferenceFromUrl("gs://storage.example/photos/" + photoName).getBytes(1024*1024)
                .addOnSuccessListener(new OnSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        // decodeByteArray returns null for bytes it cannot decode, and the view is
                        // then set to show no image.
                        downloadedBitmap = BitmapFactory.decodeByteArray(bytes, 0,
                                bytes.length);
                        // Task listeners added without an executor run on the main thread, so the
                        // view can be updated here directly.
                        photoView.setImageBitmap(downloadedBitmap);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
            }
        });
        return downloadedBitmap;
    }

    /**
     * Returns null for null, for types other than Number or String, and for text that does not
     * parse.
     */
    public static Integer toInteger(Object value) {
        Integer intValue = null;
        if (value instanceof Integer) {
            intValue = (Integer)value;
        } else if (value instanceof Number) {
            // Other Number types are narrowed: 7.9 gives 7, and a Long outside the int range
            // wraps.
            intValue = ((Number)value).intValue();
        } else if (value instanceof String) {
            try {
                // Text is parsed as a double and then cast, so "3.9" gives 3, "-2.7" gives -2,
                // "NaN" gives 0 and a huge value saturates at Integer.MAX_VALUE.
                intValue = (int)Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                // not a number, result stays null
            }
        }
        return intValue;
    }

    /**
     * Whole seconds since timeInMilli, truncated. Up to 60 seconds is shown in seconds and
     * anything more in whole minutes, so 125,000 ms gives "2 Min ago", 60,000 ms gives "60 sec
     * ago" and two hours gives "120 Min ago". A time in the future gives a negative second count.
     */
    public static String timeAgo(long timeInMilli) {
        String time = "";
        long currentTime = System.currentTimeMillis();
        long timeSp = (currentTime - timeInMilli)/ 1000;
        if(timeSp >60){
            timeSp = timeSp/60;
            time = timeSp+" Min ago";
        }else{
            time = timeSp+" sec ago";
        }
        return time;
    }


    /**
     * Uses the application context, so no activity is needed, but the GameApplication instance
     * must exist.
     */
    public static void showToast(String string) {
        Toast.makeText(GameApplication.getInstance().getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }

    public static void showLudoToast() {
        Toast.makeText(GameApplication.getInstance(), "Click On LUDO", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a long dynamic link carrying the game number, coin, balance and this device's Android
     * ID, then asks the service to shorten it. The share chooser opens only after shortening
     * succeeds. A failure is just logged, so the user sees nothing, and exceptions thrown while
     * building are printed.
     */
    public static void shareInvite(final Activity activity, int gameNumber, String coin, int balCoin) {


        try {
            DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance()
                    .createDynamicLink()
                    .setLink(Uri.parse("https://play.google.com/store/apps/details?id=solreren.ludo.india&game_number=" + gameNumber + "&utm_campaign=" + coin + "&utm_coin=" + balCoin + "&utm_referral=" + getAndroidId() + "&utm_referral_from=solreren.ludo.india"))
                    .setDynamicLinkDomain("invite.example")
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("solreren.ludo.india").build())
                    .buildDynamicLink();
            Uri dynamicLinkUri = dynamicLink.getUri();
            Log.e("DL",dynamicLink.getUri().toString());
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLongLink(dynamicLinkUri)
                    .buildShortDynamicLink()
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.e("SL COMPLETED",""+e);
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                        @Override
                        public void onSuccess(ShortDynamicLink result) {

                            // The type is text/html while the extras are plain text; the chooser
                            // lists the apps that accept this intent.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/html");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Your Friend Invite you to LUDO Game");
                            intent.putExtra(Intent.EXTRA_TEXT, "Hi \n" + "Your friend Invite you for the Ludo Game. Click the URL and Join him/her\n" + result.getShortLink().toString());
                            activity.startActivity(Intent.createChooser(intent, "Share"));
                        }
                    })
                    .addOnCompleteListener(activity,new OnCompleteListener<ShortDynamicLink>() {
                        // Registered with the activity so it is removed when the activity stops;
                        // it does nothing.
                        @Override
                        public void onComplete(Task<ShortDynamicLink> task) {

                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True only when the active network is non-null, connected and available. A missing service or
     * any other exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isNetworkAvailable = false;
        try {
            ConnectivityManager con_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = con_manager.getActiveNetworkInfo();
            if (activeNetwork != null && (activeNetwork.isConnected()) && activeNetwork.isAvailable()) {
                isNetworkAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNetworkAvailable;
    }

    /**
     * nextInt(6) gives 0 to 5, so results run from 1 to 6; a new Random is made on each call.
     */
    public static int rollDice() {
        Random random = new Random();
        return random.nextInt(6) + 1;
    }

    /**
     * Linear search that stops at the first match. An empty array gives false, and a null array
     * throws NullPointerException.
     */
    public static boolean containsValue(int[] currentDice, int i) {
        boolean isContains = false;
        for (int c : currentDice) {
            if (i == c) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * shareInvite puts this value into the invite link as the referral.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(GameApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Splits the time since startDate into days, hours, minutes and seconds and lists only the
     * parts above zero, each followed by a comma and a space. Example: 90,061,000 ms gives "1
     * Days, 1 Hours, 1 Min, 1 Sec, ". Days are taken modulo 30, so 31 days shows as 1. Under one
     * second, or with a start in the future, no part is positive and " Just Now" is returned.
     */
    public static String formatElapsed(long startDate) {
        long different = System.currentTimeMillis() - startDate;
        String elapsedTime="";
        int seconds = (int) (different / 1000) % 60;
        int minutes = (int) ((different / (1000 * 60)) % 60);
        int hh = (int) ((different / (1000 * 60 * 60)) % 24);
        int dd = (int) ((different / (1000 * 60 * 60 * 24)) % 30);

        if (dd > 0) {
            elapsedTime += (dd + " Days, ");
        }
        if (hh > 0) {
            elapsedTime += (hh + " Hours, ");
        }
        if (minutes > 0) {
            elapsedTime += (minutes + " Min, ");
        }
        if (seconds > 0) {
            elapsedTime += (seconds + " Sec, ");
        }
        if (TextUtils.isEmpty(elapsedTime)) {
            elapsedTime=" Just Now";
        }
        return elapsedTime;
    }
}
