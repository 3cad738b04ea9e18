/*
 * Converts a FacebookGift to a compact JSON object with one-letter keys and back. encode and
 * decode must agree on the keys t, v, f, b, i and d.
 */
package com.almetro.framework.serialization;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.almetro.framework.services.facebook.FacebookGift;
import com.almetro.framework.services.facebook.FacebookGiftType;

import java.io.StringWriter;
import java.util.Date;

public class RecordCodec {
    public static String encode(FacebookGift gift) {
        Json json = new Json();
        StringWriter writer = new StringWriter();
        json.setWriter(writer);
        json.writeObjectStart();
        json.writeValue("t", gift.getGiftType().name());
        json.writeValue("v", gift.getGiftValue());
        json.writeValue("f", gift.getFromName());
        json.writeValue("b", gift.getFromFbId());
        json.writeValue("i", gift.getToFbId());
        // The "d" key is written only when a received date exists.
        if (gift.getReceivedDate() != null) {
            json.writeValue("d", gift.getReceivedDate().getTime());
        }

        json.writeObjectEnd();
        return writer.toString();
    }

    public static FacebookGift decode(String text) {
        JsonReader reader = new JsonReader();
        JsonValue root = reader.parse(text);
        // valueOf throws IllegalArgumentException if the stored name no longer matches a
        // FacebookGiftType constant.
        FacebookGiftType giftType = FacebookGiftType.valueOf(root.getString("t"));
        long giftValue = root.getLong("v");
        String fromName = root.getString("f");
        String fromFbId = root.getString("b");
        String toFbId = root.getString("i");
        // A missing "d" gives 0, so a gift encoded with no date decodes with a Date at the epoch
        // rather than null.
        long receivedTime = root.getLong("d", 0L);
        Date receivedDate = new Date(receivedTime);
        FacebookGift gift = new FacebookGift(giftType, giftValue);
        gift.setFromFbId(fromFbId);
        gift.setFromName(fromName);
        gift.setToFbId(toFbId);
        gift.setReceivedDate(receivedDate);
        return gift;
    }
}
