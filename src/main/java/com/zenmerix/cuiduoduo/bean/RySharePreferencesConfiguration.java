/*
 * Serves typed app settings from one SharedPreferences file named "config". The legal keys and
 * their defaults come from the asset default_config.xml, which is parsed once in the constructor.
 * Elements under /config/system become keys stored under their bare name. Elements under
 * /config/user become keys stored per account, where the jid comes from the argument or else from
 * the account set by setUserId. The getters, contains and most editor methods check the system map
 * first, then the user map, and throw KeyNotDefinedException for a name found in neither. Writes
 * go through a fresh editor from edit(), which stages changes until commit or apply.
 */
package com.zenmerix.cuiduoduo.bean;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 使用SharePreferences进行Configuration读写
 *
 */
public class RySharePreferencesConfiguration implements RyConfiguration {

	/**
	 * Asset holding the key declarations and defaults; it is also named in the
	 * KeyNotDefinedException message.
	 */
	private static final String FILE_DEFAULT = "default_config.xml";
	/**
	 * Name of the SharedPreferences file, returned by getPreferencesName and opened in private
	 * mode.
	 */
	private static final String FILE_CONFIG = "config";

	private Context context;

	private SharedPreferences preferences;
	/**
	 * Current account, set by setUserId; every one-argument getter and editor method passes it on
	 * as the jid.
	 */
	private String mJid;

	/**
	 * Declared system keys by name, each with its kind and parsed default, filled only by init.
	 * This map is checked before userKeys, so a name declared in both sections behaves as a system
	 * key.
	 */
	private Map<String, Entry> systemKeys = new HashMap<String, Entry>();
	/**
	 * Declared per-account keys by name with their defaults; their stored names are built by
	 * getUserKey.
	 */
	private Map<String, Entry> userKeys = new HashMap<String, Entry>();

	/**
	 * Always throws. The assignments callers make after calling it are never reached and only
	 * satisfy the compiler's definite-assignment rule.
	 */
	private static void processKeyNotFound(String key) {
		throw new KeyNotDefinedException(String.format(
				"key %s is not defined in " + FILE_DEFAULT, key));
	}

	/**
	 * Rethrows any failure unchecked as ReadOrWriteFileException.
	 */
	private static void throwIORuntimeException(Throwable e) {
		throw new ReadOrWriteFileException(e);
	}

	/**
	 * 构造一个SharePreferencesConfiguration
	 * 
	 * @param context
	 *            Context
	 */
	public RySharePreferencesConfiguration(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(getPreferencesName(),
				Context.MODE_PRIVATE);
		InputStream inputStream = null;
		try {
			// A missing asset ends construction here with ReadOrWriteFileException, so init never
			// receives a null stream.
			inputStream = context.getAssets().open(FILE_DEFAULT);
		} catch (IOException e) {
			throwIORuntimeException(e);
		}

		// init closes the stream and reports any parse or XPath failure as false, which becomes a
		// plain RuntimeException here. A non-set declaration without a value attribute, or any
		// declaration without a name, fails this way through a NullPointerException.
		if (!init(inputStream)) {
			throw new RuntimeException(
					"init SharePreferences configuration failed!");
		}
	}

	/**
	 * Package-private accessors for the nested editor, which keeps no maps or preferences of its
	 * own.
	 */
	SharedPreferences getPreferences() {
		return preferences;
	}

	Map<String, Entry> getSystemKeys() {
		return systemKeys;
	}

	Map<String, Entry> getUserKeys() {
		return userKeys;
	}

	/**
	 * Turns each element node into an Entry keyed by its name attribute. The tag picks the kind,
	 * and the value attribute is parsed into that kind's boxed default. A later element with the
	 * same name replaces an earlier one.
	 */
	private void parserKeys(Map<String, Entry> keys, NodeList nodeList) {
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node item = nodeList.item(i);
			Entry xkey = new Entry();
			// Unknown tag names map to string, so a misspelt tag yields a String default.
			EntryType keyType = EntryType.parserString(item.getNodeName());
			String name = item.getAttributes().getNamedItem("name")
					.getNodeValue();
			xkey.setName(name);
			xkey.setType(keyType);
			String value;
			switch (keyType) {
			case integer:
				value = item.getAttributes().getNamedItem("value")
						.getNodeValue();
				Integer integerVal;
				try {
					integerVal = Integer.valueOf(value);
				} catch (Exception e) {
					// An unparsable number falls back to zero; for example, value="abc" on an int
					// gives 0. The long and float cases below do the same.
					integerVal = 0;
				}
				xkey.setValue(integerVal);
				break;
			case longWord:
				value = item.getAttributes().getNamedItem("value")
						.getNodeValue();
				Long longVal;
				try {
					longVal = Long.valueOf(value);
				} catch (Exception e) {
					longVal = 0L;
				}
				xkey.setValue(longVal);
				break;
			case string:
				value = item.getAttributes().getNamedItem("value")
						.getNodeValue();
				xkey.setValue(value);
				break;

			case bool:
				value = item.getAttributes().getNamedItem("value")
						.getNodeValue();
				Boolean bl;
				try {
					// Boolean.valueOf does not throw: only "true", in any letter case, gives true,
					// so "yes" or "1" gives false.
					bl = Boolean.valueOf(value);
				} catch (Exception e) {
					bl = false;
				}
				xkey.setValue(bl);
				break;
			case real:
				value = item.getAttributes().getNamedItem("value")
						.getNodeValue();
				Float re;
				try {
					re = Float.valueOf(value);
				} catch (Exception e) {
					re = 0.0f;
				}
				xkey.setValue(re);
				break;
			case stringSet:
				// Set members are the text of the child elements; text and comment nodes between
				// them are skipped. Duplicates collapse, so children a, a, b give {a, b}.
				NodeList valuesNode = item.getChildNodes();
				Set<String> valueSet = new HashSet<String>();
				for (int j = 0; j < valuesNode.getLength(); j++) {
					Node valueNode = valuesNode.item(j);
					if (valueNode.getNodeType() == Node.ELEMENT_NODE) {
						valueSet.add(valueNode.getTextContent());
					}
				}
				xkey.setValue(valueSet);
				break;
			default:
				break;
			}

			keys.put(xkey.getName(), xkey);
		}
	}

	/**
	 * Returns true only when both XPath queries run and every declaration parses. The finally
	 * block closes the stream on every path.
	 */
	private boolean init(InputStream inputStream) {
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder documentBuilder;

			documentBuilder = documentBuilderFactory.newDocumentBuilder();

			Document document = documentBuilder.parse(inputStream);
			try {
				XPath xPath = XPathFactory.newInstance().newXPath();
				// Takes only element children of system, in document order. An absent section
				// yields an empty node list, not a failure.
				Object result = xPath.evaluate("/config/system/*", document,
						XPathConstants.NODESET);
				NodeList nodeList = (NodeList) result;
				parserKeys(systemKeys, nodeList);
				result = xPath.evaluate("/config/user/*", document,
						XPathConstants.NODESET);
				nodeList = (NodeList) result;
				parserKeys(userKeys, nodeList);
			} catch (XPathExpressionException e) {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			try {
				// A close error is ignored, so a fully parsed stream still returns true.
				inputStream.close();
			} catch (IOException e) {
			}
		}
		return true;
	}

	/**
	 * User keys are stored per account as jid_key, e.g. jid "u1" and key "theme" give "u1_theme".
	 * An empty jid falls back to the current user id. With neither set, no prefixed key is formed
	 * and the bare key is used.
	 */
	String getUserKey(String jid, String key) {
		if (TextUtils.isEmpty(jid))
			jid = mJid;

		return TextUtils.isEmpty(jid) ? key : String.format("%s_%s", jid, key);
	}

	@Override
	public synchronized void setUserId(String jid) {
		mJid = jid;
	}

	@Override
	public String getUserId() {
		return mJid;
	}

	@Override
	public String getPreferencesName() {
		return FILE_CONFIG;
	}

	@Override
	public String getString(String jid, String key) {
		String value;
		if (systemKeys.containsKey(key)) {
			Entry entry = systemKeys.get(key);
			value = preferences.getString(key, (String) entry.getValue());
		} else if (userKeys.containsKey(key)) {
			Entry entry = userKeys.get(key);
			value = preferences.getString(getUserKey(jid, key),
					(String) entry.getValue());
		} else {
			processKeyNotFound(key);
			value = "";
		}
		return value;
	}

	@SuppressWarnings("deprecation")
	@TargetApi(11)
	@Override
	public Set<String> getStringSet(String jid, String key) {
		// From API 11 the platform stores sets natively. Below it, a set is kept as one
		// comma-joined string under the same stored name.
		if (Build.VERSION.SDK_INT >= 11) {
			if (systemKeys.containsKey(key)) {
				Entry entry = systemKeys.get(key);
				return preferences.getStringSet(key,
						(Set<String>) entry.getValue());
			} else if (userKeys.containsKey(key)) {
				Entry entry = userKeys.get(key);
				return preferences.getStringSet(getUserKey(jid, key),
						(Set<String>) entry.getValue());
			} else {
				processKeyNotFound(key);
			}
		} else {
			String csv = "";
			if (systemKeys.containsKey(key)) {
				csv = preferences.getString(key, "");
				if ("".endsWith(csv)) {
					Entry entry = systemKeys.get(key);
					return (Set<String>) entry.getValue();
				}
			} else if (userKeys.containsKey(key)) {
				csv = preferences.getString(getUserKey(jid, key), "");
				// With nothing stored, or with a stored empty string, the declared default set is
				// returned.
				if ("".equals(csv)) {
					Entry entry = userKeys.get(key);
					return (Set<String>) entry.getValue();
				}
			} else {
				processKeyNotFound(key);
			}
			if (!"".equals(csv)) {
				Set<String> res = new HashSet<String>();
				// Splitting on commas drops empty tokens, so "a,,b" gives {a, b}. A member that
				// itself contained a comma comes back as two members.
				StringTokenizer st = new StringTokenizer(csv, ",");
				while (st.hasMoreTokens())
					res.add(st.nextToken());
				return res;
			}
		}
		return new HashSet<String>();
	}

	@Override
	public int getInt(String jid, String key) {
		int value;
		if (systemKeys.containsKey(key)) {
			Entry entry = systemKeys.get(key);
			value = preferences.getInt(key, (Integer) entry.getValue());
		} else if (userKeys.containsKey(key)) {
			Entry entry = userKeys.get(key);
			value = preferences.getInt(getUserKey(jid, key),
					(Integer) entry.getValue());
		} else {
			processKeyNotFound(key);
			value = 0;
		}
		return value;
	}

	@Override
	public long getLong(String jid, String key) {
		long value;
		if (systemKeys.containsKey(key)) {
			Entry entry = systemKeys.get(key);
			value = preferences.getLong(key, (Long) entry.getValue());
		} else if (userKeys.containsKey(key)) {
			Entry entry = userKeys.get(key);
			value = preferences
					.getLong(getUserKey(jid, key), (Long) entry.getValue());
		} else {
			processKeyNotFound(key);
			value = 0;
		}
		return value;
	}

	@Override
	public float getFloat(String jid, String key) {
		float value;
		if (systemKeys.containsKey(key)) {
			Entry entry = systemKeys.get(key);
			value = preferences.getFloat(key, (Float) entry.getValue());
		} else if (userKeys.containsKey(key)) {
			Entry entry = userKeys.get(key);
			value = preferences.getFloat(getUserKey(jid, key),
					(Float) entry.getValue());
		} else {
			processKeyNotFound(key);
			value = 0f;
		}
		return value;
	}

	@Override
	public boolean getBoolean(String jid, String key) {
		boolean value;
		if (systemKeys.containsKey(key)) {
			Entry entry = systemKeys.get(key);
			value = preferences.getBoolean(key, (Boolean) entry.getValue());
		} else if (userKeys.containsKey(key)) {
			Entry entry = userKeys.get(key);
			value = preferences.getBoolean(getUserKey(jid, key),
					(Boolean) entry.getValue());
		} else {
			processKeyNotFound(key);
			value = false;
		}
		return value;
	}

	@Override
	public String getString(String key) {
		return getString(mJid, key);
	}

	@Override
	public Set<String> getStringSet(String key) {
		return getStringSet(mJid, key);
	}

	@Override
	public int getInt(String key) {
		return getInt(mJid, key);
	}

	@Override
	public long getLong(String key) {
		return getLong(mJid, key);
	}

	@Override
	public float getFloat(String key) {
		return getFloat(mJid, key);
	}

	@Override
	public boolean getBoolean(String key) {
		return getBoolean(mJid, key);
	}

	@Override
	public boolean contains(String jid, String key) {
		boolean result;
		if (systemKeys.containsKey(key)) {
			result = preferences.contains(key);
		} else if (userKeys.containsKey(key)) {
			result = preferences.contains(getUserKey(jid, key));
		} else {
			processKeyNotFound(key);
			result = false;
		}
		return result;
	}

	@Override
	public boolean contains(String key) {
		return contains(mJid, key);
	}

	@Override
	public Editor edit() {
		return new RySharePreferencesConfigurationEditor(this);
	}

	/**
	 * Maps the XML tag names int, long, set, boolean and float to value kinds; every other tag is
	 * treated as string.
	 */
	private enum EntryType {
		integer, longWord, string, stringSet, real, bool;
		public static EntryType parserString(String type) {
			return "int".equals(type) ? integer : "long".equals(type) ? longWord
					: "set".equals(type) ? stringSet
							: "boolean".equals(type) ? bool
									: "float".equals(type) ? real : string;
		}
	}

	/**
	 * One declared key: its name, its kind and its boxed default, which is an Integer, Long,
	 * String, Boolean, Float or Set of String.
	 */
	private static class Entry {
		private String name;
		private EntryType type;
		private Object value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public EntryType getType() {
			return type;
		}

		public void setType(EntryType type) {
			this.type = type;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}
	}

	/**
	 * Stages writes on one SharedPreferences.Editor. It uses the same system-then-user lookup and
	 * jid prefixing as the reads, so a value written here is read back under the same stored name.
	 */
	private static class RySharePreferencesConfigurationEditor implements
			Editor {

		private RySharePreferencesConfiguration configuration;
		private SharedPreferences.Editor editor;

		RySharePreferencesConfigurationEditor(
				RySharePreferencesConfiguration configuration) {
			this.configuration = configuration;
			editor = configuration.getPreferences().edit();
		}

		@Override
		public Editor putString(String jid, String key, String value) {
			if (configuration.getSystemKeys().containsKey(key)) {
				editor.putString(key, value);
			} else if (configuration.getUserKeys().containsKey(key)) {
				editor.putString(configuration.getUserKey(jid, key), value);
			} else {
				RySharePreferencesConfiguration.processKeyNotFound(key);
			}
			return this;
		}

		@SuppressWarnings("deprecation")
		@TargetApi(11)
		@Override
		public Editor putStringSet(String jid, String key, Set<String> values) {
			if (Build.VERSION.SDK_INT >= 11) {
				if (configuration.getSystemKeys().containsKey(key)) {
					editor.putStringSet(key, values);
				} else if (configuration.getUserKeys().containsKey(key)) {
					editor.putStringSet(configuration.getUserKey(jid, key),
							values);
				} else {
					RySharePreferencesConfiguration.processKeyNotFound(key);
				}
			} else {
				// Below API 11 the set is joined with commas in iteration order; for example, {a,
				// b} becomes "a,b". An empty set becomes "", which reads back as the declared
				// default for user keys.
				StringBuilder sb = new StringBuilder();
				for (String str : values)
					sb.append(str).append(",");
				if (sb.length() > 0)
					sb.deleteCharAt(sb.length() - 1);
				String csv = sb.toString();
				if (configuration.getSystemKeys().containsKey(key)) {
					editor.putString(key, csv);
				} else if (configuration.getUserKeys().containsKey(key)) {
					editor.putString(configuration.getUserKey(jid, key), csv);
				}
			}
			return this;
		}

		@Override
		public Editor putInt(String jid, String key, int value) {
			if (configuration.getSystemKeys().containsKey(key)) {
				editor.putInt(key, value);
			} else if (configuration.getUserKeys().containsKey(key)) {
				editor.putInt(configuration.getUserKey(jid, key), value);
			} else {
				RySharePreferencesConfiguration.processKeyNotFound(key);
			}
			return this;
		}

		@Override
		public Editor putLong(String jid, String key, long value) {
			if (configuration.getSystemKeys().containsKey(key)) {
				editor.putLong(key, value);
			} else if (configuration.getUserKeys().containsKey(key)) {
				editor.putLong(configuration.getUserKey(jid, key), value);
			} else {
				RySharePreferencesConfiguration.processKeyNotFound(key);
			}
			return this;
		}

		@Override
		public Editor putFloat(String jid, String key, float value) {
			if (configuration.getSystemKeys().containsKey(key)) {
				editor.putFloat(key, value);
			} else if (configuration.getUserKeys().containsKey(key)) {
				editor.putFloat(configuration.getUserKey(jid, key), value);
			} else {
				RySharePreferencesConfiguration.processKeyNotFound(key);
			}
			return this;
		}

		@Override
		public Editor putBoolean(String jid, String key, boolean value) {
			if (configuration.getSystemKeys().containsKey(key)) {
				editor.putBoolean(key, value);
			} else if (configuration.getUserKeys().containsKey(key)) {
				editor.putBoolean(configuration.getUserKey(jid, key), value);
			} else {
				RySharePreferencesConfiguration.processKeyNotFound(key);
			}
			return this;
		}

		@Override
		public Editor remove(String jid, String key) {
			if (configuration.getSystemKeys().containsKey(key)) {
				editor.remove(key);
			} else if (configuration.getUserKeys().containsKey(key)) {
				editor.remove(configuration.getUserKey(jid, key));
			} else {
				RySharePreferencesConfiguration.processKeyNotFound(key);
			}
			return this;
		}

		@Override
		public Editor putString(String key, String value) {
			return putString(configuration.getUserId(), key, value);
		}

		@Override
		public Editor putStringSet(String key, Set<String> values) {
			return putStringSet(configuration.getUserId(), key, values);
		}

		@Override
		public Editor putInt(String key, int value) {
			return putInt(configuration.getUserId(), key, value);
		}

		@Override
		public Editor putLong(String key, long value) {
			return putLong(configuration.getUserId(), key, value);
		}

		@Override
		public Editor putFloat(String key, float value) {
			return putFloat(configuration.getUserId(), key, value);
		}

		@Override
		public Editor putBoolean(String key, boolean value) {
			return putBoolean(configuration.getUserId(), key, value);
		}

		@Override
		public Editor remove(String key) {
			return remove(configuration.getUserId(), key);
		}

		@Override
		public Editor clear() {
			// Once committed, this removes every stored value in the file: system keys and all
			// accounts alike.
			editor.clear();
			return this;
		}

		@Override
		public Editor clearUser(String jid) {
			// Scans what is stored now, not what this editor has staged. Keys are matched on the
			// jid_ prefix that getUserKey builds; for example, jid "u1" removes "u1_theme" but not
			// "u10_theme".
			Map<String, ?> objs = configuration.getPreferences().getAll();
			for (String key : objs.keySet()) {
				if (key.startsWith(jid + "_")) {
					editor.remove(key);
				}
			}
			return this;
		}

		@Override
		public void commit() {
			// Writes synchronously; the success flag from commit is not passed on.
			editor.commit();
		}

		@Override
		public void apply() {
			// apply, available from API 9, writes to disk in the background; older releases fall
			// back to a blocking commit.
			if (Build.VERSION.SDK_INT >= 9) {
				editor.apply();
			} else {
				editor.commit();
			}
		}
	}

}
