package com.brabenia.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * Wraps the app's default SharedPreferences, so every instance reads and writes the same store.
 */
public class LyPreference {
	private SharedPreferences mPerferences;
	
    public LyPreference(Context context) {  
        mPerferences=PreferenceManager.getDefaultSharedPreferences(context);
    }  
    /**
     * 取值
     * @param Key
     */
     public String getString(String Key) { 
    	 // A missing key returns "", never null. A value kept as a boolean (V2 keeps "IsSupplier" so,
    	 // V1 as a string) is read as its text.
    	 Object value = mPerferences.getAll().get(Key);
    	 return value == null ? "" : value.toString();
    }
     
    /**
     * commit writes to disk on the calling thread before returning.
     */
    public void setString(String Key, String Values) { 
    	Editor Editor = mPerferences.edit();
		Editor.putString(Key, Values);
		Editor.commit();
    }
    /**
     * 置值
     * @param Key
     * @param value
     */
    public void setBoolean(String Key, Boolean value) { 
    	Editor Editor = mPerferences.edit();
		Editor.putBoolean(Key, value);
		Editor.commit();
    }
    public boolean getBoolean(String key) {
    	return Boolean.parseBoolean(getString(key));
	}
    
    /**
     * Clears every key in the default preferences, including keys written elsewhere.
     */
    public void removePreference() {
    	Editor Editor = mPerferences.edit();
		Editor.clear();
		Editor.commit();
	}

}
