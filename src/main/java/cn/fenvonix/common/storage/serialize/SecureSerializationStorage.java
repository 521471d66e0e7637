/*
 * Stores one Serializable object in a file, sealed with an AES cipher built from a password, and
 * reads it back by unsealing it. An empty or null password sends both directions to the parent's
 * plain storage. So a file written without a password cannot be read once one is set: readObject
 * then yields something other than a SealedObject, and the cast fails.
 */
package cn.fenvonix.common.storage.serialize;

import android.text.TextUtils;

import cn.fenvonix.common.crypt.AESCrypto;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.crypto.SealedObject;

public class SecureSerializationStorage<T extends Serializable>
		extends SerializeStorage<T> {
	private final String mPsw;

	public SecureSerializationStorage(final String psw) {
		mPsw = psw;
	}

	@Override
	public boolean serialization(final T t, final String path) {
		if (TextUtils.isEmpty(mPsw)) {
			return super.serialization(t, path);
		}
		ObjectOutputStream oos = null;
		boolean result = false;
		// Any exception here, including a failure to set up the cipher, leaves result false.
		try {
			oos = new ObjectOutputStream(new FileOutputStream(path));
			oos.writeObject(new SealedObject(t, AESCrypto.encryptCipher(mPsw)));
			result = true;
		} catch (FileNotFoundException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			closeIO(oos);
		}
		return result;
	}

	@Override
	public T deserialization(final String path) {
		if (TextUtils.isEmpty(mPsw)) {
			return super.deserialization(path);
		}
		
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		T serializable = null;
		try {
			fis = new FileInputStream(path);
			ois = new ObjectInputStream(fis);
			// Any failure here returns null, including a wrong password or a file that holds no
			// SealedObject.
			serializable = (T) ((SealedObject) ois.readObject())
					.getObject(AESCrypto.decryptCipher(mPsw));
		} catch (Exception e) {
			serializable = null;
			e.printStackTrace();
		} finally {
			closeIO(ois);
			// closeIO gets only ois, and closing an ObjectInputStream also closes fis. fis is
			// closed directly only when the ObjectInputStream constructor threw.
			if (ois == null && fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return serializable;
	}

}
