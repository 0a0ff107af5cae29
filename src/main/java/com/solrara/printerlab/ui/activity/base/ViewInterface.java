/*
 * Views implementing this do their first widget setup in setInitView.
 */
package com.solrara.printerlab.ui.activity.base;

public interface ViewInterface {
	 void setInitView();
}
