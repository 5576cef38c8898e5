/*
 * Pairs a type name with a list of TypeBean entries. The list reference passed to setTypeList is
 * the one getTypeList returns, so changes made through either are shared.
 */
package com.melrador.model.home;

import java.io.Serializable;
import java.util.List;

public class TypeInfo implements Serializable {
    /**
     * Java serialization of this object succeeds only if the stored list and its elements are
     * serializable.
     */
    private List<TypeBean> typeList;
    private String typeName;

    public List<TypeBean> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<TypeBean> typeList) {
        this.typeList = typeList;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
