// Stand-in for the rssparser library's com.prof.rssparser.Article: one RSS item as Parser reads it,
// with the getters RssManager uses.
package com.prof.rssparser;

import java.util.Date;

public class Article {

	String mTitle;
	String mLink;
	String mDescription;
	String mAuthor;
	Date mPubDate;
	String mImage;

	public String getTitle() {
		return mTitle;
	}

	public String getLink() {
		return mLink;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public Date getPubDate() {
		return mPubDate;
	}

	public String getImage() {
		return mImage;
	}
}
