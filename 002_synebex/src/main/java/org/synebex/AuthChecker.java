/*
 * Checks the authorization token stored in the host app's manifest meta-data. The value under a
 * key from KeyProvider is Base64-decoded, decrypted with another KeyProvider key and parsed as
 * JSON, and one of its fields must equal the host's package name. A match sets AuthStatus to
 * AUTH_OK. Each failure path, including missing data and exceptions, goes through
 * AppAuthActivator.verifyAuthorization instead.
 */
package org.synebex;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;
import org.osgi.framework.BundleContext;

class AuthChecker implements AuthVerifier {
    final AppAuthActivator owner;
    final BundleContext bundleContext;
    private String metaDataKey;

    AuthChecker(AppAuthActivator owner, BundleContext bundleContext) {
        this.owner = owner;
        this.bundleContext = bundleContext;

        // This key is fetched once per checker, while the other two keys are fetched anew on each
        // verify.
        metaDataKey = new String(new KeyProvider().getMetaDataKey());
    }

    public void verify() {
        // 得到这个解码后的授权密文：
        ApplicationInfo ai = null;
        try {
            ai =
                    owner.oscar.
                            getHostContext().
                            getPackageManager().
                            getApplicationInfo(owner.oscar.getHostContext().getPackageName(),
                                    PackageManager.GET_META_DATA);
            String authorized = "";
            /*
            * 可能会出现授权不合法的情况
            * */
            try {
                // A null metaData bundle throws here and is caught below, so an app without
                // meta-data ends up invalid.
                authorized = ai.metaData.getString(metaDataKey);
            } catch (java.lang.Exception e) {
                owner.verifyAuthorization(bundleContext);
                AppAuthActivator.logger.log(2, e, "");
                authorized = null;
            }
            if (authorized != null) {
                try {
                    // 如果其中的包授权合法
                    byte[] decryptFrom = Crypto.decodeBase64(authorized);
                    byte[] decryptResult = Crypto.decrypt(decryptFrom, new String(new KeyProvider().getAesKey()));
                    String jsonStr = new String(decryptResult);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String jsonKey = new String(new KeyProvider().getJsonKey());
                    String jsonValue = jsonObject.getString(jsonKey);
                    // Compares exact package names; a token issued for another package is treated
                    // like a broken one.
                    if (jsonValue.equals(owner.oscar.getHostContext().getPackageName())) {
                        AuthStatus.getInstance().
                                setStatus(AuthStatus.AUTH_OK);
                    } else {
                        owner.verifyAuthorization(bundleContext);
                    }
                } catch (Exception ex) {
                    owner.verifyAuthorization(bundleContext);
                    AppAuthActivator.logger.log(2, ex, "");
                }
            } else {
                owner.verifyAuthorization(bundleContext);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            owner.verifyAuthorization(bundleContext);
            AppAuthActivator.logger.log(2, ex, "");
        }
    }
}
