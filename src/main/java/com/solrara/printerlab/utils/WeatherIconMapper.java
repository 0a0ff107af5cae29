/*
 * Picks a drawable resource id for a weather condition. The numeric code wId is checked first, so
 * 500, 501 and 212 get their own images whatever the icon code says; otherwise the icon string id
 * decides.
 */
package com.solrara.printerlab.utils;

import com.solrara.printerlab.R;

public class WeatherIconMapper {
    public static int getWeatherResource(String id, int wId) {
        // Day and night codes share one drawable except 01; an unknown id falls back to w01d. For
        // example wId 800 with id "10n" yields w501d. When wId is not one of the three numeric
        // codes, id must be non-null.
        int resId = R.drawable.w500d;
        if(wId == 500)
            resId = R.drawable.w500d;
        else if(wId == 501)
            resId = R.drawable.w501d;
        else if(wId == 212)
            resId = R.drawable.w212d;
        else if (id.equals("01d"))
            resId = R.drawable.w01d;
        else if (id.equals("01n"))
            resId = R.drawable.w01n;
        else if (id.equals("02d") || id.equals("02n"))
            resId = R.drawable.w02d;
        else if (id.equals("03d") || id.equals("03n"))
            resId = R.drawable.w03d;
        else if (id.equals("03d") || id.equals("03n"))
            resId = R.drawable.w03d;
        else if (id.equals("04d") || id.equals("04n"))
            resId = R.drawable.w04d;
        else if (id.equals("09d") || id.equals("09n"))
            resId = R.drawable.w500d;
        else if (id.equals("10d") || id.equals("10n"))
            resId = R.drawable.w501d;
        else if (id.equals("11d") || id.equals("11n"))
            resId = R.drawable.w212d;
        else if (id.equals("13d") || id.equals("13n"))
            resId = R.drawable.w13d;
        else if (id.equals("50d") || id.equals("50n"))
            resId = R.drawable.w50d;
        else
            resId = R.drawable.w01d;
        return resId;
    }
}
