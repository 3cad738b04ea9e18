package com.almetro.brslot.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A string store over libGDX Preferences. Values are kept AES-encrypted and Base64-encoded. The
 * preferences are opened on first use, so the libGDX backend must be running by then.
 */
public class EncryptedPreferences {

    private static final String PREFERENCES_NAME = "brslot";
    private static final SecretKeySpec KEY = new SecretKeySpec("almetro.brslot.k".getBytes(), "AES");
    private static final EncryptedPreferences INSTANCE = new EncryptedPreferences();

    private Preferences preferences;

    private EncryptedPreferences() {
    }

    public static EncryptedPreferences getInstance() {
        return INSTANCE;
    }

    private Preferences getPreferences() {
        if (preferences == null) {
            preferences = Gdx.app.getPreferences(PREFERENCES_NAME);
        }
        return preferences;
    }

    /**
     * @return the stored value, or null when the key is absent
     */
    public String getValue(String key) {
        if (!getPreferences().contains(key)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            return new String(cipher.doFinal(Base64Coder.decode(getPreferences().getString(key))), "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException("Error decrypting " + key, e);
        }
    }

    /**
     * Stores the value under the key; a null value deletes the key.
     */
    public void putValue(String key, String value) {
        if (value == null) {
            getPreferences().remove(key);
            return;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            getPreferences().putString(key, new String(Base64Coder.encode(cipher.doFinal(value.getBytes("UTF-8")))));
        } catch (Exception e) {
            throw new RuntimeException("Error encrypting " + key, e);
        }
    }

    /**
     * Writes the stored values to disk.
     */
    public void flush() {
        getPreferences().flush();
    }
}
