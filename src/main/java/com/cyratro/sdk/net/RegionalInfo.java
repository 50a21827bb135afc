/*
 * Reports the device's country, locale and current local time as a nested JSON object. All three
 * are read again from the configuration and the clock on every toJson call.
 */
package com.cyratro.sdk.net;

import android.content.Context;
import android.content.res.Configuration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONStringer;

public class RegionalInfo {

    public String country;

    public String locale;

    public String localTime;

    private final Context context;

    public RegionalInfo(Context aContext) {
        context = aContext;
    }

    private void refresh() {
        Configuration config = context.getResources().getConfiguration();

        country = config.locale.getCountry();
        locale = config.locale.toString();

        // Locale.US keeps the digits ASCII whatever the device language. ZZ prints the UTC offset
        // without a colon, so 2:30 pm at UTC+2 formats as T14:30:00+0200.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.US);
        localTime = sdf.format(new Date());
    }

    public void toJson(JSONStringer js) throws JSONException {
        refresh();

        js.object();
        js.key("country").value(country);
        js.key("locale").value(locale);
        js.key("localTime").value(localTime);
        js.endObject();
    }
}
