package solreren.ludo.india.api.base;

/**
 * The code lets one callback tell apart several requests; ProfileRequest always passes 102.
 */
public interface Callback {
    /**
     * Receives the outcome of a request.
     *
     * @param response result of the request
     * @param code     identifies the request that produced the result
     */
    void onResult(ApiResponse response, int code);
}
