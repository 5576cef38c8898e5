// Stand-in for the plug-in framework host: gives the home activity (a Class or a class name) to
// show when no plug-in activity is pending.
package org.synebex;

public interface HomeTargetProvider {
    Object resolveHomeTarget();
}
