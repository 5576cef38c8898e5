/*
 * Bundle activator for authorization. start publishes an AuthChecker under the AuthVerifier
 * interface name and stop withdraws it. verifyAuthorization is the shared way the checker marks
 * AuthState invalid for a context.
 */
package org.synebex;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * 应用授权验证激活器
 */
public class AppAuthActivator implements BundleActivator {
    public static Logger logger = new Logger("appauth", 6);
    private ServiceRegistration registration = null;
    PluginHost oscar = null;

    /**
     * The host is kept for AuthChecker, which reads package data through it.
     */
    public AppAuthActivator(PluginHost oscar2) {
        this.oscar = oscar2;
    }

    /**
     * 将授权状态置为无效
     */
    final void verifyAuthorization(BundleContext bundleContext) {
        // 验证的结果是无效的：
        AuthState.getInstance().apply(bundleContext, AuthState.INVALID_STATE);
    }

    public void start(BundleContext bundleContext) {
        // 授权验证实现
        registration = bundleContext.registerService(AuthVerifier.class.getName(), new AuthChecker(this, bundleContext), null);
    }

    public void stop(BundleContext bundleContext) {
        // 注销授权验证服务
        registration.unregister();
    }
}
