/*
 * Declares realmGet$ and realmSet$ accessor pairs for an RSS source record's url, name, interval,
 * lastUpdate and available fields.
 */
package io.realm;

public interface RssSourceRealmProxyInterface {
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$interval();
    public void realmSet$interval(int value);
    /**
     * lastUpdate is a long, unlike the int interval.
     */
    public long realmGet$lastUpdate();
    public void realmSet$lastUpdate(long value);
    public boolean realmGet$available();
    public void realmSet$available(boolean value);
}
