/*
 * Gives every stored bean an id column and an owner id column through ORMLite, and subclasses
 * inherit both. Queries should name these columns through the BaseColumnName constants, so the
 * names are kept in one place.
 */
package com.elvafen.rh.db.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Columns every stored bean shares: the generated local id and the id of the logged-in user who
 * owns the row (ownerID), which the DAOs filter on.
 */
public class BaseBean implements Serializable {
    public static class BaseColumnName {
        public static final String ID = "id";
        public static final String OWNER_ID = "ownerID";
    }

    /**
     * generatedId makes ORMLite assign the id when the row is created, so a new bean is saved
     * without one.
     */
    @DatabaseField(generatedId = true, columnName = BaseColumnName.ID)
    public Long id;
    @DatabaseField(columnName = BaseColumnName.OWNER_ID)
    public Long ownerID;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(Long ownerID) {
        this.ownerID = ownerID;
    }
}
