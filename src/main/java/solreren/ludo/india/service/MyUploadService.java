/*
 * Reads the picture behind the start intent's URI fully into memory, sends those bytes as one
 * upload, and reports the outcome as a local broadcast before stopping for that start request.
 * onStartCommand drives each request. read fills the byte array first, and every outcome ends in
 * finish, which broadcasts and then calls stopSelf with the request's start id: a read failure, a
 * failed upload or a successful one. getIntentFilter gives receivers the same two actions that
 * finish sends.
 */
package solreren.ludo.india.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import solreren.ludo.india.board.AppUtils;

/**
 * Uploads the profile picture given as "extra_file_uri" to storage under photos/ANDROID_ID, where
 * AppUtils.loadPhoto reads it back, and announces "upload_completed" or "upload_error" through
 * LocalBroadcastManager.
 */
public class MyUploadService extends Service {
    private static final String TAG = "MyUploadService";

    /**
     * Receivers register with this filter to hear either outcome, so its two action strings must
     * match the ones passed to finish.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("upload_completed");
        filter.addAction("upload_error");
        return filter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; work arrives only through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or any other action is ignored and no broadcast is sent.
        if (intent != null && "action_upload".equals(intent.getAction())) {
            Uri fileUri = intent.getParcelableExtra("extra_file_uri");
            try {
                // read runs here, before putBytes is called, so a file that cannot be read never
                // starts an upload.
                FirebaseStorage.getInstance()
                        .getReferenceFromUrl("gs://storage.example/photos/" + AppUtils.getAndroidId())
                        .putBytes(read(fileUri))
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // The listeners run after onStartCommand has returned, so each one
                                // keeps its own request's startId.
                                finish("upload_completed", startId);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.w(TAG, "upload failed", e);
                                finish("upload_error", startId);
                            }
                        });
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "can't read " + fileUri, e);
                finish("upload_error", startId);
            }
        }
        // If the process is killed, the request is not delivered again.
        return START_NOT_STICKY;
    }

    private byte[] read(Uri fileUri) throws IOException {
        // openInputStream can return null, so that case is turned into an IOException and reported
        // through the same catch.
        InputStream in = getContentResolver().openInputStream(fileUri);
        if (in == null) {
            throw new IOException("Nothing to read at " + fileUri);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, and that stops the copy.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            // The stream is closed even when copying throws.
            in.close();
        }
    }

    private void finish(String action, int startId) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
        // stopSelf(startId) stops the service only if no later start request has arrived, so a
        // newer upload keeps it running until its own finish.
        stopSelf(startId);
    }
}
