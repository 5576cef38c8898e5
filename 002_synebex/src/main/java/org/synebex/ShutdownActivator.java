/*
 * Activator that publishes a ShutdownService backed by ShutdownServiceImpl. handleExit stops the
 * host when the shared AuthState reads INVALID_STATE.
 */
package org.synebex;

import android.widget.Toast;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * 授权无效时关闭主机并退出
 */
public class ShutdownActivator implements BundleActivator {
    /**
     * 关闭服务的注册
     */
    private ServiceRegistration registration = null;

    /**
     * 插件平台
     */
    PluginHost host = null;

    /**
     * 启动时的 BundleContext
     */
    private BundleContext bundleContext = null;

    /**
     * 关闭激活器
     *
     * @param host 插件平台
     */
    public ShutdownActivator(PluginHost host) {
        this.host = host;
    }

    /**
     * 处理退出
     */
    public void handleExit() {
        // Any other state leaves everything running and shows nothing.
        if (AuthState.getInstance().getState() ==
                AuthState.INVALID_STATE) {
            // The message is shown as a toast before host.shutdown, and then also written to
            // standard error.
            Toast.makeText(host.getHostContext(),
                    new MessageTexts().
                            getShutdownMessage(),
                    Toast.LENGTH_LONG).
                    show();
            host.shutdown();
            System.err.println(new MessageTexts().
                    getShutdownMessage());
        }
    }

    /**
     * stop unregisters without a check, so start must run first.
     */
    public void start(BundleContext bundleContext) {
        // 注册关闭主机服务
        registration = bundleContext.registerService(ShutdownService.class.getName(),
                new ShutdownServiceImpl(this), null);

        this.bundleContext = bundleContext;

    }

    public void stop(BundleContext bundleContext) {
        // 注销主机服务
        registration.unregister();
    }
}
