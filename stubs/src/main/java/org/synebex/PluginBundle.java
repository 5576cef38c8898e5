// Stand-in for the plug-in framework host: a bundle with its plug-in context. PluginHost.getBundle
// gives Felix's bundles this face; no plug-in package is installed here, so getPackageInfo is null.
package org.synebex;

import android.content.pm.PackageInfo;

import org.osgi.framework.Bundle;

public interface PluginBundle extends Bundle {
    PluginContext getPluginContext();

    class PluginContext {
        private final ClassLoaderHolder holder;

        PluginContext(ClassLoader loader) {
            this.holder = new ClassLoaderHolder(loader);
        }

        public ClassLoaderHolder getClassLoaderHolder() {
            return holder;
        }

        public PackageInfo getPackageInfo() {
            return null;
        }
    }

    class ClassLoaderHolder {
        private final ClassLoader loader;

        ClassLoaderHolder(ClassLoader loader) {
            this.loader = loader;
        }

        public ClassLoader getLoader() {
            return loader;
        }
    }
}
