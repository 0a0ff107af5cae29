/*
 * Describes one RSS feed as a Realm object keyed by its URL. It holds an interval id, a
 * last-update time and an on/off flag. convertIntervalToMilliTime maps an interval id to
 * milliseconds.
 */
package com.solrara.printerlab.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class RssSource extends RealmObject implements Serializable {

    /**
     * These are ids for positions in a list, not hour counts. RSS_INTERVAL_8_HOUR is 3, not 8.
     */
    public static final int RSS_INTERVAL_1_HOUR  = 0;
    public static final int RSS_INTERVAL_2_HOUR  = 1;
    public static final int RSS_INTERVAL_4_HOUR  = 2;
    public static final int RSS_INTERVAL_8_HOUR  = 3;
    public static final int RSS_INTERVAL_12_HOUR = 4;
    public static final int RSS_INTERVAL_24_HOUR = 5;
    
    /**
     * Sources with the same URL are the same Realm record.
     */
    @PrimaryKey
    private String url;             //RSS 정보가 있는 URL
    private String name;            //RSS 정보를 받을 때 사용할 RSS 정보의 이름 (ex. 연합뉴스, BBC 등..)
    /**
     * Holds an interval id. The default 0 is RSS_INTERVAL_1_HOUR.
     */
    private int interval = 0;       //RSS 정보를 받는 주기
    private long lastUpdate = 0;    //최근 업데이트 시간
    private boolean available;      //RSS 정보 사용 여부
    
    public RssSource() {}
    
    public RssSource(String name, String url, int interval, long lastUpdate, boolean available) {
        this.name = name;
        this.url = url;
        this.interval = interval;
        this.lastUpdate = lastUpdate;
        this.available = available;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public int getInterval() {
        return interval;
    }
    
    public void setInterval(int interval) {
        this.interval = interval;
    }
    
    public long getLastUpdate() {
        return lastUpdate;
    }
    
    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
    
    public boolean isAvailable() {
        return available;
    }
    
    public void setAvailable(boolean available) {
        this.available = available;
    }
    
    /**
     * Uses only its argument, not this object's interval field. It multiplies one hour, 3,600,000
     * ms, by the hours for that id. For id 3 it returns 8 × 3,600,000 = 28,800,000. Any unknown
     * id, such as 9, falls back to two hours, 7,200,000.
     */
    public long convertIntervalToMilliTime(int intervalId) {
        // The product is computed in int and then widened to long. Later multiplications happen in
        // long, and the largest result, 86,400,000 for 24 hours, fits either way.
        long interval = 1000 * 60 * 60;
        
        switch(intervalId) {
            case RSS_INTERVAL_1_HOUR:   interval *= 1; break;
            case RSS_INTERVAL_2_HOUR:   interval *= 2; break;
            case RSS_INTERVAL_4_HOUR:   interval *= 4; break;
            case RSS_INTERVAL_8_HOUR:   interval *= 8; break;
            case RSS_INTERVAL_12_HOUR:  interval *= 12; break;
            case RSS_INTERVAL_24_HOUR:  interval *= 24; break;
            default:    interval *= 2; break;
        }
        
        return interval;
    }

    @Override
    public String toString() {
        return "RssSource{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", interval=" + interval +
                ", lastUpdate=" + lastUpdate +
                ", available=" + available +
                '}';
    }
}
