/*
 * Wraps the native nortaDex.Contact API for local contacts, the cloud phonebook, call history and
 * the organisation tree, and turns native records into Contact and OrgNode objects. A lazily
 * created singleton registers itself for cloud phonebook events and passes them on to its own
 * listener list. Name lookups use a 50-entry LRU cache whose keys are a "C" or "L" prefix plus the
 * number. Adding, deleting and editing a contact first evicts the cache entries for the numbers
 * involved. Organisation tree queries run as Jobs on ThreadPool and report to a CallBack unless
 * its releasable has been released; getOrgRoot needs getInstance to have run first, because that
 * is where its executor is created.
 */
package com.lanvilio.common;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;

import com.lanvilio.common.data.Contact;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.common.data.OrgNodeData;
import com.lanvilio.common.data.SearchResult;
import com.lanvilio.common.data.SelectableModel;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.PerformanceTrack;
import com.lanvilio.utils.PinYinUtils;
import com.lanvilio.utils.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import nortaDex.PhoneBookData;
import nortaDex.PhoneNumPair;
import nortaDex.TalkListenerManager;
import nortaDex.TalkLogicEvent;
import nortaDex.dataContact;
import nortaDex.dataHistoryContact;
import nortaDex.dataOrgTreeNode;

public class ContactManager implements TalkLogicEvent.CloudPhoneBookEvent {

    private final static String TAG = "ContactManager";

    private static ContactManager sInstance;

    private static final String CONTACT_CLOUD_PREFIX = "C";
    private static final String CONTACT_LOCAL_PREFIX = "L";


    /**
     * Sort order used by search. Contacts whose first letter is "#" go after all others, and two
     * "#" contacts are ordered by pinyin. When both first letters are equal and exactly one
     * contact is Chinese, the Chinese one comes first. Every other pair is ordered by plain pinyin
     * comparison. Example: a Chinese "Z…" contact sorts before a non-Chinese "Z…" contact even if
     * its pinyin is greater, while any "A…" contact sorts before a "#" contact.
     */
    public static final Comparator<Contact> COMPARATOR =
            new Comparator<Contact>() {
                @Override
                public int compare(Contact lhs, Contact rhs) {
                    String lFirstLetter = lhs.getFirstLetter();
                    String rFirstLetter = rhs.getFirstLetter();

                    // At least one side is "#", so the letter alone decides unless both sides are
                    // "#".
                    if (lFirstLetter.equals("#") || rFirstLetter.equals("#")) {
                        if (lFirstLetter.equals("#") && rFirstLetter.equals("#")) {
                            return lhs.getPinyin().compareTo(rhs.getPinyin());
                        } else if (lFirstLetter.equals("#")) {
                            return 1;
                        } else {
                            return -1;
                        }
                    } else {
                        // The Chinese-first rule only applies on a letter tie; otherwise pinyin
                        // comparison decides.
                        if (lFirstLetter.equals(rFirstLetter) && lhs.isChinese() && !rhs.isChinese()) {
                            return -1;
                        }
                        if (lFirstLetter.equals(rFirstLetter) && !lhs.isChinese() && rhs.isChinese()) {
                            return 1;
                        }
                        return lhs.getPinyin().compareTo(rhs.getPinyin());
                    }
                }
            };

    /**
     * Static, but only assigned in the private constructor, so it stays null until getInstance has
     * built the singleton.
     */
    private static Executor mSingleExecutor;

    /**
     * Synchronized lazy creation; the first call also hooks this object into TalkListenerManager
     * through the constructor.
     */
    public static synchronized ContactManager getInstance() {
        if (ContactManager.sInstance == null) {
            ContactManager.sInstance = new ContactManager();
        }

        return ContactManager.sInstance;
    }

    /**
     * Copy-on-write lets the notify loops iterate while listeners register or unregister from
     * other threads without a ConcurrentModificationException.
     */
    private List<OnCloudPhoneBookChangeListener> mLsnrs = new CopyOnWriteArrayList<OnCloudPhoneBookChangeListener>();

    public interface OnCloudPhoneBookChangeListener {
        public void onCloudPhoneBookChange();

        public void onCloudPhoneBookEnableChanged(boolean enable);
    }

    /**
     * Empty implementations so a caller can override only the callback it needs.
     */
    public static class OnCloudPhoneBookChangeListenerAdapter implements OnCloudPhoneBookChangeListener {

        @Override
        public void onCloudPhoneBookChange() {

        }

        @Override
        public void onCloudPhoneBookEnableChanged(boolean enable) {

        }
    }

    /**
     * Synchronized so the contains-then-add check cannot let the same listener in twice; a
     * duplicate registration is ignored.
     */
    public synchronized void registerListener(OnCloudPhoneBookChangeListener l) {
        if (!mLsnrs.contains(l)) {
            mLsnrs.add(l);
        }
    }

    public synchronized void unregisterListener(OnCloudPhoneBookChangeListener l) {
        mLsnrs.remove(l);
    }

    //联系人名字缓存
    private LruCache<String, String> mContactNameCache = new LruCache<>(50);

    /**
     * Creates the single-thread executor used by getOrgRoot and registers this instance as the
     * native cloud phonebook event listener.
     */
    private ContactManager() {
        mSingleExecutor = Executors.newSingleThreadExecutor();
        TalkListenerManager.setCloudPhoneBookEventListener(this);
    }

    /**
     * An empty key with isCloud false asks the native layer for every local contact; the result is
     * sorted by COMPARATOR.
     */
    public List<Contact> getAllLocaleContact() {
        PerformanceTrack.startTrack("search contact local");
        List<Contact> list = search("", false, false);
        PerformanceTrack.endTrackWithWarning("search contact local");
        return list;
    }

    /**
     * Same as the local variant but for cloud records; isNeedTypeFour is false here, so VMR
     * entries are included.
     */
    public List<Contact> getAllCloudContact() {
        PerformanceTrack.startTrack("search contact cloud");
        List<Contact> list = search("", true, false);
        DebugLog.i(TAG, "cloud contact size " + list.size());
        PerformanceTrack.endTrackWithWarning("search contact cloud");
        return list;
    }

    /**
     * Evicts both the cloud and the local cache entry for every number of the contact, so the next
     * lookup rebuilds the name from the native layer.
     */
    private void refreshContactNameCache(Contact contact) {
        if (contact == null) {
            return;
        }
        for (Contact.NumberItem item : contact.getNumbers()) {
            releaseCache(item.number);
        }
    }

    /**
     * Lookup order: the cloud cache key (only when isCloud), the local cache key, a native local
     * search by number (cached under "L"), and then, only when isCloud, a native cloud name lookup
     * (cached under "C"). A null number gives "". If nothing is found, the number itself is
     * returned. An empty cached name counts as a miss. Example: number "1001" with no local
     * contact and cloud name "Alice" caches "C1001" → "Alice"; the next call is answered from the
     * cache.
     */
    private String getCachedName(String number, boolean isCloud) {

        if (number == null) {
            DebugLog.e(TAG, "getCachedName number is null");
            return "";
        }

        String name = "";
        if (isCloud) {
            name = mContactNameCache.get(CONTACT_CLOUD_PREFIX + number);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }

        //获取本地联系人,作为缓存起来
        name = mContactNameCache.get(CONTACT_LOCAL_PREFIX + number);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        if (TextUtils.isEmpty(name)) {
            // Blocking native call; a local contact found here takes precedence over any cloud
            // name.
            Contact contact = searchLocalContactByNumber(number);
            if (contact != null) {
                name = contact.getName();
                mContactNameCache.put(CONTACT_LOCAL_PREFIX + number, name);
                DebugLog.i(TAG, "build cache " + CONTACT_LOCAL_PREFIX + number + " " + name);
                return name;
            } else if (isCloud) {
                //查找云视通身份名字
                String cloudName = ContactManager.getInstance().getCloudNameByNumber(number);
                if (!TextUtils.isEmpty(cloudName)) {
                    mContactNameCache.put(CONTACT_CLOUD_PREFIX + number, cloudName);
                    DebugLog.i(TAG, "build cache " + CONTACT_CLOUD_PREFIX + number + " " + cloudName);
                    return cloudName;
                }
            }
        }
        // Falling back to the number means callers always get something displayable for a non-null
        // number.
        return number;
    }


    /**
     * 最好在线程中调用，会阻塞线程
     */
    public String getCachedName(String number) {
        // Includes the cloud lookup steps, unlike getLocalCacheName.
        return getCachedName(number, true);
    }

    /**
     * Skips both cloud steps, so it gives the local contact name or else the number itself.
     */
    public String getLocalCacheName(String number) {
        return getCachedName(number, false);
    }


    /**
     * Prefers the cloud cache, then the local cache, then a native cloud lookup. Unlike
     * getCachedName, it never searches local contacts natively, and it returns "" instead of the
     * number when no name is found. A null number also gives "".
     */
    public String getCloudCacheName(String number) {
        if (number == null) {
            DebugLog.e(TAG, "getCloudCacheName number is null");
            return "";
        }

        String name = "";
        //优先使用云视通的名字
        // 如果云视通找不到名字，本地找
        name = mContactNameCache.get(CONTACT_CLOUD_PREFIX + number);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        name = mContactNameCache.get(CONTACT_LOCAL_PREFIX + number);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (TextUtils.isEmpty(name)) {
            //查找云视通身份名字
            String cloudName = ContactManager.getInstance().getCloudNameByNumber(number);
            if (!TextUtils.isEmpty(cloudName)) {
                mContactNameCache.put(CONTACT_CLOUD_PREFIX + number, cloudName);
                DebugLog.i(TAG, "build cache " + CONTACT_CLOUD_PREFIX + number + " " + cloudName);
                return cloudName;
            }
        }
        return "";
    }

    /**
     * Removes both prefixed keys for the number; a null or empty number is ignored.
     */
    public void releaseCache(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        mContactNameCache.remove(CONTACT_CLOUD_PREFIX + number);
        mContactNameCache.remove(CONTACT_LOCAL_PREFIX + number);
    }

    /**
     * Timed pass-through to the native cloud name lookup; it is not cached here, so callers that
     * want caching go through getCachedName or getCloudCacheName.
     */
    public String getCloudNameByNumber(String userNumber) {
        PerformanceTrack.startTrack("getCloudNameByNumber");
        String cloudNameByNumber = nortaDex.Contact.getCloudNameByNumber(userNumber);
        PerformanceTrack.endTrackWithWarning("getCloudNameByNumber");
        return cloudNameByNumber;
    }

    /**
     * Returns an empty list before the native layer is initialised, and treats a null key as "".
     * The cloud branch keeps cloud contacts, typed as YMS or CLOUD depending on the account, and
     * keeps VMR entries only when isNeedTypeFour is false. Every other record type is logged and
     * dropped. The local branch keeps only TYPE_CONTACT records whose native data resolves. Both
     * branches end with a sort by COMPARATOR.
     */
    public List<Contact> search(String key, boolean isCloud, boolean isNeedTypeFour) {
        List<Contact> list = new ArrayList<Contact>();

        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "search Native not inited!");
            return list;
        }
        PerformanceTrack.startTrack("search contact");
        DebugLog.i(TAG, "search " + key);
        if (key == null) {
            key = "";
        }

        // Read once before the loop, so every cloud contact in one result gets the same type.
        boolean isYlSdk = CloudManager.getInstance().isUsingYmsAccount();
        if (isCloud) {
            PerformanceTrack.startTrack("SearchContactCloud");
            PhoneBookData[] phoneBook = nortaDex.Contact.searchCloudContact(key);
            if (phoneBook != null) {
                PerformanceTrack.startTrack("SearchContactCloudConvert");
                for (int index = 0; index < phoneBook.length; ++index) {
                    PhoneBookData cloudPhoneBookData = phoneBook[index];
                    Contact contact = new Contact();
                    // Cloud contacts get a 1-based position within this result as their id, not a
                    // native id; the third record returned gets id 3.
                    contact.setId(index + 1);
                    if (cloudPhoneBookData.m_eType == SearchResult.TYPE_CLOUD_CONTACT) {
                        contact.setType(isYlSdk ? Contact.TYPE_YMS : Contact.TYPE_CLOUD);
                        convertContact(cloudPhoneBookData, contact);
                        list.add(contact);
                    } else if (cloudPhoneBookData.m_eType == SearchResult.TYPE_CLOUD_CONTACT_VMR && !isNeedTypeFour) {
                        contact.setType(Contact.TYPE_VMR);
                        convertContact(cloudPhoneBookData, contact);
                        list.add(contact);
                    } else {
                        DebugLog.e(TAG, "search item type is error,type is : " + cloudPhoneBookData.m_eType + ",userName is :"
                                + cloudPhoneBookData.m_strUserName + ",userNumber is: " + cloudPhoneBookData.m_strUserNumber);
                    }
                }
                PerformanceTrack.endTrackWithWarning("SearchContactCloudConvert");
            }
            PerformanceTrack.endTrackWithWarning("SearchContactCloud");
        } else {
            PerformanceTrack.startTrack("SearchContactLocal");
            PhoneBookData[] phoneBookData = nortaDex.Contact.searchContact(key);
            if (phoneBookData != null) {
                PerformanceTrack.startTrack("SearchContactLocalConvert");
                for (PhoneBookData localPhoneBookData : phoneBookData) {
                    if (localPhoneBookData.m_eType != SearchResult.TYPE_CONTACT) {
                        continue;
                    }

                    Contact contact = new Contact();
                    contact.setType(Contact.TYPE_LOCAL);
                    // m_nativeData is a native handle; convertContact later stores it as the
                    // contact's id.
                    dataContact nativeContact = nortaDex.Contact.toContactData(localPhoneBookData.m_nativeData);
                    if (nativeContact != null) {
                        convertContact(nativeContact, contact);
                        list.add(contact);
                    } else {
                        DebugLog.e(TAG, "nativeContact is null!");
                    }
                }
                PerformanceTrack.endTrackWithWarning("SearchContactLocalConvert");
            }
            PerformanceTrack.endTrackWithWarning("SearchContactLocal");
        }

        Collections.sort(list, ContactManager.COMPARATOR);
        PerformanceTrack.endTrackWithWarning("search contact");
        return list;
    }

    /**
     * Returns null before native initialisation or when no local contact matches; a null key is
     * searched as "".
     */
    public Contact searchLocalContactByNumber(String key) {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "searchByNumber Native not inited!");
            return null;
        }
        PerformanceTrack.startTrack("searchByNumber");
        DebugLog.i(TAG, "search " + key);
        if (key == null) {
            key = "";
        }

        dataContact contactData = nortaDex.Contact.searchContactByNumber(key);
        Contact contact = null;
        if (contactData != null) {
            contact = new Contact();
            convertContact(contactData, contact);
        }
        PerformanceTrack.endTrackWithWarning("searchByNumber");
        return contact;
    }

    /**
     * Same contract as searchLocalContactByNumber, but matches on name.
     */
    public Contact searchContactByName(String name) {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "searchContactByName Native not inited!");
            return null;
        }
        PerformanceTrack.startTrack("searchContactByName");
        if (name == null) {
            name = "";
        }

        dataContact contactData = nortaDex.Contact.searchContactByName(name);
        Contact contact = null;
        if (contactData != null) {
            contact = new Contact();
            convertContact(contactData, contact);
        }
        PerformanceTrack.endTrackWithWarning("searchContactByName");
        return contact;
    }

    /**
     * Evicts cached names for the contact's numbers, writes it natively, then copies the stored
     * native record back into the same object. The caller's instance is therefore both updated and
     * returned, now carrying the native id and the pinyin.
     */
    public Contact add(Contact contact) {
        PerformanceTrack.startTrack("add contact");
        refreshContactNameCache(contact);

        dataContact nativeContact = new dataContact();
        convertContact(contact, nativeContact);

        nativeContact = nortaDex.Contact.addContact(nativeContact);
        convertContact(nativeContact, contact);
        PerformanceTrack.endTrackWithWarning("add contact");
        return contact;
    }

    /**
     * An id of 0 is rejected with IllegalArgumentException before any native call; otherwise the
     * cache is evicted and the native result of the delete is returned.
     */
    public boolean delete(Contact contact) {
        if (contact.getId() == 0) {
            throw new IllegalArgumentException("contact.mId == 0");
        }
        PerformanceTrack.startTrack("delete contact");
        refreshContactNameCache(contact);

        DebugLog.i(TAG, "delete " + contact.getName());
        boolean bOK = nortaDex.Contact.deleteContact(contact.getId());
        PerformanceTrack.endTrackWithWarning("delete contact");
        return bOK;
    }

    /**
     * Loads the stored version by id and evicts its numbers as well as the new ones. A number
     * removed or renamed by the edit therefore also loses its old cached name. An id of 0 throws
     * IllegalArgumentException.
     */
    public boolean edit(Contact contact) {
        if (contact.getId() == 0) {
            throw new IllegalArgumentException("contact.mId == 0");
        }
        PerformanceTrack.startTrack("edit contact");
        Contact oldContact = toContact(contact.getId());
        refreshContactNameCache(oldContact);
        refreshContactNameCache(contact);

        DebugLog.i(TAG, "edit " + contact);
        dataContact nativeContact = new dataContact();

        convertContact(contact, nativeContact);
        boolean bOK = nortaDex.Contact.updateContact(contact.getId(), nativeContact);
        PerformanceTrack.endTrackWithWarning("edit contact");
        return bOK;
    }


    /**
     * Converts the contact's type to the history type code before the native insert.
     */
    public void addHistoryContact(Contact contact) {
        dataHistoryContact dataHistoryContact = new dataHistoryContact();
        convertHistoryContact(contact, dataHistoryContact);
        nortaDex.Contact.addHistoryContact(dataHistoryContact);
    }

    public void deleteHistoryContact(long id) {
        nortaDex.Contact.deleteHistoryContact(id);
    }

    /**
     * Passes the same filter value, 13, as deleteAllHistoryContact. Each record's m_nativeData
     * handle is resolved through toHistoryContact. A null native array gives an empty list.
     */
    public List<Contact> getHistoryContactList() {
        PhoneBookData[] datas = nortaDex.Contact.getHistoryContactList(13);
        List<Contact> contacts = new ArrayList<>();

        if (datas != null) {
            for (PhoneBookData phoneBookData : datas) {
                Contact contact = toHistoryContact(phoneBookData.m_nativeData);
                contacts.add(contact);
            }
        }

        return contacts;
    }

    public boolean deleteAllHistoryContact() {
        return nortaDex.Contact.deleteAllHistoryContact(13);
    }


    /**
     * Timed pass-through to the native matcher.
     */
    public String matchSubKey(String pinyin, String myKey, boolean fromStart){
        PerformanceTrack.startTrack("matchSubKey");
        String subKey = nortaDex.Contact.matchSubKey(pinyin, myKey, fromStart);
        PerformanceTrack.endTrackWithWarning("matchSubKey");
        return subKey;
    }

    /**
     * Type codes: LOCAL 1, CLOUD 2, YMS 4, VMR 8; any other type leaves m_iType unchanged. A null
     * number list becomes an empty array. A null contact leaves the target untouched.
     */
    static public void convertHistoryContact(Contact contact, dataHistoryContact dataHistoryContact) {
        if (contact == null) {
            return;
        }
        switch (contact.getType()) {
            case Contact.TYPE_LOCAL:
                dataHistoryContact.m_iType = 1;
                break;
            case Contact.TYPE_CLOUD:
                dataHistoryContact.m_iType = 2;
                break;
            case Contact.TYPE_YMS:
                dataHistoryContact.m_iType = 4;
                break;
            case Contact.TYPE_VMR:
                dataHistoryContact.m_iType = 8;
                break;
            default:
                break;
        }
        int numberCount = contact.getNumbers() == null ? 0 : contact.getNumbers().size();
        dataHistoryContact.m_listNumber = new String[numberCount];
        for (int i = 0; i < numberCount; i++) {
            Contact.NumberItem item = contact.getNumbers().get(i);
            dataHistoryContact.m_listNumber[i] = item.number;
        }
        dataHistoryContact.m_strName = contact.getName();

    }

    /**
     * Every number item gets the record-level m_iType as its type. Unknown type codes leave the
     * contact's type as it was. An empty name falls back to the first number: a record with name
     * "" and numbers ["2002"] becomes a contact named "2002".
     */
    static public void convertHistoryContact(dataHistoryContact dataHistoryContact, Contact contact) {
        if (dataHistoryContact.m_listNumber != null) {
            contact.setNumbers(new ArrayList<Contact.NumberItem>());
            for (String number : dataHistoryContact.m_listNumber) {
                contact.getNumbers().add(new Contact.NumberItem(number, dataHistoryContact.m_iType));
            }
        }

        switch (dataHistoryContact.m_iType) {
            case 8:
                contact.setType(Contact.TYPE_VMR);
                break;
            case 2:
                contact.setType(Contact.TYPE_CLOUD);
                break;
            case 4:
                contact.setType(Contact.TYPE_YMS);
                break;
            case 1:
                contact.setType(Contact.TYPE_LOCAL);
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(dataHistoryContact.m_strName)) {
            contact.setName(dataHistoryContact.m_strName);
        } else if (contact.getNumbers() != null && contact.getNumbers().size() > 0) {
            contact.setName(contact.getNumbers().get(0).number);
        }
    }

    /**
     * @param src    数据源，类型是dataContact
     * @param dest   目标Contact
     */
    static public void convertContact(dataContact src, Contact dest) {
        // The id is the native handle. Pinyin is the native jianpin in upper case, or is computed
        // from the display name when jianpin is empty. A contact counts as Chinese when its
        // upper-cased name differs from its pinyin: "Tom" with pinyin "TOM" is not Chinese. The
        // numbers are replaced only when the native list is non-null.
        dest.setId(src.m_nativeData);
        dest.setGroup(src.m_mskGroup);

        dest.setName(src.m_strDisplayName);

        String pingyin = "";
        if (!TextUtils.isEmpty(src.m_strJianPin)) {
            pingyin = src.m_strJianPin.toUpperCase();
            dest.setPinyin(pingyin);
        } else {
            DebugLog.e(TAG, src.m_strDisplayName + "逻辑层简拼为空");
            pingyin = PinYinUtils.getPingYin(src.m_strDisplayName).toUpperCase();
            dest.setPinyin(pingyin);
        }
        dest.setChinese(!dest.getName().toUpperCase().equals(dest.getPinyin()));

        if (src.m_listNumber != null) {
            dest.setNumbers(new ArrayList<Contact.NumberItem>());
            convertPhoneNumberPair(src.m_listNumber, dest.getNumbers());
        }
    }

    private static void convertContact(PhoneBookData src, Contact dest) {
        // An empty user name falls back to the number, so the pinyin and the Chinese flag below
        // are then derived from the number.
        if (TextUtils.isEmpty(src.m_strUserName)) {
            dest.setName(src.m_strUserNumber);
        } else {
            dest.setName(src.m_strUserName);
        }

        String pingyin = "";
        if (!TextUtils.isEmpty(src.m_strJianPin)) {
            pingyin = src.m_strJianPin.toUpperCase();
            dest.setPinyin(pingyin);
        } else {
            DebugLog.e(TAG, src.m_strUserName + "逻辑层简拼为空");
            pingyin = PinYinUtils.getPingYin(dest.getName()).toUpperCase();
            dest.setPinyin(pingyin);
        }
        dest.setChinese(!dest.getName().toUpperCase().equals(dest.getPinyin()));

        // Yields at most one number, typed with the record's m_eType; the numbers are left unset
        // when the user number is empty.
        if (!TextUtils.isEmpty(src.m_strUserNumber)) {
            dest.setNumbers(new ArrayList<Contact.NumberItem>());
            dest.getNumbers().add(new Contact.NumberItem(src.m_strUserNumber, src.m_eType));
        }
    }

    /**
     * Pinyin and the Chinese flag are not copied into the native record. The number array is sized
     * to the list, and it stays unset when the contact has no number list.
     */
    static private void convertContact(Contact src, dataContact dest) {
        dest.m_mskGroup = src.getGroup();
        if (src.getNumbers() != null) {
            dest.m_listNumber = new PhoneNumPair[src.getNumbers().size()];
            convertPhoneNumberPair(src.getNumbers(), dest.m_listNumber);
        }

        dest.m_nativeData = src.getId();
        dest.m_strDisplayName = src.getName();

    }

    /**
     * Always returns a Contact; it stays empty when the native lookup returns null.
     */
    static public Contact toContact(long nativeContact) {
        Contact contact = new Contact();
        dataContact src = nortaDex.Contact.toContactData(nativeContact);
        if (src != null) {
            convertContact(src, contact);
        }
        return contact;
    }

    /**
     * The id is set to the handle before the lookup, so even a failed lookup returns a contact
     * carrying that id.
     */
    static public Contact toHistoryContact(long nativeHistory) {
        Contact contact = new Contact();
        contact.setId(nativeHistory);
        dataHistoryContact historyContact = nortaDex.Contact.toHistoryContact(nativeHistory);
        if (historyContact != null) {
            convertHistoryContact(historyContact, contact);
        }
        return contact;
    }

    static private void convertPhoneNumberPair(PhoneNumPair[] src, List<Contact.NumberItem> dest) {
        for (PhoneNumPair phoneNumPair : src) {
            dest.add(new Contact.NumberItem(phoneNumPair.m_strNum, phoneNumPair.m_iType));
        }
    }

    /**
     * dest must hold at least src.size() slots; the caller sizes it exactly.
     */
    static private void convertPhoneNumberPair(List<Contact.NumberItem> src, PhoneNumPair[] dest) {
        for (int i = 0; i < src.size(); ++i) {
            Contact.NumberItem item = src.get(i);
            PhoneNumPair pair = new PhoneNumPair();
            pair.m_iType = item.type;
            pair.m_strNum = item.number;
            dest[i] = pair;
        }
    }

    /**
     * Only a true flag triggers work: listeners are notified first, then the user name is
     * refreshed. A false flag is only logged.
     */
    @Override
    public void OnCloudPhoneBookChanged(final boolean isEnable) {
        DebugLog.i(TAG, "OnCloudPhoneBookChanged hasChange=" + isEnable);
        if (isEnable) {
            PerformanceTrack.startTrack("OnCloudPhoneBookChanged");
            notifyCloudPhoneBookChanged();
            CloudManager.getInstance().updateUserName();
            PerformanceTrack.endTrackWithWarning("OnCloudPhoneBookChanged");
        }
    }

    /**
     * Runs on the thread that delivered the native event.
     */
    private void notifyCloudPhoneBookChanged() {
        for (OnCloudPhoneBookChangeListener listener : mLsnrs) {
            listener.onCloudPhoneBookChange();
        }
    }


    /**
     * Logs every local contact through a full local search, so it blocks like getAllLocaleContact.
     */
    public void dump() {
        DebugLog.i(TAG, "dump contact list:");
        for (Contact contact : getAllLocaleContact()) {
            DebugLog.i(TAG, contact.toString());
        }
    }

    /**
     *  {@link nortaDex.TalkLogicEvent.CloudPhoneBookEvent}
     */
    @Override
    public void OnCloudPhoneBookEnableChanged(final boolean enable) {
        // Forwarded for both true and false, with no filtering, unlike OnCloudPhoneBookChanged.
        DebugLog.i(TAG, "OnCloudPhoneBookEnableChanged " + enable);
        for (OnCloudPhoneBookChangeListener listener : mLsnrs) {
            listener.onCloudPhoneBookEnableChanged(enable);
        }
    }

    /**
     * 获取根节点
     *
     * @param filterGro 是否过滤VMR根节点、体验大厅及类型为8的子节点
     */
    public static AsyncTask getOrgRoot(final boolean filterGro, CallBack<OrgNode, Void> callBack) {
        // An empty id asks the native layer for the root node, and the whole subtree returned is
        // converted at once. A null node or an empty id yields null, which finish reports as
        // onFailure(null). Runs on the single-thread executor from the constructor, so consecutive
        // root loads run in order.
        return ThreadPool.post(new Job<OrgNode>("getOrgRoot") {
            @Override
            public OrgNode run() {
                dataOrgTreeNode orgNode = nortaDex.Contact.getOrgNodeInfo("");

                if (orgNode == null || TextUtils.isEmpty(orgNode.m_strId)) {
                    return null;
                }

                return convertDataOrgTreeNode(orgNode, null, filterGro);
            }
            
            @Override
            public void finish(OrgNode data) {
                // No callback is made when there is no callback, no releasable, or the releasable
                // has been released, so a closed screen is not updated.
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }

                if (data != null) {
                    callBack.onSuccess(data);
                } else {
                    callBack.onFailure(null);
                }
            }
        }, mSingleExecutor);
    }

    /**
     * Recursively converts a native node and all the children it carries, and marks each node as
     * loaded. Type codes map 1 org, 2 user, 4 VCS, 8 VMR, 16 third; anything else maps to unknown.
     * With filterGro, children that match either fixed name or have type 8 are skipped and their
     * leaf count is subtracted from this node's count. Example: count 120 with a skipped child
     * holding 20 leaves gives 100. Only the direct parent's count is reduced, because ancestors
     * have already set theirs.
     */
    public static OrgNode convertDataOrgTreeNode(dataOrgTreeNode orgNode, OrgNode parent, boolean filterGro) {
        OrgNode node = new OrgNode();
        node.setDataLoadStatus(SelectableModel.DATA_LOADED);
        node.setNodeId(orgNode.m_strId);
        node.setParent(parent);
        node.setParentId(orgNode.m_strParentId);
        node.setOldId(orgNode.m_strOldId);
        switch (orgNode.m_iType) {
            case 1:
                node.setType(OrgNode.TYPE_ORG);
                break;
            case 2:
                node.setType(OrgNode.TYPE_USER);
                break;
            case 4:
                node.setType(OrgNode.TYPE_VCS);
                break;
            case 8:
                node.setType(OrgNode.TYPE_VMR);
                break;
            case 16:
                node.setType(OrgNode.TYPE_THIRD);
                break;
            default:
                node.setType(OrgNode.TYPE_UNKNOW);
                break;
        }


        OrgNodeData data = new OrgNodeData();
        data.setName(orgNode.m_strName);
        data.setNamePinyin(orgNode.m_strNamePinyin);
        data.setNamePinyinAlis(orgNode.m_strNamePinyinAlia);
        data.setEmail(orgNode.m_strEmail);
        data.setIndex(orgNode.m_iIndex);
        data.setExtension(orgNode.m_strExtension);
        data.setNumber(orgNode.m_strNumber);
        data.setCount(orgNode.m_iLeavesNum);
        node.setData(data);

        if (orgNode.m_listChildren != null) {
            List<OrgNode> children = new ArrayList<>();
            for (dataOrgTreeNode child : orgNode.m_listChildren) {
                if (filterGro) {
                    if (child.m_strName.equals("phone.book.vmr.root.name") || child.m_strName.equals("亿联云视讯体验大厅与技术支持") || child.m_iType == 8) {
                        data.setCount(data.getCount() - child.m_iLeavesNum);
                        continue;
                    }
                }
                children.add(convertDataOrgTreeNode(child, node, filterGro));
            }
            node.setChildren(children);
        }
        return node;
    }

    /**
     * Fetches the node by id and converts only its direct children, with a null parent. The list
     * is empty when the node or its children are missing. Uses the pool's default executor rather
     * than the single-thread one.
     */
    public static AsyncTask getOrgChildNodeList(final String id, final boolean filterGro, CallBack<List<OrgNode>, Void> callBack) {
        return ThreadPool.post(new Job<List<OrgNode>>("getOrgChildNodeList") {
            @Override
            public List<OrgNode> run() {
                List<OrgNode> nodes = new ArrayList<>();
                dataOrgTreeNode orgNode = nortaDex.Contact.getOrgNodeInfo(id);
                if (orgNode != null && orgNode.m_listChildren != null) {
                    for (dataOrgTreeNode child : orgNode.m_listChildren) {
                        nodes.add(convertDataOrgTreeNode(child, null, filterGro));
                    }
                }
                return nodes;
            }

            @Override
            public void finish(List<OrgNode> data) {
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }

                if (data != null) {
                    callBack.onSuccess(data);
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }

    /**
     * Collects every non-org node below groupId by walking the tree natively on a background job,
     * then hands the list to the callback under the same release rules.
     */
    public static AsyncTask getUserByOrgId(final String groupId, CallBack<List<OrgNode>, String> callBack) {
        return ThreadPool.post(new Job<List<OrgNode>>("") {
            @Override
            public List<OrgNode> run() {
                List<OrgNode> users = new ArrayList<>();
                PerformanceTrack.startTrack("getUserByOrgId");
                getLeafNode(groupId, null, users);

                PerformanceTrack.endTrackWithWarning("getUserByOrgId");
                return users;
            }

            @Override
            public void finish(List<OrgNode> data) {
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }

                if (data != null) {
                    callBack.onSuccess(data);
                } else {
                    callBack.onFailure(null);
                }
            }

        });
    }

    /**
     * Converts the fetched node with filtering on. For an org node, each org child is fetched
     * again by id and walked recursively, and each non-org child is added. A non-org starting node
     * adds itself. Example: org A holding user u1 and org B, where B holds u2, yields [u1, u2] in
     * depth-first order.
     */
    private static void getLeafNode(String groupId, OrgNode parent, List<OrgNode> userLits) {
        dataOrgTreeNode orgNodeInfo = nortaDex.Contact.getOrgNodeInfo(groupId);
        OrgNode node = convertDataOrgTreeNode(orgNodeInfo, parent, true);
        if (node.getType() == OrgNode.TYPE_ORG) {
            for (OrgNode child : node.getChildren()) {
                if (child.getType() == OrgNode.TYPE_ORG) {
                    getLeafNode(child.getNodeId(), node, userLits);
                } else {
                    userLits.add(child);
                }
            }
        } else {
            userLits.add(node);
        }

    }

    /**
     * Returns 0 before native initialisation; otherwise the native value is returned unchanged.
     */
    public static int getCloudDirType() {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "getCloudDirType Native is not Init!");
            return 0;
        }
        int contactType = nortaDex.Contact.getCloudDirType();
        DebugLog.d(TAG, "CloudDirType = " + contactType);
        return contactType;
    }

    /**
     * Caches the native id in sMyId after the first non-empty result; while the value is empty,
     * every call asks the native layer again.
     */
    public static String getMyId() {
        PerformanceTrack.startTrack("ContactManager getMyId");
        if (TextUtils.isEmpty(sMyId)) {
            sMyId = nortaDex.Contact.getMyId();
            DebugLog.d(TAG, "myId = " + sMyId);
        }

        PerformanceTrack.endTrackWithWarning("ContactManager getMyId");

        return sMyId;
    }

    /**
     * Resetting to "" makes the next getMyId fetch the id from the native layer again.
     */
    public static void clearMyId() {
        sMyId = "";
    }

    /**
     * Starts as "" so that the first getMyId call fetches the id.
     */
    private static String sMyId = "";
}
