package com.solrara.printerlab.controller;

/**
 * Held by MainSocialPresenter; the social tab has no Facebook calls yet.
 */
public class FacebookManager {
}
