package cn.xx.mystock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

/**
 * The app's saved values, kept in its SharedPreferences, and lists of Serializable items turned
 * into strings so that they can be saved there.
 */
public class SpUtil {
	private static final String FILE_NAME = "mystock";

	/**
	 * Saves value under key, as the kind of value it is (String, Integer, Boolean, Float, Long).
	 */
	public static void setParam(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}

	/**
	 * Reads key as the kind of defaultObject, which it returns when nothing is saved.
	 */
	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return sp.getString(key, (String) defaultObject);
	}

	public static String SceneList2String(List<?> sceneList) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(sceneList);
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> String2SceneList(String sceneListString)
			throws StreamCorruptedException, IOException, ClassNotFoundException {
		byte[] bytes = Base64.decode(sceneListString, Base64.DEFAULT);
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return (List<T>) in.readObject();
		} finally {
			in.close();
		}
	}
}
