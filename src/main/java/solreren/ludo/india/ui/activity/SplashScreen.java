/*
 * Serves as the app's home screen. It wires buttons to the game activities, shows coin balance and
 * rank from GamePrefs, and runs a first-launch flow. On first launch the profile dialog opens.
 * Confirming a name calls checkReferral, which sends the referral values taken from a Firebase
 * dynamic link to ProfileRequest. A UserProfile reply stores the coins and shows the joining bonus
 * dialog, and dismissing that dialog routes by the link's utm_campaign. A picked profile picture
 * is saved to MediaStore and handed to MyUploadService, whose result broadcasts this activity
 * hears between onStart and onStop.
 */
package solreren.ludo.india.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import solreren.ludo.india.R;
import solreren.ludo.india.api.ProfileRequest;
import solreren.ludo.india.api.base.ApiResponse;
import solreren.ludo.india.api.base.Callback;
import solreren.ludo.india.api.response.UserProfile;
import solreren.ludo.india.prefs.GamePrefs;
import solreren.ludo.india.board.AppUtils;
import solreren.ludo.india.service.CameraResultHelper;
import solreren.ludo.india.service.MyUploadService;
import solreren.ludo.india.snl.SplashActivity;
import solreren.ludo.india.ui.activity.oactivity.CoinOnlineGame;
import solreren.ludo.india.ui.activity.oactivity.JoinOnlineFriendActivity;
import solreren.ludo.india.ui.activity.oactivity.OnlineFriendActivity;
import solreren.ludo.india.ui.activity.oactivity.PublicOnlineActivity;

public class SplashScreen extends Activity {

    Button ludoVsCompButton;
    Button ludoMultiplayerButton;
    Button snakesLaddersButton;
    TextView coinBalanceText;
    TextView rankText;
    ImageView profileImage;
    /**
     * Reassigned on every showProfileDialog call, and touched by the upload receiver only while
     * profileDialog is showing.
     */
    ImageView dialogProfileImage;
    ImageView shareImage;
    /**
     * Kept as a field so the upload receiver can tell whether the dialog is open and refresh its
     * picture.
     */
    Dialog profileDialog;
    /**
     * Created lazily by showUploadProgress and reused for every upload.
     */
    private ProgressDialog uploadProgressDialog;

    private BroadcastReceiver uploadReceiver;

    private String logTag = "Splash";
    /**
     * Starts empty and is replaced from the dynamic link. checkReferral sends whatever value is
     * here when it runs.
     */
    private String referralCode = "";
    private String referralFrom = "";
    /**
     * dynamicLinkUri stays null when the app was not opened by a dynamic link, and the bonus
     * dialog's routing then does nothing.
     */
    private Uri pickedImageUri = null,dynamicLinkUri = null;
    /**
     * A new dialog is made on each picker launch, and onPause dismisses it once the chooser covers
     * this activity.
     */
    private ProgressDialog imageProgressDialog;
    private LinearLayout walletLayout;


    /**
     * Opens a system chooser for any image through ACTION_GET_CONTENT, and the result comes back
     * to onActivityResult under RC_TAKE_PICTURE. A failure while showing the wait dialog is
     * caught, so the chooser still opens.
     */
    private void launchImagePicker() {
        try {
            imageProgressDialog = new ProgressDialog(this);
            imageProgressDialog.setMessage("Please Wait...");
            imageProgressDialog.setTitle("Finding Images...");
            imageProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(logTag, "launchCamera");
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), RC_TAKE_PICTURE);
    }

    /**
     * Request code that links the chooser launch to the matching case in onActivityResult.
     */
    private static final int RC_TAKE_PICTURE = 1981;


    /**
     * Called only from checkReferral after a UserProfile reply. It marks first launch done before
     * anything else, so later launches skip the profile dialog and handleDynamicLink routes at
     * once. It then shows the bonus amount and picks the welcome line from existingUser.
     */
    private void showJoiningBonusDialog(int joiningBonus, boolean existingUser) {
        GamePrefs.markFirstLaunchDone();
        final Dialog dialog = new Dialog(SplashScreen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The dialog is 90% of the screen width. For example, 1080 px wide gives (int)(1080 * .90)
        // = 972 px, applied at the setLayout call below.
        int displayWidth = (int) (getResources().getDisplayMetrics().widthPixels * .90);
        dialog.setContentView(R.layout.dialog_joining_bonus);
        Button okButton = (Button) dialog.findViewById(R.id.btn_dialog_splash_ok);
        TextView msgText = (TextView) dialog.findViewById(R.id.tv_dialog_joining_coin);

        TextView welcomeText = dialog.findViewById(R.id.tv_dialog_welcome);

        msgText.setText(joiningBonus + "");


        if (existingUser)
            welcomeText.setText("Welcome back");
        else
            welcomeText.setText("Welcome");
        // checkReferral has just stored the new coin total, so the main screen's balance label is
        // refreshed here.
        coinBalanceText.setText(GamePrefs.getCoins() + "");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Back presses and outside touches do not close the dialog, so the OK button is the way to
        // reach the dismiss listener that does the routing.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // First-launch routing for a dynamic link happens here because handleDynamicLink
                // skips it while isFirstLaunch is true. Checks run in order and the first
                // substring match wins. For example, a campaign "OnlineFriendActivity" contains
                // "FriendActivity" and opens JoinOnlineFriendActivity with the link's game_number.
                // A campaign containing "SplashScreen" hits the empty branch and stays here.
                if (dynamicLinkUri != null && dynamicLinkUri.getQueryParameter("utm_campaign") != null) {
                    if (dynamicLinkUri.getQueryParameter("utm_campaign").contains("PublicOnlineActivity")) {
                        startActivity(new Intent(SplashScreen.this, PublicOnlineActivity.class));
                    } else if (dynamicLinkUri.getQueryParameter("utm_campaign").contains("FriendActivity")) {
                        startActivity(new Intent(SplashScreen.this, JoinOnlineFriendActivity.class).putExtra("game_number", dynamicLinkUri.getQueryParameter("game_number")));
                    } else if (dynamicLinkUri.getQueryParameter("utm_campaign").contains("SplashScreen")) {
                    } else if (dynamicLinkUri.getQueryParameter("utm_campaign").contains("CoinOnlineGame")) {
                        startActivity(new Intent(SplashScreen.this, CoinOnlineGame.class));
                    }
                }
            }
        });
        // Shows the dialog 300 ms later, and only if the activity is not already finishing by
        // then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing())
                    dialog.show();
            }
        }, 300);
    }

    // [START upload_from_uri]
    private void uploadImage(Uri fileUri) {
        // Stores the URI and starts MyUploadService with action "action_upload". The spinner shown
        // here is hidden by uploadReceiver when any result broadcast arrives.
        Log.d(logTag, "uploadFromUri:src:" + fileUri.toString());

        // Save the File URI
        pickedImageUri = fileUri;

        // Start MyUploadService to upload the file
        startService(new Intent(this, MyUploadService.class)
                .putExtra("extra_file_uri", fileUri)
                .setAction("action_upload"));

        // Show loading spinner
        showUploadProgress(getString(R.string.progress_uploading));
    }
    // [END upload_from_uri]

    private void showUploadProgress(String message) {
        // Built once with an indeterminate spinner, and later calls only change the message.
        if (uploadProgressDialog == null) {
            uploadProgressDialog = new ProgressDialog(this);
            uploadProgressDialog.setIndeterminate(true);
        }

        uploadProgressDialog.setMessage(message);
        uploadProgressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so the receiver can
     * call it on every broadcast.
     */
    private void hideUploadProgress() {
        if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
            uploadProgressDialog.dismiss();
        }
    }


    /**
     * Builds a new dialog on each call and replaces profileDialog. The name field is prefilled
     * from prefs. The picture comes from the saved URI, or, when none is saved and the hint was
     * shown, from AppUtils.loadPhoto keyed by ANDROID_ID.
     */
    private void showProfileDialog() {
        profileDialog = new Dialog(SplashScreen.this);
        profileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int displayWidth = (int) (getResources().getDisplayMetrics().widthPixels * .90);
        profileDialog.setContentView(R.layout.dialog_profile);
        Button okButton = (Button) profileDialog.findViewById(R.id.btn_dialog_splash_ok);
        // These locals shadow the fields of the same name, so only the dialog's labels are set
        // here and not the main screen's.
        TextView coinBalanceText = (TextView) profileDialog.findViewById(R.id.tv_dialog_coin);
        TextView rankText = (TextView) profileDialog.findViewById(R.id.tv_dialog_rank);
        TextView changeText = (TextView) profileDialog.findViewById(R.id.tv_load_profile_pic);
        final EditText nameEdit = (EditText) profileDialog.findViewById(R.id.et_dialog_name);
        dialogProfileImage = (ImageView) profileDialog.findViewById(R.id.iv_dialog_profile);
        if (!TextUtils.isEmpty(GamePrefs.getUserName())) {
            nameEdit.setText(GamePrefs.getUserName());
        }
        if (!TextUtils.isEmpty(GamePrefs.getProfileImageUri())) {
            // Clearing first makes ImageView reload even when the saved URI equals the one it
            // already shows, because it skips a repeated setImageURI with an equal URI.
            dialogProfileImage.setImageURI(null);
            Uri savedUri = Uri.parse(GamePrefs.getProfileImageUri());
            dialogProfileImage.setImageURI(savedUri);
        } else {
            if (GamePrefs.isHintShown()) {
                String ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                Bitmap bitmap = AppUtils.loadPhoto(ANDROID_ID, dialogProfileImage);
                dialogProfileImage.setImageBitmap(bitmap);
            }
        }

        rankText.setText("#Rank " + GamePrefs.getRank());
        coinBalanceText.setText(GamePrefs.getCoins() + "");
        dialogProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchImagePicker();
            }
        });
        changeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchImagePicker();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name keeps the dialog open with an error. A non-empty name is saved,
                // the dialog closes, and checkReferral runs, including when the dialog was opened
                // later from the wallet.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    nameEdit.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    return;
                } else {
                    GamePrefs.setUserName(nameEdit.getText().toString());
                    profileDialog.dismiss();
                    checkReferral();
                }

            }
        });
        profileDialog.setCancelable(false);
        profileDialog.show();
        profileDialog.getWindow().setLayout(displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sends referralCode and referralFrom as they stand at this moment. If the dynamic link has
     * not resolved yet, or there is none, the empty defaults go out. If the link lacks a
     * parameter, getQueryParameter has set it to null.
     */
    private void checkReferral() {
        ProfileRequest profileRequest = new ProfileRequest(new Callback() {
            @Override
            public void onResult(ApiResponse resp, int resultStatus) {
                // The bonus dialog opens when status is 1 and the data is a UserProfile, for a new
                // player ("Welcome") as for a returning one ("Welcome back"). Any other response
                // does nothing, so first-launch routing of a dynamic link does not happen.
                if (resp.getStatus() == 1) {
                    if (resp.getData() instanceof UserProfile) {
                        UserProfile profile = (UserProfile) resp.getData();
                        GamePrefs.setCoins(profile.getRupee());
                        showJoiningBonusDialog(profile.getRupee(), profile.isExistingUser());
                    }
                }
            }
        });
        // The body is built before execute so the request carries the referral values.
        profileRequest.buildRequestBody(referralCode, referralFrom);
        profileRequest.execute();
    }

    /**
     * Resolves the launch intent's dynamic link asynchronously. Because the listener is tied to
     * this activity, it is removed when the activity stops. The link is stored for the bonus
     * dialog, and the referral parameters are stored for checkReferral.
     */
    private void handleDynamicLink() {
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                if (pendingDynamicLinkData != null) {
                    dynamicLinkUri = pendingDynamicLinkData.getLink();
                    Log.d("MainActivity.this", "pendingDynamicLinkData : " + pendingDynamicLinkData.getLink());
                    try {
                        // These are stored before any routing, so a later failure in the routing
                        // block still leaves them set.
                        referralCode = dynamicLinkUri.getQueryParameter("utm_referral");
                        referralFrom = dynamicLinkUri.getQueryParameter("utm_referral_from");
                        // Routing runs here only after first launch is done. Otherwise it waits
                        // for the joining bonus dialog to be dismissed.
                        if (!GamePrefs.isFirstLaunch()) {
                            // A link without utm_campaign makes this call throw, and the catch
                            // below only logs it.
                            if (dynamicLinkUri.getQueryParameter("utm_campaign").contains("PublicOnlineActivity")) {
                                startActivity(new Intent(SplashScreen.this, PublicOnlineActivity.class));
                            } else if (dynamicLinkUri.getQueryParameter("utm_campaign").contains("FriendActivity")) {
                                startActivity(new Intent(SplashScreen.this, JoinOnlineFriendActivity.class).putExtra("game_number", dynamicLinkUri.getQueryParameter("game_number")));
                            } else if (dynamicLinkUri.getQueryParameter("utm_campaign").contains("SplashScreen")) {
                            } else if (dynamicLinkUri.getQueryParameter("utm_campaign").contains("CoinOnlineGame")) {
                                startActivity(new Intent(SplashScreen.this, CoinOnlineGame.class));
                            }
                        }
                    } catch (Exception exception) {
                        Log.e("FAIL", "getDynamicLink:Not Received", exception);
                    }
                } else {
                    Log.d("MainActivity.this", "pendingDynamicLinkData : null");
                }
            }
        });
    }

    /**
     * Handles only the picker's request code. A cancelled or failed pick shows the failure toast,
     * and an OK result without a data URI only logs a warning. Any exception in the chain is
     * caught and printed, so the screen stays up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Log.d(logTag, "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);

            switch (requestCode) {

                case RC_TAKE_PICTURE: {
                    if (resultCode == RESULT_OK) {
                        // Get the file uri
                        pickedImageUri = data.getData();
                        if (pickedImageUri != null) {

                            // CameraResultHelper turns the result into a bitmap, and null means
                            // the image could not be read.
                            Bitmap bitmap = CameraResultHelper.getImageFromResult(this, resultCode, data);

                            if (bitmap == null) {
                                Toast.makeText(SplashScreen.this, "Taking picture failed.", Toast.LENGTH_SHORT).show();
                            } else {
                                // Writes the bitmap into MediaStore as a new image and gets back
                                // its content URI as a string. That string is saved as the profile
                                // URI, shown, and uploaded.
                                String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "asbd", null);
                                GamePrefs.setProfileImageUri(url);
                                Uri fileUri = Uri.parse(url);
                                // Clears before setting so the same ImageView reloads even if the
                                // URI is unchanged.
                                profileImage.setImageURI(null);
                                profileImage.setImageURI(fileUri);
                                uploadImage(fileUri);
                            }

                        } else {
                            Log.w(logTag, "File URI is null");
                        }
                    } else {
                        Toast.makeText(SplashScreen.this, "Taking picture failed.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Views are bound before any GamePrefs value is shown. The receiver is created here because
     * onStart, which registers it, runs right after onCreate. handleDynamicLink comes last and its
     * result arrives later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);
        ludoVsCompButton = (Button) findViewById(R.id.btnLudoVsComp);
        ludoMultiplayerButton = (Button) findViewById(R.id.btnLudoMultiplayer);
        snakesLaddersButton = (Button) findViewById(R.id.btnSnkLad);
        coinBalanceText = (TextView) findViewById(R.id.tv_splash_coin_balance);
        shareImage = (ImageView) findViewById(R.id.ib_share);
        rankText = (TextView) findViewById(R.id.tv_splash_rank);
        profileImage = (ImageView) findViewById(R.id.iv_profile);
        walletLayout = (LinearLayout) findViewById(R.id.ll_wallet);


        // Same picture rule as the profile dialog. The saved URI wins, and otherwise loadPhoto is
        // used only once the hint was shown.
        if (!TextUtils.isEmpty(GamePrefs.getProfileImageUri())) {
            profileImage.setImageURI(null);
            Uri savedUri = Uri.parse(GamePrefs.getProfileImageUri());
            profileImage.setImageURI(savedUri);
        } else {
            if (GamePrefs.isHintShown()) {
                String ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                Bitmap bitmap = AppUtils.loadPhoto(ANDROID_ID, profileImage);
                profileImage.setImageBitmap(bitmap);
            }

        }
        ludoMultiplayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashScreen.this, LudoMainSubActivity.class);
                startActivity(intent);
            }
        });
        ludoVsCompButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashScreen.this, LudoMainSubCompActivity.class);
                startActivity(intent);
            }
        });
        snakesLaddersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashScreen.this, SplashActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_with_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashScreen.this, OnlineFriendActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_public).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashScreen.this, PublicOnlineActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_coin_match).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashScreen.this, CoinOnlineGame.class);
                startActivity(intent);
            }
        });
        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileDialog();
            }
        });
        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashScreen.this, SettingActivity.class));
            }
        });
        // The flag is cleared only in showJoiningBonusDialog, so each launch reopens the profile
        // dialog until a profile reply has succeeded.
        if (GamePrefs.isFirstLaunch()) {
            showProfileDialog();

        }
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareInvite(SplashScreen.this, 0, "SplashScreen", 0);
            }
        });

        // Any upload broadcast hides the spinner first, then the action picks the toast.
        uploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(logTag, "onReceive:" + intent);
                hideUploadProgress();

                switch (intent.getAction()) {
                    case "upload_completed":
                        // On success the dialog's picture is reloaded from the saved URI if the
                        // dialog is open. The main profileImage was already set in
                        // onActivityResult.
                        if (profileDialog != null&&profileDialog.isShowing()) {
                            dialogProfileImage.setImageURI(null);
                            Uri savedUri = Uri.parse(GamePrefs.getProfileImageUri());
                            dialogProfileImage.setImageURI(savedUri);
                        }
                        Toast.makeText(context, "Upload Successfully", Toast.LENGTH_SHORT).show();
                        break;
                    case "upload_error":
                        Toast.makeText(context, "Failed To UpLoad Retry", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        handleDynamicLink();

    }

    /**
     * The chooser pauses this activity, so the picker's wait dialog is closed here rather than
     * when a result arrives.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (imageProgressDialog != null && imageProgressDialog.isShowing()) {
            imageProgressDialog.dismiss();
        }

    }

    /**
     * Rereads coins and rank every time the screen returns to the foreground, so changes made in
     * other activities show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        coinBalanceText.setText(GamePrefs.getCoins() + "");
        rankText.setText("#Rank " + GamePrefs.getRank());
    }

    /**
     * Registration is paired with unregistering in onStop, so upload results broadcast while the
     * activity is stopped are not received.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Register receiver for upload results
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, MyUploadService.getIntentFilter());
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
    }


}
