/*
 * Shared state for API requests: the callback, the application context, the URL and one
 * ApiResponse per request. The constructor checks connectivity once, recording status 2 and a
 * message when offline. It then sets the URL to the server base so subclasses can extend it.
 */
package solreren.ludo.india.api.base;

import android.content.Context;

import solreren.ludo.india.GameApplication;
import solreren.ludo.india.R;
import solreren.ludo.india.board.AppUtils;
import solreren.ludo.india.board.ServerConfig;

public abstract class BaseRequest {
    protected Callback callback;
    /**
     * Read from GameApplication at construction, so no request can be built before the
     * Application's onCreate runs.
     */
    protected Context context = GameApplication.getInstance().getApplicationContext();
    protected String url;
    protected boolean connected;
    protected ApiResponse response;

    protected void checkConnection() {
        if (!AppUtils.isNetworkAvailable(context)) {
            connected = false;
            response.setStatus(2);
            response.setMessage(context.getResources().getString(R.string.internet_connection));
        } else {
            connected = true;
        }
    }

    public BaseRequest(Callback callback) {
        this.callback = callback;
        this.response = new ApiResponse();
        // response must already exist here because checkConnection writes to it when offline.
        checkConnection();
        initUrl();
    }

    private void initUrl() {
        url = ServerConfig.baseUrl;
    }
}
