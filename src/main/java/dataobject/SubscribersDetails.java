/*
 * Holds one subscriber record linking an analyst and a subscriber, with a name, subscription
 * dates, an active flag, a status text and a flag for suggestion by the analyst. fromJSON fills
 * every field through the inherited read helpers, mapping subscriber_name to name and
 * subscribed_date to from_date.
 */
package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribersDetails extends BaseDataObject
{
    int id;
    int analyst_id;
    int subscriber_id;
    String name;
    String from_date;
    boolean is_active;
    String to_date;
    /**
     * Capitalised field name, reached only through getStatus and setStatus and filled from the key
     * status.
     */
    String Status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The boolean accessors use the field names is_suggested_by_analyst and is_active directly
     * rather than an is-prefixed bean form.
     */
    public boolean is_suggested_by_analyst() {
        return is_suggested_by_analyst;
    }

    public void setIs_suggested_by_analyst(boolean is_suggested_by_analyst) {
        this.is_suggested_by_analyst = is_suggested_by_analyst;
    }

    boolean is_suggested_by_analyst;

    public int getAnalyst_id() {
        return analyst_id;
    }

    public void setAnalyst_id(int analyst_id) {
        this.analyst_id = analyst_id;
    }

    public int getSubscriber_id() {
        return subscriber_id;
    }

    public void setSubscriber_id(int subscriber_id) {
        this.subscriber_id = subscriber_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public boolean is_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    @Override
    public void fromJSON(JSONObject input) throws JSONException
    {
        // Each key is read once. from_date and to_date stay as strings from the source, so date
        // comparison needs parsing.
        setId(getIntIfNotNull(input,"id"));
        setAnalyst_id(getIntIfNotNull(input,"analyst_id"));
        setSubscriber_id(getIntIfNotNull(input,"subscriber_id"));
        setName(getDataIfNotNull(input,"subscriber_name"));
        setFrom_date(getDataIfNotNull(input,"subscribed_date"));
        setIs_active(getBooleanDataIfNotNull(input,"is_active"));
        setTo_date(getDataIfNotNull(input,"to_date"));
        setIs_suggested_by_analyst(getBooleanDataIfNotNull(input,"is_suggested_by_analyst"));
        setStatus(getDataIfNotNull(input,"status"));
    }

    @Override
    public void toJSON(JSONObject output) throws JSONException
    {

    }
}
