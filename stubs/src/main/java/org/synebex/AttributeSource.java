// Stand-in for the plug-in framework host: what its LDAP-style filters are matched against (e.g. a
// service's properties).
package org.synebex;

public interface AttributeSource {
    /** The attribute's value, or null when absent. */
    Object lookup(String attribute);
}
