// Small replacement for LitePal (not the real library): models kept in Android's SQLite, one table per class, a column per field of a simple type.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LitePal {
    private static SQLiteOpenHelper sHelper;

    /** Call once from Application.onCreate. */
    public static void initialize(Context context) {
        // The database is always named litepal.db at version 1, whereas LitePal takes the name,
        // the version and the list of models from assets/litepal.xml.
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created on first use, one per model class
            }

            // Nothing is migrated here, and table() only runs CREATE TABLE IF NOT EXISTS, so a
            // table made before its model gained a field keeps its old columns and any write
            // naming that field's column fails; LitePal instead alters its tables when the version
            // in litepal.xml goes up.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The model whose row id is id (the first saved row is 1), or null. */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> rows = query(modelClass, new String[]{"rowid = ?", String.valueOf(id)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null);
    }

    public static Where where(String... conditions) {
        return new Where(conditions);
    }

    public static int deleteAll(Class<?> modelClass) {
        return table(modelClass).delete(tableName(modelClass), null, null);
    }

    /** Used by LitePalSupport.save(): inserts, or updates row rowId when it is > 0; returns the row id, -1 on failure. */
    public static long save(LitePalSupport model, long rowId) {
        SQLiteDatabase db = table(model.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (rowId > 0 && db.update(tableName(model.getClass()), values, "rowid = ?", new String[]{String.valueOf(rowId)}) > 0) {
            return rowId;
        }
        return db.insert(tableName(model.getClass()), null, values);
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions) {
        String sql = "SELECT rowid, * FROM " + tableName(modelClass);
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            sql += " WHERE " + conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        List<T> rows = new ArrayList<>();
        List<Field> fields = columns(modelClass);
        try (Cursor cursor = table(modelClass).rawQuery(sql + " ORDER BY rowid", args)) {
            Field rowId = LitePalSupport.class.getDeclaredField("baseObjId");
            rowId.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                rowId.set(model, cursor.getLong(0));
                for (Field field : fields) {
                    int i = cursor.getColumnIndex(field.getName());
                    Class<?> type = field.getType();
                    if (cursor.isNull(i)) {
                        if (!type.isPrimitive()) {
                            field.set(model, null);
                        }
                    } else if (type == String.class) {
                        field.set(model, cursor.getString(i));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(model, cursor.getLong(i) != 0);
                    } else if (type == int.class || type == Integer.class) {
                        field.set(model, cursor.getInt(i));
                    } else if (type == long.class || type == Long.class) {
                        field.set(model, cursor.getLong(i));
                    } else if (type == float.class || type == Float.class) {
                        field.set(model, cursor.getFloat(i));
                    } else {
                        field.set(model, cursor.getDouble(i));
                    }
                }
                rows.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /** "ArticleListBean_ResultBean" for com.veldelor.bean.ArticleListBean.ResultBean. */
    private static String tableName(Class<?> modelClass) {
        return modelClass.getName().substring(modelClass.getName().lastIndexOf('.') + 1).replace('$', '_');
    }

    /**
     * Only String, boolean, int, long, float and double and their boxed types get a column, so a
     * short, byte, char or Date field is neither stored nor read back, while LitePal stores those
     * types too.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        return null; // lists and nested models: their callers save them as models of their own
    }

    /** The fields stored: instance fields of a simple type, the class's and its superclasses' up to LitePalSupport. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The writable database, with the class's table created if missing. A field named id is an ordinary column. */
    private static SQLiteDatabase table(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(modelClass)).append(" (");
        List<Field> fields = columns(modelClass);
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(fields.get(i).getName()).append(' ').append(sqlType(fields.get(i).getType()));
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        db.execSQL(sql.append(")").toString());
        return db;
    }
}
