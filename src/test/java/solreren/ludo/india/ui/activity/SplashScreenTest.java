/*
 * Drives the home screen against a local profile server. Before each test it writes a fixed device
 * id, installs an in-memory media store and points ServerConfig.baseUrl at a newly started
 * ProfileServer; after each test it restores the URL and stops the server. The tests cover coins
 * and rank refreshing on resume, each button's target screen, the first-launch name dialog, a
 * known device getting its wallet back, no request when offline, and picking, storing and
 * uploading a wallet picture, along with the failures that are reported. Volley replies from its
 * own threads, so waitUntil mixes real sleeps with idling the main looper.
 */
package solreren.ludo.india.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.storage.FirebaseStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import profileserver.ProfileServer;
import solreren.ludo.india.GameApplication;
import solreren.ludo.india.R;
import solreren.ludo.india.api.ProfileRequest;
import solreren.ludo.india.board.ServerConfig;
import solreren.ludo.india.prefs.GamePrefs;
import solreren.ludo.india.service.MyUploadService;
import solreren.ludo.india.snl.SplashActivity;
import solreren.ludo.india.ui.activity.oactivity.CoinOnlineGame;
import solreren.ludo.india.ui.activity.oactivity.OnlineFriendActivity;
import solreren.ludo.india.ui.activity.oactivity.PublicOnlineActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * Stored as the secure ANDROID_ID in setUp; a profile sent earlier in a test belongs to this
     * id, and the uploaded picture's storage path ends with it.
     */
    private static final String DEVICE = "splash-test-device";
    private ProfileServer server;
    private String savedBaseUrl;

    @Before
    public void setUp() throws Exception {
        Settings.Secure.putString(GameApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        // The media store authority now resolves to MediaStoreProvider, so pictures the app
        // inserts there live in memory.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        server = ProfileServer.start();
        // baseUrl is static, so it is saved here and put back in tearDown; otherwise later tests
        // would call a stopped server.
        savedBaseUrl = ServerConfig.baseUrl;
        ServerConfig.baseUrl = server.url();
    }

    @After
    public void tearDown() {
        ServerConfig.baseUrl = savedBaseUrl;
        server.stop();
    }

    @Test
    public void homeRefreshesCoinsAndRankOnResumeAndEachButtonOpensItsScreen() {
        // Marking the first launch as done keeps the name dialog from opening.
        GamePrefs.markFirstLaunchDone();
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen home = controller.get();
        // The preferences change after the screen is set up, so the new values can only appear if
        // onResume reads them again.
        GamePrefs.setCoins(40);
        GamePrefs.setRank(1200);
        controller.pause().resume();
        assertEquals("40", ((TextView) home.findViewById(R.id.tv_splash_coin_balance)).getText().toString());
        assertEquals("#Rank 1200", ((TextView) home.findViewById(R.id.tv_splash_rank)).getText().toString());

        int[] buttons = {R.id.btnLudoVsComp, R.id.btnLudoMultiplayer, R.id.btn_with_friend, R.id.btn_public,
                R.id.btn_coin_match, R.id.btnSnkLad, R.id.iv_setting};
        Class<?>[] screens = {LudoMainSubCompActivity.class, LudoMainSubActivity.class, OnlineFriendActivity.class,
                PublicOnlineActivity.class, CoinOnlineGame.class, SplashActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each check takes the started intent off the queue, so it sees only that click's
            // screen.
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void firstLaunchAsksForANameAndAKnownDeviceGetsItsWalletBack() {
        // Registers this device with the server while holding 500 coins, which returns status 1;
        // local coins are reset to 0, so the 500 later on screen can only come from the server's
        // reply.
        GamePrefs.setCoins(500);
        assertEquals(1, sendProfile());  // an earlier install of this device, known to the server
        GamePrefs.setCoins(0);

        SplashScreen home = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Dialog profile = ShadowDialog.getLatestDialog();
        assertTrue(profile.isShowing());
        EditText name = profile.findViewById(R.id.et_dialog_name);
        // An empty name is refused with an error, and the dialog stays open.
        profile.findViewById(R.id.btn_dialog_splash_ok).performClick();
        assertEquals("Please Enter", name.getError().toString());
        assertTrue(profile.isShowing());

        name.setText("Asha");
        profile.findViewById(R.id.btn_dialog_splash_ok).performClick();
        assertEquals("Asha", GamePrefs.getUserName());
        // The server's reply is awaited for up to five seconds, until a dialog other than the
        // profile dialog has opened.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != profile, 5000));
        Dialog bonus = ShadowDialog.getLatestDialog();
        assertTrue(bonus.isShowing());
        // A known device is greeted back, and the wallet's 500 coins reach the dialog, the
        // preferences and the home screen.
        assertEquals("Welcome back", ((TextView) bonus.findViewById(R.id.tv_dialog_welcome)).getText().toString());
        assertEquals("500", ((TextView) bonus.findViewById(R.id.tv_dialog_joining_coin)).getText().toString());
        assertEquals(500, GamePrefs.getCoins());
        assertEquals("500", ((TextView) home.findViewById(R.id.tv_splash_coin_balance)).getText().toString());
        assertFalse(GamePrefs.isFirstLaunch());
    }

    @Test
    public void withoutANetworkNoProfileRequestGoesOut() {
        GamePrefs.setCoins(500);
        assertEquals(1, sendProfile());
        GamePrefs.setCoins(0);
        // A null active network makes the device count as offline.
        shadowOf((ConnectivityManager) GameApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        SplashScreen home = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Dialog profile = ShadowDialog.getLatestDialog();
        ((EditText) profile.findViewById(R.id.et_dialog_name)).setText("Asha");
        profile.findViewById(R.id.btn_dialog_splash_ok).performClick();
        // A request would find the device known and open the bonus dialog.
        assertFalse(waitUntil(() -> ShadowDialog.getLatestDialog() != profile, 1500));
        // The name still closes the dialog, but the coins stay 0 and the home screen stays open.
        assertFalse(profile.isShowing());
        assertEquals(0, GamePrefs.getCoins());
        assertFalse(home.isFinishing());
    }

    @Test
    public void walletPictureIsStoredShownAndUploaded() throws Exception {
        GamePrefs.markFirstLaunchDone();
        GamePrefs.setUserName("Asha");
        GamePrefs.setCoins(120);
        GamePrefs.setRank(1010);
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen home = controller.get();
        ImageView homeImage = home.findViewById(R.id.iv_profile);
        // Kept so the test can show the picture is replaced, not just present.
        Drawable before = homeImage.getDrawable();

        home.findViewById(R.id.ll_wallet).performClick();
        Dialog profile = ShadowDialog.getLatestDialog();
        assertTrue(profile.isShowing());
        assertEquals("Asha", ((EditText) profile.findViewById(R.id.et_dialog_name)).getText().toString());
        assertEquals("#Rank 1010", ((TextView) profile.findViewById(R.id.tv_dialog_rank)).getText().toString());
        assertEquals("120", ((TextView) profile.findViewById(R.id.tv_dialog_coin)).getText().toString());

        Uri picked = Uri.parse("content://gallery.example/photos/7");
        // The picked gallery uri yields three bytes; these are the bytes that should end up in the
        // media store and then in storage.
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        pickPicture(controller, profile, R.id.iv_dialog_profile, Activity.RESULT_OK, new Intent().setData(picked));

        // The picture was copied into the media store, so the stored uri has the media store's
        // authority.
        Uri stored = Uri.parse(GamePrefs.getProfileImageUri());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getAuthority(), stored.getAuthority());
        assertNotNull(homeImage.getDrawable());
        assertNotSame(before, homeImage.getDrawable());
        // The spinner stays up until the upload service has run.
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());

        runUploadService(home);
        assertFalse(spinner.isShowing());
        assertEquals("Upload Successfully", ShadowToast.getTextOfLatestToast());
        // The bytes at the device's storage path are read back, up to 1 MiB, and must match what
        // the media store holds.
        byte[] uploaded = FirebaseStorage.getInstance().getReferenceFromUrl("gs://storage.example/photos/" + DEVICE)
                .getBytes(1024 * 1024).getResult();
        assertArrayEquals(read(home.getContentResolver().openInputStream(stored)), uploaded);
    }

    @Test
    public void aCancelledPickOrAFailedUploadIsReported() throws Exception {
        GamePrefs.markFirstLaunchDone();
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen home = controller.get();
        home.findViewById(R.id.ll_wallet).performClick();
        Dialog profile = ShadowDialog.getLatestDialog();

        // A cancelled pick is reported and leaves no picture uri stored.
        pickPicture(controller, profile, R.id.tv_load_profile_pic, Activity.RESULT_CANCELED, null);
        assertEquals("Taking picture failed.", ShadowToast.getTextOfLatestToast());
        assertEquals("", GamePrefs.getProfileImageUri());

        Uri picked = Uri.parse("content://gallery.example/photos/8");
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{4, 5}));
        pickPicture(controller, profile, R.id.tv_load_profile_pic, Activity.RESULT_OK, new Intent().setData(picked));
        // The picture leaves the media store before the upload reads it.
        home.getContentResolver().delete(Uri.parse(GamePrefs.getProfileImageUri()), null, null);
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        runUploadService(home);
        assertFalse(spinner.isShowing());
        // The upload cannot open the deleted picture; the failure closes the spinner and asks for
        // a retry.
        assertEquals("Failed To UpLoad Retry", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the picture or "change", and answers the chooser as the phone does when it comes back. */
    private static void pickPicture(ActivityController<SplashScreen> controller, Dialog profile, int view,
                                    int resultCode, Intent answer) {
        profile.findViewById(view).performClick();
        // The tap must start a chooser wrapping a GET_CONTENT request for any image type.
        ShadowActivity.IntentForResult chooser = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // The screen goes to the background and comes back as it would around the chooser; the
        // result is delivered between restart and resume, and idling then runs the work it posts.
        controller.pause().stop().restart();
        shadowOf(controller.get()).receiveResult(chooser.intent, resultCode, answer);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the upload the screen asked for, as the phone would start the service. */
    private static void runUploadService(Activity home) {
        Intent upload = shadowOf(home).getNextStartedService();
        assertEquals(MyUploadService.class.getName(), upload.getComponent().getClassName());
        // Starts the command with no flags and start id 1, as the first start would, then idles so
        // the upload's callbacks on the main looper run.
        Robolectric.buildService(MyUploadService.class, upload).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends this device's profile as the app does and gives the status the callback got. */
    private static int sendProfile() {
        // A one-element array so the lambda can write the status; -1 means no answer yet.
        final int[] status = {-1};
        ProfileRequest request = new ProfileRequest((response, code) -> status[0] = response.getStatus());
        request.buildRequestBody("", "");
        request.execute();
        assertTrue(waitUntil(() -> status[0] != -1, 5000));
        return status[0];
    }

    /** Volley answers on the main looper from its own threads: idle it (and its clock) until done or the time is up. */
    private static boolean waitUntil(BooleanSupplier done, long millis) {
        // The deadline uses wall time because Volley's threads run in real time. Each loop moves
        // the looper's clock 10 ms and sleeps 10 real ms to give those threads a chance to post.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more, so an answer that arrives on the last loop still counts.
        return done.getAsBoolean();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Reads single bytes until read returns -1 at the end of the stream.
        for (int b; (b = in.read()) >= 0; ) {
            bytes.write(b);
        }
        in.close();
        return bytes.toByteArray();
    }

    /**
     * Plays the phone's media store: each inserted image keeps its bytes here, written and read
     * through the content resolver's streams for its uri; a deleted one can't be opened.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Each inserted image's bytes, keyed by the uri insert returned.
         */
        private final Map<Uri, ByteArrayOutputStream> images = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id is the count plus one, so the first insert gets id 1 and the second id 2.
            Uri image = ContentUris.withAppendedId(uri, images.size() + 1);
            images.put(image, new ByteArrayOutputStream());
            ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
            // The output supplier hands back the same stream every time, so writes add up. The
            // input supplier copies the bytes written so far and gives null once the image is
            // deleted, which makes opening it fail.
            resolver.registerOutputStreamSupplier(image, () -> images.get(image));
            resolver.registerInputStreamSupplier(image, () -> images.containsKey(image)
                    ? new ByteArrayInputStream(images.get(image).toByteArray()) : null);
            return image;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Reports one row changed only for an image that is held.
            return images.containsKey(uri) ? 1 : 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return images.remove(uri) != null ? 1 : 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri here reports the JPEG type.
            return "image/jpeg";
        }
    }
}
