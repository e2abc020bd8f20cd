package com.zenmerix.cuiduoduo.common.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zenmerix.cuiduoduo.module.UserInfo;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

    private static final String PRICE_NEGOTIABLE = "面议";

    /**
     * List price: "¥" and the number as given, e.g. "1200" gives "¥1200". An empty, zero or
     * negative price reads 面议; text that is not a number is shown as it is.
     */
    public static String formatPrice(String price) {
        BigDecimal value = toNumber(price);
        if (value == null) {
            return TextUtils.isEmpty(price) ? PRICE_NEGOTIABLE : price;
        }
        if (value.signum() <= 0) {
            return PRICE_NEGOTIABLE;
        }
        return "¥" + value.stripTrailingZeros().toPlainString();
    }

    /**
     * Detail price with thousands separators, e.g. "12000" gives "¥12,000" and "99.5" gives
     * "¥99.50". Empty, zero or negative reads 面议.
     */
    public static String formatPrice2(String price) {
        BigDecimal value = toNumber(price);
        if (value == null) {
            return TextUtils.isEmpty(price) ? PRICE_NEGOTIABLE : price;
        }
        if (value.signum() <= 0) {
            return PRICE_NEGOTIABLE;
        }
        String pattern = value.scale() > 0 && value.stripTrailingZeros().scale() > 0 ? "#,##0.00" : "#,##0";
        return "¥" + new DecimalFormat(pattern).format(value);
    }

    /**
     * Stock count in pieces: "12" gives "12件"; empty gives "0件".
     */
    public static String formatAmount(String amount) {
        return (TextUtils.isEmpty(amount) ? "0" : amount) + "件";
    }

    private static BigDecimal toNumber(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A server time in Unix seconds as a date, e.g. "1433116800" gives "2015-06-01".
     */
    public static String formatTime(String time) {
        return formatTime(time, "yyyy-MM-dd");
    }

    /**
     * A server time in Unix seconds in the given SimpleDateFormat pattern. Empty gives ""; text
     * that is not a number is returned as it is.
     */
    public static String formatTime(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            long seconds = Long.parseLong(time.trim());
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /**
     * What a seller's factory_type is called: "0" a shop (店铺), "1" a factory (工厂), anything else
     * a private member (个人).
     */
    public static String formatFactoryType(String type) {
        if ("0".equals(type)) {
            return "店铺";
        } else if ("1".equals(type)) {
            return "工厂";
        }
        return "个人";
    }

    /**
     * Keeps a number field to at most two decimals: "." becomes "0.", a leading zero is not
     * followed by another digit, and digits past the second decimal are dropped.
     */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String fixed = text;
                if (fixed.startsWith(".")) {
                    fixed = "0" + fixed;
                }
                int point = fixed.indexOf('.');
                if (point >= 0 && fixed.length() - 1 - point > 2) {
                    fixed = fixed.substring(0, point + 3);
                }
                if (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
                    fixed = fixed.substring(1);
                }
                if (!fixed.equals(text)) {
                    s.replace(0, s.length(), fixed);
                }
            }
        });
    }

    /**
     * The name shown for a contact: the remark name, else the nickname, else the account.
     */
    public static String getNickName(UserInfo user) {
        if (!TextUtils.isEmpty(user.remark_name)) {
            return user.remark_name;
        }
        if (!TextUtils.isEmpty(user.nickname)) {
            return user.nickname;
        }
        return user.account;
    }

    /**
     * The A–Z index letter of a contact, taken from the name shown for it.
     */
    public static String getUserLetter(UserInfo user) {
        return getPinYin(getNickName(user));
    }

    /**
     * The index letter of a name: the upper-case first letter of the first character's pinyin (a
     * Latin first letter is taken as it is), e.g. "翠玉" gives "C" and "abc" gives "A". Anything
     * else, and an empty name, gives "#".
     */
    public static String getPinYin(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        char first = name.trim().isEmpty() ? ' ' : name.trim().charAt(0);
        char letter = 0;
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            letter = first;
        } else {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(first);
            if (pinyins != null && pinyins.length > 0 && !TextUtils.isEmpty(pinyins[0])) {
                letter = pinyins[0].charAt(0);
            }
        }
        letter = Character.toUpperCase(letter);
        if (letter >= 'A' && letter <= 'Z') {
            return String.valueOf(letter);
        }
        return "#";
    }
}
