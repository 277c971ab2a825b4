// Stand-in for LitePal (not served by a registry here), on Android's SQLite: a model's String fields are its
// table's columns (table = class name); save() inserts a row, order(...).limit(n).find(Class) reads them back.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DataSupport {

	/**
	 * Unlike LitePal, the new row's id is not written back into the model after the insert.
	 */
	public boolean save() {
		try {
			ContentValues values = new ContentValues();
			for (Field field : columns(getClass())) {
				values.put(field.getName(), (String) field.get(this));
			}
			SQLiteDatabase db = database(getClass());
			try {
				return db.insert(getClass().getSimpleName(), null, values) != -1;
			} finally {
				db.close();
			}
		} catch (IllegalAccessException e) {
			return false;
		}
	}

	public static ClusterQuery order(String column) {
		ClusterQuery query = new ClusterQuery();
		query.orderBy = column;
		return query;
	}

	static <T> List<T> find(Class<T> modelClass, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		SQLiteDatabase db = database(modelClass);
		Cursor cursor = db.query(modelClass.getSimpleName(), null, null, null, null, null, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				T model = modelClass.newInstance();
				for (Field field : columns(modelClass)) {
					field.set(model, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
				}
				list.add(model);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * Only non-static String fields become columns here, while LitePal also stores other basic
	 * types such as int, long and boolean.
	 */
	private static List<Field> columns(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : modelClass.getDeclaredFields()) {
			if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static SQLiteDatabase database(Class<?> modelClass) {
		SQLiteDatabase db = LitePalApplication.getContext().openOrCreateDatabase("litepal.db", 0, null);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + modelClass.getSimpleName()
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(modelClass)) {
			sql.append(", ").append(field.getName()).append(" TEXT");
		}
		db.execSQL(sql.append(')').toString());
		return db;
	}
}
