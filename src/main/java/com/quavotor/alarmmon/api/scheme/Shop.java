/*
 * Holds one store catalogue: four content lists and one category list given to the constructor,
 * plus a changed flag that only callers set. The nested Category, Banner and Monster classes each
 * wrap a raw Gson JsonObject and read fields again on every getter call. Nothing is checked at
 * construction, so a missing or wrongly typed field only fails when its getter runs. Monster works
 * out prices, SKUs and dates from its nested "information.price" object, the default locale and
 * the shared date formatter. Text fields that are objects are turned into strings through
 * MalangAPI.getString.
 */
package com.quavotor.alarmmon.api.scheme;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Shop {

    /**
     * Static and shared by every Monster date getter. The quoted 'Z' is matched as literal text,
     * so the time is read in the formatter's default time zone.
     */
    private static SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    private List<Monster> mShopMonsterList;
    private List<Monster> mCharacterMonsterList;
    private List<Banner> mBannerList;
    private List<Banner> mFeatureBannerList;
    private List<Category> mCategoryList;

    /**
     * Starts false and changes only through setDataChanged; nothing in this class sets it.
     */
    private boolean mIsDataChanged;

    public Shop(List<Monster> shopMonsterList, List<Monster> characterMonsterList,
                List<Banner> bannerList, List<Banner> featureBannerList, List<Category> categoryList) {
        mShopMonsterList = shopMonsterList;
        mCharacterMonsterList = characterMonsterList;
        mBannerList = bannerList;
        mFeatureBannerList = featureBannerList;
        mCategoryList = categoryList;
    }

    public List<Banner> getBannerList() {
        return mBannerList;
    }

    public List<Banner> getFeatureBannerList() {
        return mFeatureBannerList;
    }

    public List<Monster> getShopMonsterList() {
        return mShopMonsterList;
    }

    public List<Monster> getCharacterMonsterList() { return mCharacterMonsterList; }

    public List<Category> getCategoryList() {
        return mCategoryList;
    }

    public boolean isDataChanged() {
        return mIsDataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        mIsDataChanged = dataChanged;
    }

    /**
     * Wraps one category entry; each getter reads the wrapped object directly.
     */
    public static class Category {
        private JsonObject mJsonObject;

        public Category(JsonObject jsonObject) {
            mJsonObject = jsonObject;
        }

        /**
         * "text" must be present and be a JSON object, or the getAsJsonObject call fails.
         */
        public String getText() {
            return MalangAPI.getString(get("text").getAsJsonObject());
        }

        public String getCategory() {
            return getProperty("category");
        }

        /**
         * Returns null for both an absent key and an empty array, so callers must test for null
         * rather than for emptiness.
         */
        public List<String> getSubCategories() {
            List<String> list = new ArrayList<>();

            // An absent key returns here, before any array is read.
            if (!has("subCategories")) return null;

            JsonArray array = get("subCategories").getAsJsonArray();
            for (JsonElement element : array) {
                list.add(element.getAsString());
            }

            if (list.size() <= 0) return null;
            return list;
        }

        public String getIconImageLink() {
            return MalangAPI.getString(get("iconImageLink").getAsJsonObject());
        }

        // inner function
        private String getProperty(String name) {
            JsonElement element = mJsonObject.get(name);
            // An absent key gives "" here, while the Banner and Monster versions of this helper
            // give null.
            if (element == null) return "";
            return element.getAsString();
        }
        private JsonElement get(String name) {
            return mJsonObject.get(name);
        }
        private boolean has(String name) {
            return mJsonObject.has(name);
        }
    }

    /**
     * Wraps one banner entry. isFeatured and getImageLink need their fields to be present.
     */
    public static class Banner {
        public enum Type {CHARACTER, LIST}

        private JsonObject mJsonObject;

        public Banner(JsonObject jsonObject) {
            mJsonObject = jsonObject;
        }

        // getter/setter
        public Type getType() {
            String type = getProperty("type");
            // Only the exact, case-sensitive value "character" maps to CHARACTER; every other
            // string falls to LIST.
            return type.equals("character") ? Type.CHARACTER : Type.LIST;
        }
        public boolean isFeatured() {
            return get("isFeatured").getAsBoolean();
        }
        public String getImageLink() {
            return MalangAPI.getString(get("imageLink").getAsJsonObject());
        }
        public String getParam() {
            return getProperty("param");
        }

        // inner function
        private String getProperty(String name) {
            JsonElement element = mJsonObject.get(name);
            if (element == null) return null;
            return element.getAsString();
        }
        private JsonElement get(String name) {
            return mJsonObject.get(name);
        }
        private boolean has(String name) { return mJsonObject.has(name); }
    }

    /**
     * Wraps one monster entry. Most getters assume the fields they read are present; the
     * has-guarded ones fall back to defaults.
     */
    public static class Monster {

        /**
         * Public mutable flags kept outside the JSON, so getJsonString does not include them.
         */
        public boolean isPurchased;
        public boolean isNotDownloaded;

        private JsonObject mJsonObject;

        /**
         * Only this constructor sets the flags to not purchased and not downloaded; the JsonObject
         * constructor leaves both at false.
         */
        public Monster(String jsonString) {
            mJsonObject = CommonUtil.getGson().fromJson(jsonString, JsonObject.class);
            isPurchased = false;
            isNotDownloaded = true;
        }

        public Monster(JsonObject jsonObject) {
            mJsonObject = jsonObject;
        }


        /**
         * Maps the default locale to a language key. zh with country CN (any case) gives "cn", zh
         * with any other country gives "tw", and other languages are returned lowercased, for
         * example "ja". An empty language or any exception gives "en".
         */
        private static String getLanguage() {
            Locale locale = Locale.getDefault();
            try {
                if (!TextUtils.isEmpty(locale.getLanguage())) {
                    String language = locale.getLanguage().toLowerCase();
                    if ("zh".equalsIgnoreCase(language)) {
                        if ("cn".equalsIgnoreCase(Locale.getDefault().getCountry())) {

                            return "cn";
                        } else {
                            return "tw";
                        }
                    } else {
                        return language;
                    }
                }
            } catch (Exception e) { }

            return "en";
        }

        public int getMonsterEnum() { return get("monsterEnum").getAsInt(); }
        public String getMonsterEnumName() { return get("monsterEnumName").getAsString(); }
        /**
         * These getters use getProperty, so an absent field yields null rather than "".
         */
        public String getSuccessImageLink() { return getProperty("successImageLink"); }
        public String getFailureImageLink() { return getProperty("failureImageLink"); }

        /**
         * Guarded by has, so an absent field yields "" instead of failing.
         */
        public String getEventImageLink() {
            if (mJsonObject.has("eventImageLink")) {
                return MalangAPI.getString(mJsonObject.getAsJsonObject("eventImageLink"));
            }
            else {
                return "";
            }
        }

        public String getEventUrlLink() { return getProperty("eventUrlLink"); }
        public String getEventSoundLink() { return getProperty("eventSoundLink"); }

        public String getJsonString() { return mJsonObject.toString(); }

        public String getCharacterImageLink() { return getProperty("characterImageLink"); }
        public String getDownloadLink() { return getProperty("downloadLink"); }
        /**
         * Counts default to 0 when their key is absent.
         */
        public int getDownloadCount() {
            if (has("downloadCount")) {
                return get("downloadCount").getAsInt();
            }
            return 0;
        }

        public int getAlarmCount() {
            if (has("alarmCnt")) {
                return get("alarmCnt").getAsInt();
            }
            return 0;
        }

        // Event
        public String getEventText() {
            // Both the "event" object and its field are checked before reading, and "" is returned
            // if either is missing; the later event getters follow the same pattern.
            if (!mJsonObject.has("event" ) || !mJsonObject.getAsJsonObject("event" ).has("text" )) { return ""; }
            return MalangAPI.getString(mJsonObject.getAsJsonObject("event").getAsJsonObject("text" ));
        }
        public String getEventImage() {
            if (!mJsonObject.has("event" ) || !mJsonObject.getAsJsonObject("event" ).has("imageLink" )) { return ""; }
            return MalangAPI.getString(mJsonObject.getAsJsonObject("event").getAsJsonObject("imageLink" ));
        }

        // hidden, package, etc..
        public boolean isShopVisible() {
            // Visibility defaults differ: shop and preview visibility default to true when absent,
            // while package, mic and disabled default to false.
            if (!mJsonObject.has("isShopVisible")) {
                return true;
            }
            return mJsonObject.get("isShopVisible").getAsBoolean();
        }

        public boolean isPackageCharacter() {
            if (!mJsonObject.has("isPackageCharacter" )) {
                return false;
            }
            return mJsonObject.get("isPackageCharacter" ).getAsBoolean();
        }

        public boolean isPreviewVisible() {
            if (!mJsonObject.has("isPreviewVisible")) {
                return true;
            }
            return mJsonObject.get("isPreviewVisible").getAsBoolean();
        }

        public boolean isRequireMic() {
            if (!mJsonObject.has("isRequireMic")) {
                return false;
            }
            return mJsonObject.get("isRequireMic").getAsBoolean();
        }

        public boolean isDisabled() {
            if (!mJsonObject.has("isDisabled")) {
                return false;
            }
            return mJsonObject.get("isDisabled").getAsBoolean();
        }

        /**
         * Absent gives null, but an empty array gives an empty list, unlike
         * Category.getSubCategories.
         */
        public List<String> getAlarmOffList() {
            List<String> list = new ArrayList<>();
            if (!has("alarmOffList")) { return null; }

            JsonArray array = get("alarmOffList").getAsJsonArray();
            for (JsonElement element : array) {
                list.add(element.getAsString());
            }

            return list;
        }

        /**
         * No has check here, so "packageList" must be present.
         */
        public List<Integer> getPackageList() {
            List<Integer> list = new ArrayList<>();

                JsonArray array = get("packageList").getAsJsonArray();
                for (JsonElement element : array) {
                    list.add(element.getAsInt());
                }

            return list;
        }

        public boolean isDownloadEvent() {
            if (!mJsonObject.has("event" ) || !mJsonObject.getAsJsonObject("event" ).has("isDownloadEvent")) {
                return false;
            }
            return mJsonObject.getAsJsonObject("event" ).get("isDownloadEvent").getAsBoolean();
        }
        // String(i18n) 팝업창 문구
        public String eventPopupTitle() {
            if (!mJsonObject.has("event" ) || !mJsonObject.getAsJsonObject("event" ).has("popupTitle")) {
                return "";
            }
            return MalangAPI.getString(mJsonObject.getAsJsonObject("event" ).getAsJsonObject("popupTitle"));
        }
        public String eventPopupText() {
            if (!mJsonObject.has("event" ) || !mJsonObject.getAsJsonObject("event" ).has("popupText")) {
                return "";
            }

            return MalangAPI.getString(mJsonObject.getAsJsonObject("event" ).getAsJsonObject("popupText"));
        }

        // boolean CPI event
        public boolean isCPIEvent() {
            if (!mJsonObject.has("event" ) || !mJsonObject.getAsJsonObject("event" ).has("isCPI")) {
                return false;
            }

            return mJsonObject.getAsJsonObject("event" ).get("isCPI").getAsBoolean();
        }

        // CPI event Package Name
        public String getEventPackageName() {
            if (!mJsonObject.has("event" ) || !mJsonObject.getAsJsonObject("event" ).has("packageName")) {
                return "";
            } else {
                return mJsonObject.getAsJsonObject("event").get("packageName").getAsString();
            }
        }


        // CPI event External Link
        public String getEventExternalLink() {
            if (!mJsonObject.has("event" ) || !mJsonObject.getAsJsonObject("event" ).has("externalLink")) {
                return "";
            } else {
                return mJsonObject.getAsJsonObject("event").get("externalLink").getAsString();
            }
        }

        public String getEventButtonText() {
            if (!mJsonObject.has("eventButtonText")) {
                return "";
            }
            return MalangAPI.getString(getAsJsonObject("eventButtonText"));
        }

        public String getEventButtonCompleteText() {
            if (!mJsonObject.has("eventButtonCompleteText")) {
                return "";
            }
            return MalangAPI.getString(getAsJsonObject("eventButtonCompleteText"));
        }

        /**
         * "androidVersion" must be present as a number.
         */
        public int getAndroidVersion() {
            return get("androidVersion").getAsInt();
        }

        /**
         * If parsing fails, including when the field is absent and null is passed to parse, this
         * falls back to the current time; the two end-date getters fall back to null instead.
         */
        public Date getStartDate() {
            String startDateString = getProperty("startDate");
            try {
                return mFormatter.parse(startDateString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return new Date();
        }
        public Date getEndDate() {
            String endDateString = getProperty("endDate");
            try {
                return mFormatter.parse(endDateString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
        public Date getPurchasableEndDate() {
            String purchasableEndDateString = getProperty("purchasableEndDate");
            try {
                return mFormatter.parse(purchasableEndDateString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * "types" must be present and be an array.
         */
        public List<String> getTypes() {
            List<String> list = new ArrayList<>();
            JsonArray array = get("types").getAsJsonArray();
            for (JsonElement element : array) {
                list.add(element.getAsString());
            }

            return list;
        }

        /**
         * The three stat getters read from the required "information" object.
         */
        public int getAgility() {
            JsonObject object = getAsJsonObject("information");
            return object.get("agility").getAsInt();
        }
        public int getJudgment() {
            JsonObject object = getAsJsonObject("information");
            return object.get("judgment").getAsInt();
        }

        public int getStamina() {
            JsonObject object = getAsJsonObject("information");
            return object.get("stamina").getAsInt();
        }

        /**
         * A price counts as purchasable only when its resolved string is non-empty.
         */
        public boolean isPointPurchasable() {
            return !TextUtils.isEmpty(getPointPrice());
        }

        public boolean isCashPurchasable() {
            return !TextUtils.isEmpty(getCashPrice());
        }

        /**
         * For the "cn" key, the "en" string is requested explicitly. Any other language uses
         * MalangAPI.getString's default choice, and a missing "cash" gives "".
         */
        public String getCashPrice() {
            String language = getLanguage();
            // 아래 언어 및 국가설정의 경우 en로설정
            if ("cn".equalsIgnoreCase(language)) { //중국 대륙
                return getCashPrice("en");

            } else {
                JsonObject object = getAsJsonObject("information").getAsJsonObject("price");
                if (object.has("cash")) {
                    return MalangAPI.getString(object.getAsJsonObject("cash"));
                } else {
                    return "";
                }
            }
        }

        /**
         * "reward" is preferred over "point". Commas are removed, so "1,500" becomes "1500"; if
         * neither key exists the result is "".
         */
        public String getPointPrice() {
            JsonObject object = getAsJsonObject("information").getAsJsonObject("price");
            if (object.has("reward")) {
                return MalangAPI.getString(object.getAsJsonObject("reward")).replace(",", "");
            } else if (object.has("point")) {
                return MalangAPI.getString(object.getAsJsonObject("point")).replace(",", "");
            }

            return "";
        }

        /**
         * Both sale flags default to false when absent from the price object.
         */
        public boolean isSaleCash() {
            JsonObject object = getAsJsonObject("information").getAsJsonObject("price");
            if (object.has("isSaleCash")) {
                return object.get("isSaleCash").getAsBoolean();
            }

            return false;
        }

        public boolean isSalePoint() {
            JsonObject object = getAsJsonObject("information").getAsJsonObject("price");
            if (object.has("isSalePoint")) {
                return object.get("isSalePoint").getAsBoolean();
            }

            return false;
        }

        public String getCashPriceValue() {
            return getCashPriceValue(null);
        }

        /**
         * Expects a price of exactly two space-separated tokens and returns the second: "$ 1.99"
         * gives "1.99". A single token such as "1.99", or three tokens, gives "0", as does an item
         * that cannot be bought with cash.
         */
        public String getCashPriceValue(String locale) {
            if (!isCashPurchasable()) {
                return "0";
            }

            // An empty locale uses the language-based price; otherwise the price string for that
            // locale is used.
            String priceWithSymbol = TextUtils.isEmpty(locale) ? getCashPrice() : getCashPrice(locale);
            String[] array = priceWithSymbol.split(" ");
            if (array.length != 2) {
                return "0";
            } else {
                return array[1];
            }
        }

        /**
         * An empty locale goes to the no-argument version, which only calls back here with the
         * non-empty "en", so the recursion ends.
         */
        public String getCashPrice(String locale) {
            if (TextUtils.isEmpty(locale)) {
                return getCashPrice();
            }

            JsonObject object = getAsJsonObject("information").getAsJsonObject("price");
            if (object.has("cash")) {
                return MalangAPI.getString(object.getAsJsonObject("cash"), locale);
            } else {
                return "";
            }
        }

        public double getCashPriceDouble() {
            return getCashPriceDouble(null);
        }


        /**
         * Builds on getCashPriceValue, so a malformed or missing price parses as "0"; a
         * NumberFormatException also leaves 0. Example: "W 1,200" gives 1200.0.
         */
        public double getCashPriceDouble(String locale) {
            double price = 0;

            try {
                // Thousands separators are stripped, so "1,200" parses as 1200.
                price = Double.valueOf(getCashPriceValue(locale).replace(",", ""));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return price;
        }


        /**
         * The ".sale" suffix follows the cash-sale flag. A price sku "abc" with a sale gives
         * "abc.sale"; with no sku, or an empty one, the result is "alarmmon." plus the enum name
         * plus the suffix.
         */
        public String getSku() {
            String sale = "";
            if (isSaleCash()) {
                sale = ".sale";
            }

            JsonObject priceObject = getAsJsonObject("information").getAsJsonObject("price");
            if (priceObject.has("sku")) {
                String sku = priceObject.get("sku").getAsString();
                if (!TextUtils.isEmpty(sku)) {
                    return sku + sale;
                }
            }

            return "alarmmon." + getMonsterEnumName() + sale;
        }

        /**
         * A new Manual is built on each call, and "manual" must be present.
         */
        public Manual getManual() {
            return new Manual(getAsJsonObject("manual"));
        }

        public String getCompanyName() {
            return MalangAPI.getString(getAsJsonObject("companyName"));
        }

        public String getMonsterName() {
            return MalangAPI.getString(getAsJsonObject("monsterName"));
        }

        // inner function
        private String getProperty(String name) {
            JsonElement element = mJsonObject.get(name);
            if (element == null) {
                return null;
            }

            return element.getAsString();
        }
        private JsonElement get(String name) {
            return mJsonObject.get(name);
        }
        private JsonObject getAsJsonObject(String name) {
            return get(name).getAsJsonObject();
        }
        private boolean has(String name) {
            return mJsonObject.has(name);
        }

        /**
         * Wraps the manual object. "text" is required, and the video link defaults to "".
         */
        public static class Manual {
            private JsonObject mJsonObject;

            public Manual(JsonObject jsonObject) {
                mJsonObject = jsonObject;
            }

            public String getText() {
                return MalangAPI.getString(mJsonObject.getAsJsonObject("text"));
            }

            public String getVideoLink() {
                if (mJsonObject.has("videoLink")) {
                    return mJsonObject.get("videoLink").getAsString();
                } else {
                    return "";
                }
            }
        }

    }
}
