/*
 * Keeps an in-memory list of RSS sources mirrored from the database through DBUtil and fetches
 * articles for one source at a time, asynchronously. The list is loaded at construction and
 * refreshed by loadRssFromDb. addRss updates it in place after a successful insert and deleteRss
 * reloads it, while updateRss writes only to the database. requestRssFeeds starts a Parser,
 * converts up to the preference feed limit of articles into Feed objects tagged with the source
 * URL, and publishes them on RxBus's controller subject. Extra success, empty and error events go
 * out when UI notification is requested.
 */
package com.solrara.printerlab.controller;

import android.content.Context;

import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.model.Feed;
import com.solrara.printerlab.model.RssSource;
import com.solrara.printerlab.model.db.DBUtil;
import com.solrara.printerlab.utils.Logs;
import com.solrara.printerlab.utils.StringUtil;
import com.prof.rssparser.Article;
import com.prof.rssparser.Parser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class RssManager {
	
	private static RssManager 	mInstance = null;
	private Context 	mContext;
	private DBUtil		mDbUtil;
	/**
	 * Cached sources; never null once initialize has run, because loadRssFromDb substitutes an
	 * empty list.
	 */
	private ArrayList<RssSource> mRssList;
	
	/**
	 * Creates the singleton lazily; a null context yields null only before the first instance
	 * exists.
	 */
	public static synchronized RssManager getInstance(Context context) {
		
		if(mInstance == null) {
			
			if(context == null) {
				return null;
			}			
			mInstance = new RssManager(context);
		}
		return mInstance;
	}
	
	private RssManager(Context context) {
		
		mContext = context;
		initialize();
	}
	
	private void initialize() {
		
		mDbUtil = DBUtil.getInstance(mContext);
		loadRssFromDb();
	}
	
	public void destroy() {
		
	}
	
	/**
	 * Clears the previous list before replacing it, so a reference obtained earlier from
	 * getRssList is emptied rather than left stale; a null database result becomes an empty list.
	 */
	public ArrayList<RssSource> loadRssFromDb() {
		
		if(mRssList != null && mRssList.size() > 0) {
			mRssList.clear();
		}
		
		mRssList = mDbUtil.selectRss();
		
		if(mRssList == null)
			mRssList = new ArrayList<>();
		
		return mRssList;
	}
	
	public ArrayList<RssSource> getRssList() {
		return mRssList;
	}
	
	/**
	 * Writes to the database first and touches the cache only after a successful insert. A source
	 * whose URL is already cached is not added a second time, though true is still returned.
	 */
	public boolean addRss(RssSource rss) {

		if(rss == null || rss.getUrl() == null || rss.getUrl().trim().length() <= 0) {			
			return false;
		}
		
		if(DBUtil.getInstance(mContext).insertRss(rss)) {
			
			if(mRssList != null) {
				
				boolean hasSame = false;
				
				for(RssSource source : mRssList) {
					if(source.getUrl().equals(rss.getUrl())) {
						hasSame = true;
					}
				}
				
				if(!hasSame)
					mRssList.add(rss);
			}
			
			return true;
			
		} else {
			return false;
		}
	}
	
	/**
	 * Only the database row changes; the cached list is not reloaded here.
	 */
	public boolean updateRss(RssSource rss) {
		
		if(rss == null || rss.getUrl() == null || rss.getUrl().trim().length() <= 0) {			
			return false;
		}
		
		return DBUtil.getInstance(mContext).updateRss(rss);
	}
	
	/**
	 * Returns true for every input; null or blank-URL sources are ignored, and a valid delete
	 * reloads the cache from the database.
	 */
	public boolean deleteRss(RssSource rss) {
		
		if(rss != null && rss.getUrl() != null && rss.getUrl().trim().length() > 0) {
			DBUtil.getInstance(mContext).deleteRss(rss);
			loadRssFromDb();
		}
		
		return true;
	}
	
	/**
	 * Returns false without fetching when the source or its URL is missing or fails
	 * StringUtil.checkUrl. True only means the parse was started; results arrive later through the
	 * callbacks.
	 */
	public boolean requestRssFeeds(RssSource rssSource, boolean needUiNoti) {
		
		if(rssSource == null || rssSource.getUrl() == null 
				|| StringUtil.checkUrl(rssSource.getUrl()) == false) {
			return false;
		}
		
		Parser parser = new Parser();
        parser.execute(rssSource.getUrl());
        
        parser.onFinish(new Parser.OnTaskCompleted() {
        	
            @Override
            public void onTaskCompleted(ArrayList<Article> list) {
            	
                //what to do when the parsing is done
            	if(list != null && list.size() > 0) {
            		
            		Logs.d("##### RSS request completed... list size = " + list.size());
            		
            		// The loop counts only non-null articles and checks the limit after each item.
            		// With a limit of 3 and five articles, three feeds are kept; a limit of 0 or
            		// less still lets a first non-null article through before the break.
            		int maxCount = PreferenceUtil.getInstance(mContext).getFeedLimit();
            		int count	 = 0;
            		
            		ArrayList<Feed> feedList = new ArrayList<Feed>();
            		
            		for(Iterator<Article> it = list.iterator(); it.hasNext();) {
            			
            			Article article = it.next();
            			
            			if(article != null) {
            				
            				count++;
            				Feed feed = convertArticleToFeed(article);
            				// Tagged here with the source URL, because convertArticleToFeed only
            				// sees the article.
            				feed.setUrl(rssSource.getUrl());
    				        feed.setRegistTime(System.currentTimeMillis());
            				feedList.add(feed);
            			}
            			
            			if(count >= maxCount) {
            				break;
            			}
            		}
            		
            		// With UI notification the same URL and list go out twice: first as 1402, then
            		// as the 1401 event that every successful fetch publishes.
            		if(needUiNoti) {
            			
            			ControllerEvent rxEvent = new ControllerEvent(1402);
    		            rxEvent.setString(rssSource.getUrl());
    		            rxEvent.setObject(feedList);
    		            
    		            RxBus.publish(RxBus.SUBJECT_CONTROLLER, rxEvent);
            		}
            		
            		ControllerEvent rxEvent = new ControllerEvent(1401);
		            rxEvent.setString(rssSource.getUrl());
		            rxEvent.setObject(feedList);
		            
		            RxBus.publish(RxBus.SUBJECT_CONTROLLER, rxEvent);
            		
            	} else {
            		
            		Logs.d("##### RSS request completed... list has no item");
            		
            		// An empty or null article list publishes 1411 only with UI notification;
            		// otherwise nothing is published.
            		if(needUiNoti) {
            			
            			ControllerEvent rxEvent = new ControllerEvent(1411);
    		            RxBus.publish(RxBus.SUBJECT_CONTROLLER, rxEvent);
            		}
            	}
            }

            @Override
            public void onError() {
            	
            	Logs.d("##### Errors in RSS request !!!");
            	
            	// Parse errors are reported as 1421 only with UI notification; otherwise they are
            	// only logged.
            	if(needUiNoti) {
            	
            		ControllerEvent rxEvent = new ControllerEvent(1421);
		            RxBus.publish(RxBus.SUBJECT_CONTROLLER, rxEvent);
            	}
            }
        });
		
		return true;
	}
	
	/**
	 * Builds an RSS Feed from the article's description with HTML stripped, plus title, author,
	 * image, link and, when present, the publication date.
	 */
	private Feed convertArticleToFeed(Article article) {
		
		if(article == null)
			return null;
		
		long time = System.currentTimeMillis();
		Feed feed = new Feed(0, StringUtil.stripHtml(article.getDescription()), Feed.TYPE_RSS, time);		
		feed.setTitle(article.getTitle());
		feed.setAuthor(article.getAuthor());
		feed.setImageUrl(article.getImage());
		feed.setLinkUrl(article.getLink());
		
		if(article.getPubDate() != null) {
			
			// Formatted as yyyy-MM-dd HH:mm in the default locale and time zone; a new formatter
			// per call means no SimpleDateFormat, which is not thread-safe, is shared.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String dateString = formatter.format(article.getPubDate());
			feed.setPubDate(dateString);
		}		
		
		return feed;		
	}
}
