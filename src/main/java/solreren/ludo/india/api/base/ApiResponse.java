/*
 * Mutable result shared between a request and its callback. It holds a numeric status (0 until
 * set), a message, parsed data and any caught error.
 */
package solreren.ludo.india.api.base;

public final class ApiResponse {
    int status = 0;
    String message = "";
    /**
     * Untyped, so callers cast it: ProfileRequest stores a UserProfile here.
     */
    Object data;

    Exception error = null;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setError(Exception error) {
        this.error = error;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMessage(String message) {

        this.message = message;
    }

    public Object getData() {
        return data;
    }

}
