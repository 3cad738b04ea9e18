/*
 * Carries one gift, made of a type and an amount, between players. When a gift is read back from a
 * Facebook app request, the sender, recipient and date received are filled in too. toJson writes a
 * compact payload keyed by t, gt and gv, storing the type as its enum ordinal, and the JSON
 * constructor reads gt and gv back from the request's data string. The two must therefore agree on
 * the keys and on the order of FacebookGiftType's constants. equals and hashCode use all six
 * fields.
 */
package com.almetro.framework.services.facebook;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FacebookGift implements Serializable {

    public static final String TYPE_NAME = "Gift";
    public static final String KEY_TYPE = "t";
    public static final String KEY_GIFT_TYPE = "gt";
    public static final String KEY_GIFT_VALUE = "gv";

    private static final long SERIAL_VERSION_UID = 510177330424337L;

    private FacebookGiftType giftType;
    private long giftValue;

    private String fromName;
    private String fromFbId;
    private String toFbId;
    private Date receivedDate;

    public FacebookGift(FacebookGiftType type, long value) {
        giftType = type;
        giftValue = value;
    }

    /**
     * Reads an app request: its "data" is the toJson() of the gift sent, "from" and "to" name the
     * sender and the recipient, "created_time" the date received.
     */
    public FacebookGift(JSONObject request) throws JSONException {
        JSONObject data = new JSONObject(request.getString("data"));
        // The ordinal indexes values(), so an out-of-range number throws
        // ArrayIndexOutOfBoundsException rather than JSONException, and reordering
        // FacebookGiftType's constants changes which type an already-sent gift decodes to.
        giftType = FacebookGiftType.values()[data.getInt(KEY_GIFT_TYPE)];
        giftValue = data.getLong(KEY_GIFT_VALUE);
        // from may be absent, and then both sender fields stay null; to and created_time are
        // required, and getJSONObject or getString throws JSONException when either is missing.
        JSONObject from = request.optJSONObject("from");
        if (from != null) {
            fromFbId = from.optString("id", null);
            fromName = from.optString("name", null);
        }
        toFbId = request.getJSONObject("to").getString("id");
        try {
            // The Z pattern reads a numeric offset with no colon, such as +0000; a fresh formatter
            // is built on each call, so no SimpleDateFormat instance is shared between threads.
            receivedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(request.getString("created_time"));
        } catch (ParseException e) {
            // A parse failure is rethrown as JSONException so the constructor throws one checked
            // type; the original cause survives only as message text.
            throw new JSONException("created_time: " + e.getMessage());
        }
    }

    public FacebookGiftType getGiftType() {
        return giftType;
    }

    public void setGiftType(FacebookGiftType type) {
        giftType = type;
    }

    public long getGiftValue() {
        return giftValue;
    }

    public void setGiftValue(long value) {
        giftValue = value;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String name) {
        fromName = name;
    }

    public String getFromFbId() {
        return fromFbId;
    }

    public void setFromFbId(String id) {
        fromFbId = id;
    }

    public String getToFbId() {
        return toFbId;
    }

    public void setToFbId(String id) {
        toFbId = id;
    }

    public Date getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(Date date) {
        receivedDate = date;
    }

    /**
     * The string needs no escaping, because every piece is a constant, an int or a long:
     * GiftTypeFreeGames worth 500 gives {"t":"Gift","gt":3,"gv":500}. Only the type and value are
     * written, so sender, recipient and date do not survive a round trip through the JSON
     * constructor.
     */
    public String toJson() {
        StringBuilder json = new StringBuilder();
        json.append("{");
        json.append("\"").append(KEY_TYPE).append("\":").append("\"").append(TYPE_NAME).append("\",\"");
        json.append(KEY_GIFT_TYPE).append("\":").append(giftType.ordinal()).append(",\"");
        json.append(KEY_GIFT_VALUE).append("\":").append(giftValue);
        json.append("}");
        return json.toString();
    }

    @Override
    public String toString() {
        return "Gift{" +
                "giftType=" + giftType +
                ", giftValue=" + giftValue +
                ", fromName='" + fromName + '\'' +
                ", fromFbId='" + fromFbId + '\'' +
                ", toFbId='" + toFbId + '\'' +
                ", receivedDate=" + receivedDate +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FacebookGift gift = (FacebookGift) o;

        if (giftValue != gift.giftValue) return false;
        if (fromFbId != null ? !fromFbId.equals(gift.fromFbId) : gift.fromFbId != null) return false;
        if (fromName != null ? !fromName.equals(gift.fromName) : gift.fromName != null) return false;
        if (giftType != gift.giftType) return false;
        if (receivedDate != null ? !receivedDate.equals(gift.receivedDate) : gift.receivedDate != null) return false;
        if (toFbId != null ? !toFbId.equals(gift.toFbId) : gift.toFbId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = giftType.hashCode();
        // XOR of the long with itself shifted right by 32 folds the high and low halves into one
        // int, the same mix Long.hashCode uses.
        result = 31 * result + (int) (giftValue ^ (giftValue >>> 32));
        result = 31 * result + (fromName != null ? fromName.hashCode() : 0);
        result = 31 * result + (fromFbId != null ? fromFbId.hashCode() : 0);
        result = 31 * result + (toFbId != null ? toFbId.hashCode() : 0);
        result = 31 * result + (receivedDate != null ? receivedDate.hashCode() : 0);
        return result;
    }
}
