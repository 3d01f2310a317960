/*
 * Keeps a process-wide handle to the Application and lazily builds one shared Volley queue for all
 * requests. getInstance is null until onCreate runs. addToRequestQueue tags each request and
 * applies the configured timeout.
 */
package solreren.ludo.india;

import android.app.Application;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import solreren.ludo.india.board.ServerConfig;

public class GameApplication extends Application {

    static GameApplication instance;
    private RequestQueue requestQueue;

    public static GameApplication getInstance() {
        return instance;
    }

    public<T> void addToRequestQueue(Request<T> req) {
        req.setTag("AppApplication");
        // The two zeros mean no retries and no backoff, so one timeout goes straight to the error
        // listener.
        req.setRetryPolicy(new DefaultRetryPolicy(ServerConfig.timeoutMillis, 0, 0));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Fabric.with(this, new Crashlytics());

    }
}
