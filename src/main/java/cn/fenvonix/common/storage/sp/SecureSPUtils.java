/*
 * Encrypts every value through an AESCrypto.AESWrapper before handing it to the SPUtils writers,
 * and decrypts values on the way back out. The getters read every type through the parent's String
 * getter. So the typed defaults are turned into text first, and the wrapper converts the decrypted
 * text to the requested class.
 */
package cn.fenvonix.common.storage.sp;

import android.content.Context;

import cn.fenvonix.common.crypt.AESCrypto;

public class SecureSPUtils extends SPUtils {

	private static final String MASTER_PSW = "MASTER_PASSWORD_PLACEHOLDER";
	
	private AESCrypto.AESWrapper wrapper = new AESCrypto.AESWrapper(); 
	public SecureSPUtils(Context context) {
		super(context);
	}

	public SecureSPUtils(Context context, String spName) {
		super(context, spName);
	}

	/**
	 * Of the three constructors, only this one calls setPassword with MASTER_PSW. The other two
	 * leave the wrapper's key as it is until setPassword is called.
	 */
	public SecureSPUtils(Context context, String spName, int mode) {
		super(context, spName, mode);
		setPassword(MASTER_PSW);
	}

	/**
	 * Call this before any read or write that should use psw.
	 */
	public void setPassword(String psw){
		wrapper.setMasterPsw(psw);
	}

	@Override
	public SPUtils putValue(String key, String value) {
		return super.putValue(key, wrapper.encrypt(value));
	}

	@Override
	public SPUtils putValue(String key, Integer value) {
		return super.putValue(key, wrapper.encrypt(value));
	}

	@Override
	public SPUtils putValue(String key, Boolean value) {
		return super.putValue(key, wrapper.encrypt(value));
	}

	@Override
	public SPUtils putValue(String key, Long value) {
		return super.putValue(key, wrapper.encrypt(value));
	}

	@Override
	public boolean setValue(String key, String value) {
		return super.setValue(key, wrapper.encrypt(value));
	}

	@Override
	public boolean setValue(String key, Integer value) {
		return super.setValue(key, wrapper.encrypt(value));
	}

	@Override
	public boolean setValue(String key, Boolean value) {
		return super.setValue(key, wrapper.encrypt(value));
	}

	@Override
	public boolean setValue(String key, Long value) {
		return super.setValue(key, wrapper.encrypt(value));
	}

	@Override
	public Integer getValue(String key, Integer defaultVal) {
		// A default of 321 is looked up as "321", and a null default as "". Whatever text comes
		// back, stored value or default, is passed through decrypt.
		return wrapper.decrypt(super.getValue(key, (defaultVal!=null?(defaultVal + ""):"")), Integer.class);
	}

	@Override
	public String getValue(String key, String defaultVal) {
		return wrapper.decrypt(super.getValue(key, defaultVal));
	}

	@Override
	public Boolean getValue(String key, Boolean defaultVal) {
		return wrapper.decrypt(super.getValue(key, (defaultVal!=null?(defaultVal + ""):"")), Boolean.class);
	}

	@Override
	public Long getValue(String key, Long defaultVal) {
		return wrapper.decrypt(super.getValue(key, (defaultVal!=null?(defaultVal + ""):"")), Long.class);
	}

	
}
