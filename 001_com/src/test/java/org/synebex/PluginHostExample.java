package org.synebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.Arrays;
import java.util.Stack;

import org.apkplug.Bundle.StartActivity;
import org.apkplug.Bundle.Theme.OnThemeChengeListener;
import org.apkplug.Bundle.Theme.RegThemeChengeListener;
import org.apkplug.Bundle.Theme.ThemeControl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The plug-in host's example (not a test): the framework's part only. Starts Felix with the host's
 * activators through PluginHost and uses their services as a plug-in would: changes the theme,
 * starts an activity, matches filters against a service's properties and asks for authorization.
 * Run: mvn -B test -Dtest=PluginHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginHostExample {

    /** The host's launcher activity. */
    public static class Launcher extends Activity { }

    /** An activity of a plug-in. */
    public static class PluginActivity extends Activity { }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginHost host = new PluginHost(app, Launcher.class);
        HookRegistry hooks = new HookRegistry();
        host.start(Arrays.asList(new ThemeManager(host),
                new ActivityManager(host, hooks, name -> null, () -> Launcher.class),
                new AppAuthActivator(host), new ShutdownActivator(host)));
        BundleContext context = host.getBundleContext();

        // The theme: a listener is told before and after the change.
        service(context, RegThemeChengeListener.class).registerOnThemeListener(new OnThemeChengeListener() {
            public void beforeChenge(Bundle beforebundle, int beforetheme, Bundle curbundle, int curtheme) {
                System.out.println("theme: before change, bundle " + beforebundle.getBundleId() + " theme " + beforetheme
                        + " -> bundle " + curbundle.getBundleId() + " theme " + curtheme);
            }

            public void afterChenged(Bundle bundle, int theme) {
                System.out.println("theme: after change, bundle " + bundle.getBundleId() + " theme " + theme);
            }
        });
        System.out.println("theme: changed " + service(context, ThemeControl.class)
                .changeTheme(context.getBundle(), String.valueOf(android.R.style.Theme_Material_Light)));

        // An activity: the intent goes to the launcher, whose hook hands over the queued activity.
        service(context, StartActivity.class).StartActivity(context, new Intent(), PluginActivity.class);
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("activity: started " + started.getComponent().getClassName());
        System.out.println("activity: launcher creates " + hooks.nextTarget(new LoadContext(), started.getComponent().getClassName()));

        // Filters against the ThemeControl service's properties.
        ServiceReference reference = context.getServiceReference(ThemeControl.class.getName());
        AttributeSource properties = reference::getProperty;
        match(properties, new PresentFilter("objectClass"));
        match(properties, new PresentFilter("service.pid"));
        match(properties, new AttributeValueFilter("objectClass"), new SubstringFilter(new String[]{"org.", "Theme", "Control"}));
        match(properties, new AttributeValueFilter("objectClass"), new SubstringFilter(new String[]{"org.", "StartActivity"}));
        match(properties, new PresentFilter("service.pid"), new PresentFilter("service.id"), new OrFilter(2));
        match(properties, new PresentFilter("service.pid"), new PresentFilter("service.ranking"), new OrFilter(2));

        // Authorization: no licence entry, so the host is refused and shut down.
        service(context, AuthVerifier.class).verify();
        System.out.println("auth: invalid " + (AuthState.getInstance().getState() == AuthState.INVALID_STATE));
        service(context, ShutdownService.class).shutdown();
        host.getFramework().waitForStop(10000);
        System.out.println("host: framework state after shutdown " + host.getFramework().getState());
    }

    private static <T> T service(BundleContext context, Class<T> type) {
        return type.cast(context.getService(context.getServiceReference(type.getName())));
    }

    /** Builds the filter from its postfix nodes, prints it and whether it matches. */
    private static void match(AttributeSource source, Filter... program) throws FilterException {
        Stack nodes = new Stack();
        Stack values = new Stack();
        for (Filter node : program) {
            node.collect(nodes);
            node.evaluate(values, source);
        }
        StringBuffer text = new StringBuffer();
        ((Filter) nodes.pop()).appendTo(text);
        System.out.println("filter: " + text + " -> " + values.pop());
    }
}
