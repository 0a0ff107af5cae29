/*
 * Stores one printable item as a Realm object that is also Serializable. The integer type field
 * marks its source as one of the TYPE_ constants. intVar1, intVar2, stringVar1 and stringVar2
 * carry extra data whose meaning depends on that type.
 */
package com.solrara.printerlab.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class Feed extends RealmObject implements Serializable {

    /**
     * These codes are stored in the type field. A new Feed starts as TYPE_NONE until a type is
     * set.
     */
    public static final int TYPE_NONE       = 0;
    public static final int TYPE_TWITTER    = 1;
    public static final int TYPE_RSS        = 2;
    public static final int TYPE_CALENDAR   = 3;
    public static final int TYPE_WEATHER    = 4;
    public static final int TYPE_FORTUNE    = 5;
    public static final int TYPE_WISE_SAYING= 6;
    
    /**
     * Realm uses id as the unique key. Callers must choose distinct ids, and a Feed built with the
     * no-argument constructor keeps id 0 until setId is called.
     */
    @PrimaryKey
    private int id;                 //DB PK
    private int type = TYPE_NONE;
    
    private String category;        //카테고리 (카테고리별로 출력을 구분하기 위한 카테고리명. RSS는 사이트명 등...)
    private String author;          //본문 작성자
    private String title;           //본문 제목
    private String content;         //본문
    private String url;             //상세보기를 클릭했을 때 연결하는 URL
    private String pubDate;         //본문 작성날
    private long registTime = 0;    //DB에 등록된 날
    private String imageUrl;        //이미지가 있을 경우의 URL
    private String linkUrl;         //연결된 링크의 URL
    private int intVar1 = 0;        //타입별로 정수형 타입의 데이터
    private int intVar2 = 0;        //타입별로 정수형 타입의 데이터
    private String stringVar1;      //타입별로 추가기능을 위해 String 타입의 데이터
    private String stringVar2;      //타입별로 추가기능을 위해 String 타입의 데이터
    
    /**
     * Realm needs a public no-argument constructor to create instances when reading them back.
     */
    public Feed() {}
    
    /**
     * Sets only id, content, type and registTime. The text and URL fields stay null and intVar1
     * and intVar2 stay 0.
     */
    public Feed(int id, String content, int type, long registTime) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.registTime = registTime;
    }
    
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public int getType() {
        return type;
    }
    
    /**
     * Accepts any int without checking it against the TYPE_ constants.
     */
    public void setType(int type) { this.type = type; }
    
    public long getRegistTime() {
        return registTime;
    }
    
    public void setRegistTime(long registTime) {
        this.registTime = registTime;
    }

    public int getIntVar1() {
        return intVar1;
    }

    public void setIntVar1(int intVar1) {
        this.intVar1 = intVar1;
    }

    public int getIntVar2() {
        return intVar2;
    }

    public void setIntVar2(int intVar2) {
        this.intVar2 = intVar2;
    }

    public String getStringVar1() {
        return stringVar1;
    }

    public void setStringVar1(String stringVar1) {
        this.stringVar1 = stringVar1;
    }

    public String getStringVar2() {
        return stringVar2;
    }

    public void setStringVar2(String stringVar2) {
        this.stringVar2 = stringVar2;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Includes every field, so a long content string makes the result long too. Null strings
     * appear as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "Feed{" +
                "id=" + id +
                ", type=" + type +
                ", category='" + category + '\'' +
                ", author='" + author + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", pubDate='" + pubDate + '\'' +
                ", registTime=" + registTime +
                ", imageUrl='" + imageUrl + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", intVar1=" + intVar1 +
                ", intVar2=" + intVar2 +
                ", stringVar1='" + stringVar1 + '\'' +
                ", stringVar2='" + stringVar2 + '\'' +
                '}';
    }
}
