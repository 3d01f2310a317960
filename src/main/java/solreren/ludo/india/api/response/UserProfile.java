/*
 * Extends the envelope parsing with profile fields: whether the user already existed, name, device
 * id, join date, coin balance and whether a profile was created. parse reads the base fields first
 * and then these, and every key is optional.
 */
package solreren.ludo.india.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends BaseResponse {
    private boolean existingUser;
    /**
     * dateOfJoin is kept as text; getString turns a numeric JSON value into its decimal string.
     */
    private String name,androidId,dateOfJoin;
    private int rupee;
    private boolean profileCreated;

    public void setRupee(int rupee) {
        this.rupee = rupee;
    }

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
    }

    public void setExistingUser(boolean existingUser) {
        this.existingUser = existingUser;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected void parseFields(JSONObject response) {
        // A RuntimeException from the base fields stops parsing before any profile key is read.
        super.parseFields(response);
        try {
            // On the wire the key is spelled exiting_user, and it is stored as existingUser.
            if (response.has("exiting_user")) {
                setExistingUser(response.getBoolean("exiting_user"));
            }
            if (response.has("name")) {
                setName(response.getString("name"));
            }
            if (response.has("androidId")) {
                setAndroidId(response.getString("androidId"));
            }
            if (response.has("dateOfJoin")) {
                setDateOfJoin(response.getString("dateOfJoin"));
            }
            if (response.has("rupee")) {
                // getInt also accepts a numeric string, so "50" gives 50. A non-numeric value
                // throws JSONException.
                setRupee(response.getInt("rupee"));
            }
            if (response.has("profile_create")) {
                setProfileCreated(response.getBoolean("profile_create"));
            }
        } catch (JSONException ex) {
            // A JSONException is only printed: keys parsed before it are kept, later ones stay at
            // their defaults, and parse returns normally.
            ex.printStackTrace();

        }
    }

    public void setProfileCreated(boolean profileCreated) {
        this.profileCreated = profileCreated;
    }

    public boolean isExistingUser() {
        return existingUser;
    }

    public int getRupee() {
        return rupee;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setDateOfJoin(String dateOfJoin) {
        this.dateOfJoin = dateOfJoin;
    }
}
