/*
 * Serializable message that can tell whether another message matches it.
 */
package com.melrador.imcore;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    boolean isTheSame(IMMessage newItem);
}
