/*
 * Declares a typed key-value settings store in the style of Android SharedPreferences. Every
 * getter, contains, put and remove comes in two forms, one with only a key and one that also takes
 * a userId. LoginBean sets the user id after each successful login and writes the last login id
 * and password through edit(), ending with apply(). The three nested unchecked exceptions are for
 * implementations to throw.
 */
package com.zenmerix.cuiduoduo.bean;

import java.util.Set;

public interface RyConfiguration {

    String getPreferencesName();

    String getUserId();

    /**
     * LoginBean calls this with the typed account after login or registration, and with the
     * server's account after a third-party login.
     */
    void setUserId(String userId);

    boolean getBoolean(String key);

    boolean getBoolean(String userId, String key);

    int getInt(String key);

    int getInt(String userId, String key);

    long getLong(String key);

    long getLong(String userId, String key);

    Set<String> getStringSet(String key);

    Set<String> getStringSet(String userId, String key);

    String getString(String key);

    String getString(String userId, String key);

    float getFloat(String key);

    float getFloat(String userId, String key);

    boolean contains(String key);

    boolean contains(String userId, String key);

    Editor edit();

    /**
     * Each put, remove and clear returns an Editor so calls can be chained before apply or commit.
     */
    interface Editor {
        Editor putString(String key, String value);

        Editor putString(String userId, String key, String value);

        Editor putInt(String key, int value);

        Editor putInt(String userId, String key, int value);

        Editor putLong(String key, long value);

        Editor putLong(String userId, String key, long value);

        Editor putFloat(String key, float value);

        Editor putFloat(String userId, String key, float value);

        Editor putBoolean(String key, boolean value);

        Editor putBoolean(String userId, String key, boolean value);

        Editor putStringSet(String key, Set<String> value);

        Editor putStringSet(String userId, String key, Set<String> value);

        Editor remove(String key);

        Editor remove(String userId, String key);

        Editor clear();

        Editor clearUser(String userId);

        void apply();

        /**
         * Unlike SharedPreferences.Editor.commit, this returns void, so callers get no success
         * flag.
         */
        void commit();
    }

    /**
     * key不存在异常
     */
    public static class KeyNotDefinedException extends RuntimeException {
        public KeyNotDefinedException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * 用户未初始化异常
     */
    public static class UserNotInitException extends RuntimeException {
        public UserNotInitException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Unlike the other two exceptions, this one wraps a Throwable cause instead of taking a
     * message.
     */
    public static class ReadOrWriteFileException extends RuntimeException {
        public ReadOrWriteFileException(Throwable throwable) {
            super(throwable);
        }
    }

}
