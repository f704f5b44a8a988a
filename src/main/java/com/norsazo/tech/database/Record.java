/*
 * Holds a row's key and a map of its column values, as built by Database's select methods.
 */
package com.norsazo.tech.database;

import com.norsazo.common.Map;

/**
 * 数据库记录。包含唯一Id和字段键值对。
 */
public final class Record {

    private String id;

    private Map values;

    public Record(final String sId, final Map values) {
        this.id = sId;
        this.values = values;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Returns null when there is no map or the field is absent; otherwise returns the stored
     * value's toString.
     */
    public String getValue(final String fieldName) {
        if (this.values == null)
            return null;

        String value = "";
        if (this.values.get(fieldName) == null)
            return null;
        else
        	value = this.values.get(fieldName).toString();

        return value;
    }

    public Map getValues() {
        return this.values;
    }
}
