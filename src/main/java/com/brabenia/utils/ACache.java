/*
 * Stores strings as files in a folder of the app cache directory, each named by its key's
 * hashCode. A file holds the save time in milliseconds, then the lifetime in seconds, then the
 * text. Each read checks the lifetime and deletes a stale file. The JSON getters parse that text
 * and return null when it is missing, expired or not valid JSON.
 */
package com.brabenia.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * A small file cache in the app's cache folder. Each key is one file holding the time it was
 * saved, how many seconds it stays valid (-1: no limit) and the text. An expired entry reads as
 * null and is deleted.
 */
public class ACache {

	private static final String DIR = "ACache";
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		// Runs on every get(); a folder that already exists is left as it is.
		cacheDir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), DIR));
	}

	private File file(String key) {
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	/**
	 * @param saveTime seconds the value stays valid
	 */
	public void put(String key, String value, int saveTime) {
		if (key == null || value == null) {
			return;
		}
		Writer out = null;
		try {
			out = new OutputStreamWriter(new FileOutputStream(file(key)), "UTF-8");
			// Line breaks inside the value survive, because the reader joins every line after the
			// second with \n.
			out.write(System.currentTimeMillis() + "\n" + saveTime + "\n" + value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void put(String key, JSONObject value) {
		// JSON objects stored this way never expire (lifetime -1).
		put(key, value.toString(), -1);
	}

	public void put(String key, JSONArray value, int saveTime) {
		put(key, value.toString(), saveTime);
	}

	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
			// A file whose first two lines aren't numbers reads as null through the
			// NumberFormatException branch.
			long savedAt = Long.parseLong(in.readLine());
			int saveTime = Integer.parseInt(in.readLine());
			StringBuilder text = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(line);
			}
			// Example: saved at t ms with saveTime 60, the entry expires once the clock passes t +
			// 60000. A negative saveTime never expires. With 0, the entry expires as soon as the
			// clock moves past t.
			if (saveTime >= 0 && System.currentTimeMillis() > savedAt + saveTime * 1000L) {
				in.close();
				in = null;
				f.delete();
				return null;
			}
			return text.toString();
		} catch (IOException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public JSONObject getAsJSONObject(String key) {
		String text = getAsString(key);
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public JSONArray getAsJSONArray(String key) {
		String text = getAsString(key);
		if (text == null) {
			return null;
		}
		try {
			return new JSONArray(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
