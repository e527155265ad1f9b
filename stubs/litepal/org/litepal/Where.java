// Small replacement for LitePal (not the real library): a query with a where clause and its arguments.
package org.litepal;

import java.util.List;

public class Where {
    private final String[] conditions;

    Where(String[] conditions) {
        this.conditions = conditions;
    }

    /** Rows of the class's table matching conditions[0] (SQL), with conditions[1..] as its arguments. */
    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, conditions);
    }
}
