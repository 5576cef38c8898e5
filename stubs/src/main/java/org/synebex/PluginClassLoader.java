// Stand-in for the plug-in framework host: a plug-in's class loader in front of its module loader.
package org.synebex;

public abstract class PluginClassLoader extends ClassLoader {
    public abstract ModuleClassLoader getModuleLoader();
}
