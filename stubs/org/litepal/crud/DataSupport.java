/*
 * Stand-in for LitePal's DataSupport (LitePal is not served here): a small ORM on
 * android.database.sqlite. Each subclass gets a table named after it, with a column per field
 * (boolean as INTEGER 0/1, the rest as TEXT); values are always bound as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(getClass())) {
                Object value = field.get(this);
                if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    values.put(field.getName(), value == null ? null : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Always inserts a new row and leaves the model's id unset; LitePal's save updates the row
        // of a model that was saved before and records its id.
        return table(getClass()).insert(getClass().getSimpleName(), null, values) != -1;
    }

    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        // Needs a where clause as the first argument and throws when given none, whereas LitePal's
        // deleteAll with no conditions deletes every row.
        return table(modelClass).delete(modelClass.getSimpleName(), conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    public static class Query {

        private final String[] conditions;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<T> list = new ArrayList<>();
            try (Cursor cursor = table(modelClass).query(modelClass.getSimpleName(), null, conditions[0],
                    Arrays.copyOfRange(conditions, 1, conditions.length), null, null, "rowid")) {
                while (cursor.moveToNext()) {
                    T model = modelClass.getDeclaredConstructor().newInstance();
                    for (Field field : fields(modelClass)) {
                        int column = cursor.getColumnIndexOrThrow(field.getName());
                        field.set(model, field.getType() == boolean.class ? (Object) (cursor.getInt(column) != 0) : cursor.getString(column));
                    }
                    list.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return list;
        }
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * The database, with the class's table created when it is first needed.
     */
    private static SQLiteDatabase table(Class<?> modelClass) {
        StringBuilder columns = new StringBuilder();
        for (Field field : fields(modelClass)) {
            columns.append(", ").append(field.getName()).append(field.getType() == boolean.class ? " INTEGER" : " TEXT");
        }
        SQLiteDatabase database = LitePal.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS " + modelClass.getSimpleName() + " (id INTEGER PRIMARY KEY" + columns + ")");
        return database;
    }
}
