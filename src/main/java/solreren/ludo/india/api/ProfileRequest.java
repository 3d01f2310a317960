/*
 * Posts the user's profile to the server's userProfile endpoint as JSON and reports the outcome to
 * a Callback with request code 102. Callers fill the body with buildRequestBody and then call
 * execute. If the base class found no network at construction, execute reports the stored
 * no-connection status without sending anything. On success the reply is parsed into a UserProfile
 * stored on the shared ApiResponse, and on failure Volley error types map to numeric statuses. The
 * body is cleared after each reply, so it must be rebuilt before another execute.
 */
package solreren.ludo.india.api;

import android.os.Build;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import solreren.ludo.india.GameApplication;
import solreren.ludo.india.R;
import solreren.ludo.india.api.base.BaseRequest;
import solreren.ludo.india.api.base.Callback;
import solreren.ludo.india.api.response.UserProfile;
import solreren.ludo.india.board.AppUtils;
import solreren.ludo.india.board.ServerConfig;
import solreren.ludo.india.prefs.GamePrefs;

public class ProfileRequest extends BaseRequest {
    public static final String TAG = ProfileRequest.class.getSimpleName();
    /**
     * Set by buildRequestBody and captured when fetchProfile builds the Volley request. It is null
     * before that and after every reply.
     */
    private JSONObject requestBody;

    public ProfileRequest(Callback callback) {
        super(callback);
        // Overrides the base URL that the base constructor's initUrl set, appending the endpoint
        // name.
        url = ServerConfig.baseUrl + "userProfile";
    }

    private void fetchProfile() {

        JsonObjectRequest profileRequest = new JsonObjectRequest(Request.Method.POST, url, requestBody,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());

                        // With no callback the reply is only logged: nothing is parsed, stored or
                        // cleared.
                        if (callback != null) {
                            if (response != null) {
                                try {

                                    // parse can throw a RuntimeException from BaseResponse, for
                                    // example when status is not numeric. That exception is caught
                                    // below.
                                    UserProfile data = new UserProfile();
                                    data.parse(response);
                                    ProfileRequest.this.response.setData(data);

                                } catch (Exception ex) {

                                    // Status 3 marks a failed parse. The error is attached and the
                                    // callback still fires. The early return keeps the success
                                    // status below from overwriting it.
                                    ProfileRequest.this.response.setStatus(3);
                                    ProfileRequest.this.response.setError(ex);
                                    ProfileRequest.this.callback.onResult(ProfileRequest.this.response, 102);
                                    requestBody = null;
                                    return;
                                }

                            }
                            // When response is null, parsing is skipped and status 1 is still
                            // reported, with data left unset.
                            requestBody = null;
                            ProfileRequest.this.response.setStatus(1);
                            ProfileRequest.this.callback.onResult(ProfileRequest.this.response, 102);

                        }
                    }
                }, 
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestBody = null;
                        // Error statuses: 2 for network or no connection, 4 for a server error, 5
                        // for a parse error, 6 for a timeout and 3 for anything else. Every case
                        // except the last also shows a toast.
                        if (error instanceof NetworkError || error instanceof NoConnectionError) {

                            ProfileRequest.this.response.setStatus(2);
                            AppUtils.showToast(context.getString(R.string.internet_connection));
                            Log.d(TAG, "NetworkError");

                        } else if (error instanceof ServerError) {

                            ProfileRequest.this.response.setStatus(4);
                            Log.d(TAG, "ServerError");
                            AppUtils.showToast("Oops! Error Sausage, we are checking, please try later.");

                        } else if (error instanceof ParseError) {
                            ProfileRequest.this.response.setStatus(5);
                            AppUtils.showToast("Oops! Error Pakoda, we are checking, please try later.");
                            Log.d(TAG, "ParseError");

                        } else if (error instanceof TimeoutError) {

                            // The application's retry policy allows no retries, so a single
                            // timeout lands here.
                            ProfileRequest.this.response.setStatus(6);
                            AppUtils.showToast("Oops! Error Tequila, we are checking, please try later.");
                            Log.d(TAG, "TimeoutError");
                        } else {
                            ProfileRequest.this.response.setStatus(3);
                        }

                        // Toasts and statuses are applied even without a callback, and the
                        // callback is only told when one exists.
                        if (callback != null) {
                            ProfileRequest.this.callback.onResult(ProfileRequest.this.response, 102);
                        }
                    }
                });

        // The request runs asynchronously, and Volley delivers both listeners on the main thread
        // after execute has returned.
        GameApplication.getInstance().addToRequestQueue(profileRequest);
    }

    public void execute() {

        // connected was fixed when this object was built and is not checked again here.
        if (connected) {
            fetchProfile();
        } else if (callback != null) {
            callback.onResult(response, 102);
        }
    }

    /**
     * JSONObject.put with a null value removes the key, so a null referral or referralFrom is
     * simply left out of the body.
     */
    public void buildRequestBody(String referral, String referralFrom) {
        JSONObject jsonRequest = new JSONObject();
        try {

            jsonRequest.put("name", GamePrefs.getUserName());
            jsonRequest.put("androidId", AppUtils.getAndroidId());
            // dateOfJoin is the current time in milliseconds at the moment the body is built.
            jsonRequest.put("dateOfJoin", System.currentTimeMillis());
            jsonRequest.put("rupee", GamePrefs.getCoins());
            jsonRequest.put("referral", referral);
            jsonRequest.put("referralFrom", referralFrom);
            jsonRequest.put("app_version", 12);
            jsonRequest.put("device", Build.BRAND + ", " + Build.MODEL);


        } catch (JSONException e) {
        }
        // If a put throws, the partly filled object is still stored and sent.
        requestBody = jsonRequest;

        Log.d(TAG, "JSONReq: " + requestBody.toString());
    }
}
