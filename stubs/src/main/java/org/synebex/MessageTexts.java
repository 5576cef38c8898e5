// Stand-in for the plug-in framework host: its hidden message texts. The texts are not had here and
// none is decoded: the message is empty.
package org.synebex;

public class MessageTexts {
    public String getShutdownMessage() {
        return "";
    }
}
