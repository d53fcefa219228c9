/*
 * Asks the server to create a subscription from an invitation by sending the invitation's analyst
 * id and id as GET query parameters. The reply is parsed into a SubscribeFromInvitationObject. An
 * empty default object is returned when the reply lacks a non-null status or any exception occurs.
 */
package synchers;

import dataobject.InvitationDetails;
import dataobject.SubscribeFromInvitationObject;

import org.json.JSONObject;

import utils.HTTPUtils;

public class SubscribeFromInvitationSyncher extends BaseSyncher {
    public SubscribeFromInvitationObject subscribefrominvitation(InvitationDetails details) {
        SubscribeFromInvitationObject result = new SubscribeFromInvitationObject();
        try {
            String response = HTTPUtils.getDataFromServer(BASE_URL + "user_subscriptions/create_subscription_from_invitation_app.json?analyst_id=" + details.getAnalystId() + "&invitation_id=" + details.getId(), "GET");
            JSONObject responseJSON = new JSONObject(response);
            if (responseJSON.has("status") && !responseJSON.isNull("status")) {
                // Parsing into a separate object keeps result as the empty default if fromJSON
                // throws partway through.
                SubscribeFromInvitationObject subscribefrominvitationDetails = new SubscribeFromInvitationObject();
                subscribefrominvitationDetails.fromJSON(responseJSON);
                result = subscribefrominvitationDetails;
            }
        }
        catch (Exception ex) {
            handleException(ex);
        }
        return result;
    }
}
