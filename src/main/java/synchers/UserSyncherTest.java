/*
 * Manual run that sets BaseSyncher's static access token, then calls storeGcmCode once and ignores
 * the result.
 */
package synchers;

public class UserSyncherTest {
    public static void main(String[] args) {
        UserSyncher userSyncher = new UserSyncher();
        BaseSyncher.setAccessToken("ACCESS_TOKEN_PLACEHOLDER");
        userSyncher.storeGcmCode("GCM_CODE_PLACEHOLDER");
    }
}
