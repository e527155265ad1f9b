// Small replacement for LitePal (not the real library): base of a model stored in SQLite, one table per class.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    /** The row id (SQLite's rowid) once saved; 0 before. Not a model field, so Gson leaves it out. */
    transient long baseObjId;

    /** Inserts the model, or updates its row when it was saved or found before. Only fields of simple types are stored. */
    public boolean save() {
        baseObjId = LitePal.save(this, baseObjId);
        return baseObjId > 0;
    }
}
