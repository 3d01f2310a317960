/*
 * Checks invite links: a screen's share button puts a short link in a chooser message, and opening
 * that link on another phone goes through the splash screen to the screen the link names. share
 * presses a button and takes the link from the message's last line. open resolves a tapped link
 * through the package manager and starts the splash screen with it. welcome answers the
 * first-launch profile dialog. The first-launch tests point ServerConfig.baseUrl at a local
 * ProfileServer, stopped in finally, and waitFor keeps the main looper running while that server
 * answers on its own thread.
 */
package solreren.ludo.india.ui.activity.oactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import profileserver.ProfileServer;
import solreren.ludo.india.R;
import solreren.ludo.india.board.ServerConfig;
import solreren.ludo.india.prefs.GamePrefs;
import solreren.ludo.india.ui.activity.SplashScreen;
import solreren.ludo.india.ui.activity.gactivity.LudoOnlineActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solreren.ludo.india.ui.activity.oactivity.Devices.idle;
import static solreren.ludo.india.ui.activity.oactivity.Devices.next;
import static solreren.ludo.india.ui.activity.oactivity.Devices.use;

@RunWith(RobolectricTestRunner.class)
public class InviteLinkTest {

    @Before
    public void emptyServer() {
        // Every node a shared link can lead into is emptied, and each test starts with a saved
        // name and 100 coins.
        Devices.clear("sessions", "public_room", "public_room3", "games");
        GamePrefs.setUserName("Asha");
        GamePrefs.setCoins(100);
    }

    /** The short link in the message the share chooser offers. */
    private static Uri share(Activity screen, int button) {
        screen.findViewById(button).performClick();
        idle();
        // The share button starts a chooser, and the message it wraps sits under EXTRA_INTENT as
        // EXTRA_TEXT.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The link is whatever follows the last newline. A message with no newline is taken whole,
        // since lastIndexOf gives −1 and substring then starts at 0.
        Uri link = Uri.parse(text.substring(text.lastIndexOf('\n') + 1));
        assertTrue(text, link.toString().matches("https://invite\\.example/\\w+"));
        return link;
    }

    /** Lets the main looper run while the profile server answers on its own thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, each sleeping 50 ms of real time and then running 100 ms of looper
        // time, so about 5 s in all. It returns early once done holds, and returns silently if it
        // never does, leaving the following assertions to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Opens the link as a tapped link opens: the activity the package manager resolves it to. */
    private static void open(Uri link) {
        Intent tapped = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(tapped, PackageManager.MATCH_DEFAULT_ONLY);
        // The tap must resolve to SplashScreen, so the manifest's link filter is part of what each
        // test checks.
        assertEquals(SplashScreen.class.getName(), app.activityInfo.name);
        Robolectric.buildActivity(SplashScreen.class, tapped).setup();
        idle();
    }

    /** Names the player in the first launch's profile dialog; returns the bonus dialog that follows. */
    private static Dialog welcome(String name) throws InterruptedException {
        Dialog profile = ShadowDialog.getLatestDialog();
        ((EditText) profile.findViewById(R.id.et_dialog_name)).setText(name);
        profile.findViewById(R.id.btn_dialog_splash_ok).performClick();
        // The bonus dialog appears only after the profile server answers, so the wait ends when a
        // dialog newer than the profile one is shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != profile);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aFriendOpensTheSharedCodeAndJoins() {
        // Marking the first launch done skips the profile dialog, so the link leads straight to
        // its screen.
        GamePrefs.markFirstLaunchDone();
        use("phone-a");
        ActivityController<StartOnlineFriendActivity> starter = Robolectric.buildActivity(StartOnlineFriendActivity.class).setup();
        idle();
        String code = ((TextView) starter.get().findViewById(R.id.code_text)).getText().toString();
        Uri link = share(starter.get(), R.id.share_btn);

        use("phone-b");
        open(link);
        Intent join = next();
        assertEquals(JoinOnlineFriendActivity.class.getName(), join.getComponent().getClassName());
        JoinOnlineFriendActivity joiner = Robolectric.buildActivity(JoinOnlineFriendActivity.class, join).setup().get();
        // One second of looper time lets the join screen fill the code from the link and submit it
        // with no click, so both game screens start here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(code, ((EditText) joiner.findViewById(R.id.code_edittext)).getText().toString());
        // As with typed codes, the starter's game is started last and so comes off first.
        Intent starterGame = next();
        Intent joinerGame = next();
        starter.pause().stop().destroy();
        assertEquals(LudoOnlineActivity.class.getName(), joinerGame.getComponent().getClassName());
        assertEquals(code, joinerGame.getStringExtra("session_code"));
        assertEquals(3, joinerGame.getIntExtra("my_player", 0));
        assertEquals(1, starterGame.getIntExtra("my_player", 0));
    }

    @Test
    public void eachShareButtonsCampaignOpensItsScreen() {
        GamePrefs.markFirstLaunchDone();
        use("phone-a");
        Uri home = share(Robolectric.buildActivity(SplashScreen.class).setup().get(), R.id.ib_share);
        ActivityController<PublicOnlineActivity> waiting = Robolectric.buildActivity(PublicOnlineActivity.class).setup();
        idle();
        Uri publicMatch = share(waiting.get(), R.id.share_btn);
        // Each matchmaking screen is destroyed after sharing, so its room is given up before the
        // next screen is built.
        waiting.pause().stop().destroy();
        ActivityController<CoinOnlineGame> betting = Robolectric.buildActivity(CoinOnlineGame.class).setup();
        Dialog bet = ShadowDialog.getLatestDialog();
        ((EditText) bet.findViewById(R.id.et_dialog_bit_coin)).setText("10");
        bet.findViewById(R.id.btn_dialog_bit_ok).performClick();
        // The bet is placed and its room write allowed to land before the coin screen's share
        // button is pressed.
        idle();
        Uri coinMatch = share(betting.get(), R.id.share_btn);
        betting.pause().stop().destroy();

        use("phone-b");
        open(home);
        // The home link opens the splash screen only, and no further screen starts.
        assertNull(next());
        open(publicMatch);
        assertEquals(PublicOnlineActivity.class.getName(), next().getComponent().getClassName());
        open(coinMatch);
        assertEquals(CoinOnlineGame.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void onANewPlayersFirstLaunchTheLinkWaitsForTheWelcomeAndItsReferralIsSent() throws Exception {
        ProfileServer server = ProfileServer.start();
        // The base URL is set before any screen runs, so the profile request from phone-b's first
        // launch reaches this server.
        ServerConfig.baseUrl = server.url();
        try {
            use("phone-a");
            ActivityController<PublicOnlineActivity> waiting = Robolectric.buildActivity(PublicOnlineActivity.class).setup();
            idle();
            Uri link = share(waiting.get(), R.id.share_btn);
            waiting.pause().stop().destroy();

            // phone-b's first launch: a new player, whose profile the server creates.
            use("phone-b");
            // Without markFirstLaunchDone this is a first launch, and the link's screen is held
            // back until the welcome is answered.
            open(link);
            Dialog bonus = welcome("Ravi");
            assertEquals("Welcome", ((TextView) bonus.findViewById(R.id.tv_dialog_welcome)).getText().toString());
            assertEquals("100", ((TextView) bonus.findViewById(R.id.tv_dialog_joining_coin)).getText().toString());
            assertEquals(100, GamePrefs.getCoins());
            assertFalse(GamePrefs.isFirstLaunch());
            // While the bonus dialog is open, the link has started nothing; closing it starts the
            // public match screen.
            assertNull(next());
            bonus.findViewById(R.id.btn_dialog_splash_ok).performClick();
            idle();
            assertEquals(PublicOnlineActivity.class.getName(), next().getComponent().getClassName());

            // The body ProfileRequest sent, as it logs it.
            String logged = ShadowLog.getLogsForTag("ProfileRequest").stream().filter(log -> log.msg.startsWith("JSONReq")).reduce((a, b) -> b).get().msg;
            JSONObject body = new JSONObject(logged.substring(logged.indexOf('{')));
            // The referral is the sharer's ANDROID_ID, carried inside the link from phone-a into
            // phone-b's profile request.
            assertEquals("phone-a", body.getString("referral"));
            assertEquals("solreren.ludo.india", body.getString("referralFrom"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFirstLaunchLinkWithoutACampaignLeavesThePlayerHomeAfterTheWelcome() throws Exception {
        ProfileServer server = ProfileServer.start();
        ServerConfig.baseUrl = server.url();
        try {
            use("phone-c");
            // The link wraps a store link whose query carries a referral but names no screen to
            // open.
            open(Uri.parse("https://invite.example/?link=" + Uri.encode("https://play.google.com/store/apps/details?id=solreren.ludo.india&utm_referral=phone-a")));
            Dialog bonus = welcome("Chitra");
            bonus.findViewById(R.id.btn_dialog_splash_ok).performClick();
            idle();
            assertFalse(bonus.isShowing());
            // After the welcome, the dialog closes and no screen follows, so the player stays on
            // the splash screen.
            assertNull(next());
        } finally {
            server.stop();
        }
    }
}
