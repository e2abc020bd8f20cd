/*
 * Checks, under Robolectric, how RySharePreferencesConfiguration keeps settings in the private
 * "config" SharedPreferences file. Declared keys return their defaults before anything is written.
 * System keys are stored under their plain name, and user keys under the user id plus an
 * underscore. Undeclared keys throw.
 */
package com.zenmerix.cuiduoduo.bean;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenmerix.cuiduoduo.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The settings store with the shipped assets/default_config.xml. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RySharePreferencesConfigurationTest {

    /**
     * Rebuilt in setUp before every test, on the application Robolectric provides for that test.
     */
    private RySharePreferencesConfiguration configuration;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        configuration = new RySharePreferencesConfiguration(context);
        // Opens the same file the store writes, so tests can check the raw key names it stores
        // under.
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @Test
    public void aFirstStartShowsTheGuide() {
        assertTrue(configuration.getBoolean(Constant.SYS_FIRST_INSTALL));
        // The value is committed before a second store is built, so the false it reads must come
        // from the file, not from this instance.
        configuration.edit().putBoolean(Constant.SYS_FIRST_INSTALL, false).commit();
        assertFalse(new RySharePreferencesConfiguration(RuntimeEnvironment.getApplication())
                .getBoolean(Constant.SYS_FIRST_INSTALL));
    }

    @Test
    public void systemKeysAreStoredUnderTheirNameAndUserKeysUnderTheUser() {
        configuration.setUserId("13800000001");
        configuration.edit().putString(Constant.SYS_LAST_LOGIN_ID, "13800000001")
                .putString(Constant.USER_PASSWORD, "secret").commit();

        assertEquals("13800000001", preferences.getString(Constant.SYS_LAST_LOGIN_ID, null));
        // A user key is stored as id, underscore, key: "13800000001_" followed by the password
        // key, and not under the bare key.
        assertEquals("secret", preferences.getString("13800000001_" + Constant.USER_PASSWORD, null));
        assertFalse(preferences.contains(Constant.USER_PASSWORD));
        assertEquals("secret", configuration.getString("13800000001", Constant.USER_PASSWORD));
        // An id with nothing stored falls back to the declared default: the empty string for the
        // password, true for message sound.
        assertEquals("", configuration.getString("13800000002", Constant.USER_PASSWORD));
        assertTrue(configuration.getBoolean("13800000002", Constant.USER_MESSAGE_SOUND));
    }

    @Test
    public void userKeysKeepApartWithoutAUserAndClearingAUserLeavesTheOthers() {
        configuration.edit().putBoolean(Constant.USER_MESSAGE_SOUND, false)
                .putString(Constant.USER_PASSWORD, "secret").commit();
        assertFalse(configuration.getBoolean(Constant.USER_MESSAGE_SOUND));
        assertTrue(configuration.getBoolean(Constant.USER_MESSAGE_VIBRATE));
        assertEquals("secret", configuration.getString(Constant.USER_PASSWORD));

        // The first id is a prefix of the second, so clearUser must match "1380000000_" with its
        // underscore and leave the "13800000001_" keys alone.
        configuration.edit().putString("1380000000", Constant.USER_PASSWORD, "a")
                .putString("13800000001", Constant.USER_PASSWORD, "b").commit();
        configuration.edit().clearUser("1380000000").commit();
        assertEquals("", configuration.getString("1380000000", Constant.USER_PASSWORD));
        assertEquals("b", configuration.getString("13800000001", Constant.USER_PASSWORD));
    }

    @Test
    public void anUndeclaredKeyIsRefused() {
        try {
            configuration.getBoolean("no_such_key");
            // Reached only if looking up an undeclared key returns instead of throwing.
            fail();
        } catch (RyConfiguration.KeyNotDefinedException expected) {
        }
    }
}
