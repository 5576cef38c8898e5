// Stand-in for the plug-in framework host: the service through which plug-ins start activities.
// Its members are those ActivityStarter implements for it.
package org.apkplug.Bundle;

import android.app.Activity;
import android.content.Intent;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public interface StartActivity {
    void AddActivity(BundleContext bundleContext, Class cls);

    void AddActivity(BundleContext bundleContext, String activityClassName);

    void DestroyActivity(BundleContext bundleContext, Class cls);

    void StartActivity(BundleContext bundleContext, Intent intent);

    void StartActivity(BundleContext bundleContext, Intent intent, Class activityClass);

    void StartActivity(BundleContext bundleContext, Bundle bundle, String activityClassName);

    Intent getIntentActivity(Activity activity, BundleContext context, Intent intent);
}
