/*
 * Turns phone contacts into SortModel entries that can be sorted and searched. loadContacts reads
 * phone rows from the contacts provider and cleans up numbers with PhoneUtils. It takes a section
 * letter from getFirstLetter, falling back to getSortLetter and toPinyin on the display name, and
 * a spelling token from getSortToken. filterContacts then matches a typed keyword against those
 * fields. loadPhoneNumbers runs the same query but keeps only the cleaned numbers, and every
 * method is static with no shared state beyond the constant pattern.
 */
package com.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.widget.Toast;

import com.custom.utils.PhoneUtils;
import com.fuzzycontacts.model.SortModel;
import com.fuzzycontacts.model.SortToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ContactSortUtils {

    /** The CJK unified ideographs pattern. */
    private static String chinesePattern = "[\\u4E00-\\u9FA5]+";

    /**
     * Removes spaces, splits on runs of ideographs and appends each remaining piece. For "ZHANG 张
     * SAN 三" the pieces are "ZHANG" and "SAN", which gives simpleSpell "ZS" and wholeSpell
     * "ZHANGSAN". Null or empty input returns the token with nothing appended.
     */
    public static SortToken getSortToken(String input) {
        SortToken token = new SortToken();
        if (input != null && input.length() > 0) {
            input = input.replace(" ", "");
            String[] subPinYinArray = input.split(chinesePattern);
            for (String str : subPinYinArray) {
                // An input that starts with an ideograph makes split produce a leading empty
                // piece, and charAt(0) would throw on it, so this check skips it.
                if (str.length() > 0) {
                    token.simpleSpell += str.charAt(0);// 首字母
                    token.wholeSpell += str;// 全拼
                }
            }
        }
        return token;
    }

    /**
     * 读取联系人
     */
    public static List<SortModel> loadContacts(Context mContext) {
        // Returns null after a toast when the query gives no cursor or no rows. Otherwise it
        // returns one entry per phone row with a valid number, so a contact with two numbers
        // appears twice, in sort_key order.
        List<SortModel> contactsList = null;
        int phoneNumberIndex, phoneNameIndex, sortKeyIndex;
        String phoneNumber, phoneName, sortKey;
        char firstLetter;
        ContentResolver resolver = mContext.getApplicationContext().getContentResolver();
        // Queries the phone data rows, not the contacts themselves, ordered by sort_key under the
        // LOCALIZED collation.
        Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, "sort_key" }, null, null, "sort_key COLLATE LOCALIZED ASC");
        // 利用ContentResolver对象进行操作.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) cursor.close();
            Toast.makeText(mContext, "未获得读取联系人权限 或 未获得联系人数据", 0).show();
            return null;
        }
        phoneNumberIndex = cursor.getColumnIndex(Phone.NUMBER);
        phoneNameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
        sortKeyIndex = cursor.getColumnIndex("sort_key");
        if (cursor.getCount() > 0) {
            contactsList = new ArrayList<SortModel>();
        }
        // 将光标移动到下一开始获取数据
        while (cursor.moveToNext()) {
            // 获取联系人电话号码
            phoneNumber = cursor.getString(phoneNumberIndex);
            // Rows with an empty number, or a number that PhoneUtils rejects, are dropped along
            // with their name.
            if (TextUtils.isEmpty(phoneNumber) || !PhoneUtils.isValidPhone(phoneNumber)) {
                continue;
            }
            phoneNumber = PhoneUtils.normalizePhone(phoneNumber);
            // 获取联系人姓名
            phoneName = cursor.getString(phoneNameIndex);
            sortKey = cursor.getString(sortKeyIndex);
            // 添加到SortModel实体类
            SortModel phoneContact = new SortModel(phoneName, phoneNumber, sortKey);
            // 得到首拼
            String letter = ContactSortUtils.getFirstLetter(sortKey);
            // getFirstLetter returns null only for a null or empty sort_key. In that case the
            // letter comes from the display name through getSortLetter, which always yields one
            // uppercase letter or "#", so charAt(0) has a character to read.
            if (letter == null) {
                // 得到汉字首字母
                firstLetter = ContactSortUtils.getSortLetter(phoneName).charAt(0);
                String sortLetters = String.valueOf(firstLetter).toUpperCase();
                phoneContact.sortLetters = sortLetters;
            } else {
                // 得到拼音首字母
                phoneContact.sortLetters = letter;
            }
            // 得到拼音
            SortToken sortToken = ContactSortUtils.getSortToken(sortKey);
            phoneContact.sortToken = sortToken;
            contactsList.add(phoneContact);
        }
        cursor.close();
        return contactsList;
    }

    /**
     * Returns a new list, in srcList order, of matching entries and skips any entry with a null
     * name or mobile. Checking lstFilter.contains, which uses equals, stops an entry equal to one
     * already added from being added twice.
     */
    public static List<SortModel> filterContacts(List<SortModel> srcList, String keyword) {
        List<SortModel> lstFilter = new ArrayList<SortModel>();
        // A keyword starting with a digit, '+' or '/' is treated as a number. Dashes and
        // whitespace are removed, so "138-12 34" becomes "1381234", which is matched against
        // simpleNumber, while the name is still matched against the raw keyword.
        if (keyword.matches("^([0-9]|[/+]).*")) {
            String number = keyword.replaceAll("\\-|\\s", "");
            for (SortModel name : srcList) {
                if (name.mobile == null || name.name == null) {
                    continue;
                }
                if ((name.simpleNumber.contains(number) || name.name.contains(keyword)) && !lstFilter.contains(name)) {
                    lstFilter.add(name);
                }
            }
        } else {
            for (SortModel name : srcList) {
                if (name.mobile == null || name.name == null) {
                	continue;
                }
                // Text mode lowercases both sides in the Chinese locale and tries the name, the
                // space-free sort_key, the initials and the full spelling. With wholeSpell
                // "ZHANGSAN", "zs" hits the initials and "zhangs" hits the full spelling.
                if ((name.name.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE))
                        || name.sortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(keyword.toLowerCase(Locale.CHINESE))
                        || name.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE))
                        || name.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)))
                        && !lstFilter.contains(name)) {
                    lstFilter.add(name);
                }
            }
        }
        return lstFilter;
    }

    /**
     * 汉字转换为拼音首字母（多音字只取第一个读音）
     * 
     * @param chinese
     *            汉字
     * @return 拼音首字母
     */
    public static String toPinyin(String chinese) {
        // Characters above 128 are looked up in pinyin4j as uppercase, toneless readings, and only
        // the first letter of the first reading is kept; characters with no reading are dropped.
        // All other characters are copied as they are, and non-word characters are then stripped,
        // so "张a-1" becomes "Za1".
        StringBuffer sb = new StringBuffer();
        char[] charArray = chinese.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] > 128) { // 汉字
                try {
                    String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(charArray[i], format);
                    if (null != pinyinArray) {
                        char letter = pinyinArray[0].charAt(0);// 只取第一个字母
                        sb.append(letter);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                sb.append(charArray[i]);
            }
        }
        return sb.toString().replaceAll("\\W", "").trim();

    }

    /**
     * 读取联系人电话号码
     */
    public static List<String> loadPhoneNumbers(Context mContext) {
        // Uses the same query and number filtering as loadContacts but collects only cleaned
        // numbers, keeping duplicates. It returns null after a toast when there are no rows.
        List<String> mobilelist = null;
        int phoneNumberIndex;
        String phoneNumber;
        ContentResolver resolver = mContext.getApplicationContext().getContentResolver();
        Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, "sort_key" }, null, null, "sort_key COLLATE LOCALIZED ASC");
        // 利用ContentResolver对象进行操作.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) cursor.close();
            Toast.makeText(mContext, "未获得读取联系人权限 或 未获得联系人数据", 0).show();
            return null;
        }
        phoneNumberIndex = cursor.getColumnIndex(Phone.NUMBER);
        if (cursor.getCount() > 0) {
            mobilelist = new ArrayList<String>();
        }
        // 将光标移动到下一开始获取数据
        while (cursor.moveToNext()) {
            // 获取联系人电话号码
            phoneNumber = cursor.getString(phoneNumberIndex);
            if (TextUtils.isEmpty(phoneNumber) || !PhoneUtils.isValidPhone(phoneNumber)) {
                continue;
            }
            phoneNumber = PhoneUtils.normalizePhone(phoneNumber);
            mobilelist.add(phoneNumber);
        }
        cursor.close();
        return mobilelist;
    }

    /**
     * Takes the first character of toPinyin's output if it is A–Z and otherwise returns "#". A
     * leading ideograph gives its pinyin initial, while a leading digit, symbol or lowercase Latin
     * letter gives "#", because toPinyin leaves ASCII unchanged and only uppercase passes this
     * check.
     */
    public static String getSortLetter(String cvalue) {
        if (!TextUtils.isEmpty(cvalue)) {
            String pinyin = ContactSortUtils.toPinyin(cvalue);
            if (pinyin.length() > 1) {
                pinyin = pinyin.substring(0, 1);
            }
            if (pinyin.matches("[A-Z]")) {
                return pinyin.toUpperCase(Locale.CHINESE);
            }
        }
        return "#";
    }

    /**
     * Returns null for null or empty input. Otherwise it takes the first character after trimming
     * and uppercases it, returning it if it is A–Z and passing it to getSortLetter if not, so a
     * leading "张" gives "Z" and a leading "3" gives "#".
     */
    public static String getFirstLetter(String cvalue) {
        if (TextUtils.isEmpty(cvalue)) {
            return null;
        }
        cvalue = cvalue.trim();
        cvalue = cvalue.substring(0, 1).toUpperCase(Locale.CHINESE);
        if (cvalue.matches("[A-Z]")) {
            return cvalue.toUpperCase(Locale.CHINESE);
        }
        return ContactSortUtils.getSortLetter(cvalue);
    }
}
