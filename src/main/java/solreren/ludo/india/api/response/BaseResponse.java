/*
 * Parses the common envelope fields of a server JSON reply. parse delegates to the overridable
 * parseFields, so subclasses call super and then read their own keys. Missing keys leave fields at
 * their defaults.
 */
package solreren.ludo.india.api.response;

import org.json.JSONObject;

public class BaseResponse {

    private int status;
    private String message;
    private String successCode;
    private String errorCode;
    private String errorDesc;
    private int update;

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Non-numeric text such as "1.0" throws NumberFormatException, which parseFields turns into a
     * RuntimeException.
     */
    public void setUpdate(String success) {
        this.update = Integer.parseInt(success);
    }

    public void parse(JSONObject response) {
        parseFields(response);
    }

    protected void parseFields(JSONObject response) {

        try {
            if (response.has("status")) {
                // status is read as text and then converted, so both "1" and 1 in the JSON give 1,
                // while "ok" throws.
                this.status = Integer.parseInt(response.getString("status"));
            }
            if (response.has("success_code")) {
                this.successCode = response.getString("success_code");
            }
            if (response.has("error_code")) {

                this.errorCode = response.getString("error_code");
            }
            if (response.has("error_desc")) {
                this.errorDesc = response.getString("error_desc");
            }
            if (response.has("message")) {
                this.message = response.getString("message");
            }
            if (response.has("update")) {
                setUpdate(response.getString("update"));
            }
        } catch (Exception ex) {

            // Any failure is rethrown unchecked, and fields set before the failure keep their
            // values. ProfileRequest catches this and reports status 3.
            throw new RuntimeException(ex);

        }
    }
}
