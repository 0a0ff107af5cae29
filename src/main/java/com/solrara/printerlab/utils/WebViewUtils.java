package com.solrara.printerlab.utils;

import android.webkit.WebView;

/**
 * <p>
 * 
 * 웹뷰와 웹페이지를 제어하여 화면구성을 도와줍니다.
 * 
 */
public class WebViewUtils {
    
    private static final String TAG = WebViewUtils.class.getSimpleName();
    
    /** <p>
     * 
     * 웹뷰인 경우의 스케일값을 계산하여 반환합니다.
     * 
     * @param width
     * @param webView
     * @return
     */
    public static int getScale(int width, WebView webView){
        // The scale is the view's laid-out width divided by width, times 100, truncated. For
        // example, a 720 px view and width 1080 give 66. The view's width is 0 before layout.
        int viewWidth = webView.getRight() - webView.getLeft();
        Double val = new Double(viewWidth)/new Double(width);
        val = val * 100d;
        return val.intValue();
    }

    /**
     * <p>
     * 
     * 단말의 밀도에 따른 글씨 스케일값을 반환합니다.
     * 
     * @param density
     * @return
     */
    public static String getFontSize(float density){
        
        String value = "18px";
        
        // Values are 18px scaled by 2, 3 and 4 at densities 2.5, 3.0 and 4.0. Anything below 2.5
        // stays at 18px.
        if(density >= 4.0){
            value = "72px";
        } else if(density >= 3.0) {
            value = "54px";
        } else if(density >= 2.5) {
            value = "36px";
        } else { 
            value = "18px";
        }
        
        return value;
    }
}
