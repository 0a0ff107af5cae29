/*
 * Declares a Realm accessor contract for a feed item record: each stored field has a realmGet$
 * getter and a realmSet$ setter named after it. A class implementing this interface reads and
 * writes those fields through these pairs.
 */
package io.realm;

/**
 * Each getter returns the type its setter takes. id, intVar1, intVar2 and type are int, registTime
 * is long, and every other field is String.
 */
public interface FeedRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$stringVar1();
    public void realmSet$stringVar1(String value);
    public String realmGet$stringVar2();
    public void realmSet$stringVar2(String value);
    public int realmGet$intVar1();
    public void realmSet$intVar1(int value);
    public int realmGet$intVar2();
    public void realmSet$intVar2(int value);
    public String realmGet$pubDate();
    public void realmSet$pubDate(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public long realmGet$registTime();
    public void realmSet$registTime(long value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public String realmGet$category();
    public void realmSet$category(String value);
    public String realmGet$linkUrl();
    public void realmSet$linkUrl(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$author();
    public void realmSet$author(String value);
}
