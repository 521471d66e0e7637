/*
 * Reads and writes String, Integer, Boolean and Long values in one Android SharedPreferences file,
 * named SP_STORAGE in private mode unless told otherwise. Writes go one of two ways. putValue
 * stages values on an editor cached in mEditor, and commit writes them all together. setValue
 * takes a fresh editor and commits one value at once. Because setValue replaces mEditor, staged
 * puts must be committed before any setValue call, or they stay on an editor that is never
 * committed.
 */
package cn.fenvonix.common.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 保存KV数据（String、Integer、Boolean、Long），支持加密存储。
 * 
 * 使用方法：
 * 1、获得不加密的存储实例
 * SPUtils storage = new SPUtils(context);
 * storage.setValue("key1", "value1");
 * storage.setValue("key2", 123);
 * String value1 = storage.getValue("key1", "value1");
 * Integer value2 = storage.getValue("key2", 321);
 * 
 * 2、获得加密的
 * SecureSPUtils storage = new SecureSPUtils(context);
 * storage.setValue("key1", "value1");
 * storage.setValue("key2", 123);
 * String value1 = storage.getValue("key1", "value1");
 * Integer value2 = storage.getValue("key2", 321);
 * 
 * 注意：不可以混合使用，不加密存储时请使用上面1的方法，加密存储请使用上面2的方法。
 */
public class SPUtils {
	
	public static final String SHARED_PREFERENCES_NAME = "SP_STORAGE";	
	public static final int SHARED_PREFERENCES_MODE = Context.MODE_PRIVATE;
	
	//SharedPreferences
	private SharedPreferences mSharedPreferences = null;
	private Editor mEditor;
	private SPUtils mDecorator = null;
	
	public SPUtils(final Context context){
		this(context, SHARED_PREFERENCES_NAME, SHARED_PREFERENCES_MODE);
	}
	
	public SPUtils(final Context context, final String spName){
		this(context, spName, SHARED_PREFERENCES_MODE);		
	}
	
	/**
	 * With a null context mSharedPreferences stays null. The editor getter then returns null,
	 * every put does nothing, and commit and setValue return false.
	 */
	public SPUtils(final Context context, final String spName, final int mode){
		if(null != context){
			mSharedPreferences = context.getSharedPreferences(spName, mode);
		}
	}
	
	/**
	 * isCopy为true时复用已有的编辑器，否则新建一个
	 */
	public SharedPreferences.Editor getSharedPreferencesEditor(boolean isCopy){
		// Each edit() call returns a separate Editor, so when mEditor is replaced, any changes
		// staged on the old one are no longer reachable from here.
		if(null != mSharedPreferences){
			if(null == mEditor || !isCopy){
				mEditor = mSharedPreferences.edit();
			}
			return mEditor;
		}
		return null;
	}
	
	/**
	 * 只是放入
	 */
	public SPUtils putValue(final String key, final String value){
		// Staging only, so nothing is stored until commit. Returning this lets calls chain, e.g.
		// putValue("a","x").putValue("b",1).commit().
		Editor editor = this.getSharedPreferencesEditor(true);
		if(null != editor){
			editor.putString(key, value);
		}
		return this;
	}
	
	public SPUtils putValue(final String key, final Integer value){
		Editor editor = this.getSharedPreferencesEditor(true);
		if(null != editor){
			editor.putInt(key, value);
		}
		return this;
	}
	
	public SPUtils putValue(final String key, final Boolean value){
		Editor editor = getSharedPreferencesEditor(true);
		if(null != editor){
			editor.putBoolean(key, value);
		}
		return this;
	}
	
	public SPUtils putValue(final String key, final Long value){
		Editor editor = getSharedPreferencesEditor(true);
		if(null != editor){
			editor.putLong(key, value);
		}
		return this;
	}
	
	/**
	 * 提交，上面的放入操作会放入缓存编辑器，必须通过该方法才执行提交
	 */
	public boolean commit(){
		// If nothing was staged, this creates a new editor and commits it with no changes.
		Editor editor = getSharedPreferencesEditor(true);
		if(null != editor){
			return editor.commit();
		}
		return false;
	}	
	
	public boolean setValue(final String key,final String value){
		boolean result = false;
		// Passing false gives a fresh editor, so this commit writes just this key.
		Editor editor = getSharedPreferencesEditor(false);
		if(null != editor){
			editor.putString(key, value);
			result = editor.commit();
		}
		return result;
	}
	
	public boolean setValue(final String key,final Integer value){
		boolean result = false;
		Editor editor = getSharedPreferencesEditor(false);
		if(null != editor){
			editor.putInt(key, value);
			result = editor.commit();
		}
		return result;
	}
	
	public boolean setValue(final String key,final Boolean value){
		boolean result = false;
		Editor editor = getSharedPreferencesEditor(false);
		if(null != editor){
			editor.putBoolean(key, value);
			result = editor.commit();
		}
		return result;
	}
	
	public boolean setValue(final String key,final Long value){
		boolean result = false;
		Editor editor = getSharedPreferencesEditor(false);
		if(null != editor){
			editor.putLong(key, value);
			result = editor.commit();
		}
		return result;
	}
	
	/**
	 * The defaults are unboxed by the SharedPreferences primitive getters. A key stored under
	 * another type makes those getters throw ClassCastException.
	 */
	public Integer getValue(final String key, final Integer defaultVal) {
		return mSharedPreferences.getInt(key, defaultVal);
	}

	public String getValue(final String key, final String defaultVal) {
		return mSharedPreferences.getString(key, defaultVal);
	}
	
	public Boolean getValue(final String key, final Boolean defaultVal) {
		return mSharedPreferences.getBoolean(key, defaultVal);
	}
	
	public Long getValue(final String key, final Long defaultVal) {
		return mSharedPreferences.getLong(key, defaultVal);
	}

}
