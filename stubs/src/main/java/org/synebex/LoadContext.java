// Stand-in for the plug-in framework host: the state of one class load handed to the hooks. The
// hooks use none of its members.
package org.synebex;

public class LoadContext {
}
