package solreren.ludo.india.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class CameraResultHelper {

    /**
     * Decodes the picture an image chooser returned. A cancelled pick, a missing picture or one
     * that does not decode gives null.
     */
    public static Bitmap getImageFromResult(Activity activity, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(data.getData());
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // the picture has been read already
                }
            }
        }
    }
}
