/*
 * Equality uses both id and from and accepts nulls, so two entries with the same pair count as one
 * in a HashSet or HashMap.
 */
package com.melrador.imcore.impacket;

import java.util.Objects;

/**
 * 已读回执中的一条消息
 */
public class ReadStatusList {
    public String id;
    public String from;

    @Override
    public boolean equals(Object o) {
        return o instanceof ReadStatusList && Objects.equals(id, ((ReadStatusList) o).id)
                && Objects.equals(from, ((ReadStatusList) o).from);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, from);
    }
}
