// Stand-in for the plug-in framework host: a thin adapter over Apache Felix. It starts Felix with
// the host's activators as system bundle activators and answers the host calls the activators make.
package org.synebex;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.BundleWiring;

public class PluginHost {
    private final Context hostContext;
    private final Class launcherClass;
    private final Properties settings = new Properties();
    private Framework framework;

    public PluginHost(Context hostContext, Class launcherClass) {
        this.hostContext = hostContext;
        this.launcherClass = launcherClass;
    }

    /** Starts the framework; the activators run in the system bundle (bundle 0). */
    public void start(List<BundleActivator> activators) throws IOException, BundleException {
        Map<String, Object> config = new HashMap<String, Object>();
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("plugin-host").toString());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        config.put("felix.service.urlhandlers", "false");
        config.put("felix.systembundle.activators", activators);
        framework = new Felix(config);
        framework.start();
    }

    public BundleContext getBundleContext() {
        return framework.getBundleContext();
    }

    public Framework getFramework() {
        return framework;
    }

    public Context getHostContext() {
        return hostContext;
    }

    public Class getLauncherClass() {
        return launcherClass;
    }

    public Properties getSettings() {
        return settings;
    }

    public ApplicationInfo getHostInfo() {
        return hostContext.getApplicationInfo();
    }

    /** The framework's bundle seen as a PluginBundle, or null for an unknown id. */
    public Bundle getBundle(long id) {
        final Bundle bundle = framework.getBundleContext().getBundle(id);
        if (bundle == null) {
            return null;
        }
        BundleWiring wiring = bundle.adapt(BundleWiring.class);
        final PluginBundle.PluginContext context = new PluginBundle.PluginContext(
                wiring != null ? wiring.getClassLoader() : getClass().getClassLoader());
        return (Bundle) Proxy.newProxyInstance(PluginBundle.class.getClassLoader(), new Class[]{PluginBundle.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == PluginBundle.class) {
                        return context;
                    }
                    try {
                        return method.invoke(bundle, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    public void shutdown() {
        try {
            framework.stop();
        } catch (BundleException e) {
            e.printStackTrace();
        }
    }
}
