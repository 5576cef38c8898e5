/*
 * Stand-in for JPush's JPushMessage (cn.jpush.android.api): the result of an alias or tag operation.
 */
package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Set;

/**
 * JPush's tag-check results, such as isTagCheckOperator, are absent here.
 */
public class JPushMessage implements Serializable {

    private final int errorCode;
    private final int sequence;
    private final String alias;
    private final Set<String> tags;

    public JPushMessage(int errorCode, int sequence, String alias, Set<String> tags) {
        this.errorCode = errorCode;
        this.sequence = sequence;
        this.alias = alias;
        this.tags = tags;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }
}
