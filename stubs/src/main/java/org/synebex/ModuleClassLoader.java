// Stand-in for the plug-in framework host: the class loader of a plug-in module. Felix's own
// loaders are not of this type, so here no class is loaded by one.
package org.synebex;

public abstract class ModuleClassLoader extends ClassLoader {
    public abstract Descriptor getDescriptor();

    public interface Descriptor {
        /** The module id, "bundleId" or "bundleId.revision". */
        String getId();
    }
}
