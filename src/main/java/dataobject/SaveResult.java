/*
 * Carries the outcome of a save: a success flag, an optional reference id or error message, and a
 * user id, with no JSON handling.
 */
package dataobject;

public class SaveResult
{
    /**
     * Defaults are null, false, null and -1, so a result nobody fills reads as a failed save with
     * no reference and no user.
     */
    String referenceID = null;
    boolean success = false;
    String errorMessage = null;
    int userId = -1;

    public int getUserId()
    {
        return userId;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public String getReferenceID()
    {
        return referenceID;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public void setReferenceID(String referenceID)
    {
        this.referenceID = referenceID;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }
}
