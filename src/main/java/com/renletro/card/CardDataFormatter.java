package com.renletro.card;

import android.util.Base64;

import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.util.HexUtil;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Turns a read identity document into the JSON the app reads (and back), and raw reader data
 * into hex text.
 */
public class CardDataFormatter {

    public static String format(byte[] data) {
        // null gives an empty string.
        return data == null ? "" : HexUtil.toHex(data, 0, 0, data.length);
    }

    /**
     * Every text field is present ("" when not read); avatar is the photo in Base64.
     */
    public static String format(IdentityCardZ info) {
        JSONObject json = new JSONObject();
        try {
            // resCode is written as is. Text fields go through text(), so null becomes "".
            json.put("result", info.resCode);
            json.put("idType", text(info.idType));
            // Some keys differ from the field names: certType holds CertType, and sex holds
            // gender.
            json.put("certType", text(info.CertType));
            json.put("name", text(info.name));
            json.put("sex", text(info.gender));
            json.put("ethnicity", text(info.ethnicity));
            json.put("birth", text(info.birth));
            json.put("address", text(info.address));
            json.put("cardNo", text(info.cardNo));
            json.put("authority", text(info.authority));
            json.put("period", text(info.period));
            json.put("periodStart", text(info.periodStart));
            json.put("periodEnd", text(info.periodEnd));
            json.put("chineseName", text(info.chineseName));
            json.put("englishName", text(info.englishName));
            json.put("nationality", text(info.nationality));
            json.put("authorityCode", text(info.authorityCode));
            json.put("issuanceDate", text(info.issuanceDate));
            json.put("expiryDate", text(info.expiryDate));
            json.put("idCardVersion", text(info.idCardVersion));
            json.put("PassCardNo", text(info.PassCardNo));
            json.put("PassNu", text(info.PassNu));
            json.put("dn", text(info.dn));
            json.put("UUID", text(info.UUID));
            json.put("timeTag", text(info.timeTag));
            // NO_WRAP keeps the Base64 on one line; decoding below with DEFAULT accepts it.
            json.put("avatar", info.avatar == null ? "" : Base64.encodeToString(info.avatar, Base64.NO_WRAP));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Reads JSON of the format(IdentityCardZ) form back into a document; text that is no such
     * JSON gives a document with resCode -1.
     */
    public static IdentityCardZ format(String json) {
        IdentityCardZ info = new IdentityCardZ();
        try {
            JSONObject o = new JSONObject(json);
            // A missing result reads as 0. Only text that does not parse as JSON gives -1.
            info.resCode = o.optInt("result", 0);
            // optString gives "" for a missing key, so no text field is left null.
            info.idType = o.optString("idType");
            info.CertType = o.optString("certType");
            info.name = o.optString("name");
            info.gender = o.optString("sex");
            info.ethnicity = o.optString("ethnicity");
            info.birth = o.optString("birth");
            info.address = o.optString("address");
            info.cardNo = o.optString("cardNo");
            info.authority = o.optString("authority");
            info.period = o.optString("period");
            info.periodStart = o.optString("periodStart");
            info.periodEnd = o.optString("periodEnd");
            info.chineseName = o.optString("chineseName");
            info.englishName = o.optString("englishName");
            info.nationality = o.optString("nationality");
            info.authorityCode = o.optString("authorityCode");
            info.issuanceDate = o.optString("issuanceDate");
            info.expiryDate = o.optString("expiryDate");
            info.idCardVersion = o.optString("idCardVersion");
            info.PassCardNo = o.optString("PassCardNo");
            info.PassNu = o.optString("PassNu");
            info.dn = o.optString("dn");
            info.UUID = o.optString("UUID");
            info.timeTag = o.optString("timeTag");
            String avatar = o.optString("avatar");
            // An empty avatar maps back to null, matching how format writes a null photo as "".
            // Invalid Base64 throws IllegalArgumentException, which this catch does not handle.
            info.avatar = avatar.isEmpty() ? null : Base64.decode(avatar, Base64.DEFAULT);
        } catch (JSONException e) {
            // Only the JSONObject constructor throws here, so every other field keeps its default.
            info.resCode = -1;
        }
        return info;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
