/*
 * Reads the outcome of subscribing from an invitation, and writes the analyst id for the request.
 */
package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeFromInvitationObject extends BaseDataObject
{
    boolean status;
    String errorMessage;
    int analystId;

    public int getAnalystId()
    {
        return analystId;
    }

    public void setAnalystId(int analystId)
    {
        this.analystId = analystId;
    }


    public boolean isStatus()
    {
        return status;
    }

    public void setStatus(boolean status)
    {
        this.status = status;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    @Override
    public void fromJSON(JSONObject input) throws JSONException
    {
        // Status is only ever set to true here; a false result leaves the field at its prior
        // value, which is false on a fresh object. The error message is read in both branches.
        if(getBooleanDataIfNotNull(input,"status"))
        {
            setStatus(true);
            setErrorMessage(getDataIfNotNull(input,"error_message"));
        }
        else
        {
            setErrorMessage(getDataIfNotNull(input,"error_message"));
        }
    }

    @Override
    public void toJSON(JSONObject output) throws JSONException
    {
        // Writes only analyst_id; status and errorMessage are not sent.
        output.put("analyst_id",analystId);
    }
}
