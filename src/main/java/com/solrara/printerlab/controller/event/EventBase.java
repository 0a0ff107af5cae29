package com.solrara.printerlab.controller.event;

/**
 * An event on RxBus: a code that tells listeners what happened, and an int, a string and an object
 * payload, each unset until its setter is called.
 */
public class EventBase {
	private int mCode;
	private int mInt;
	private String mString;
	private Object mObject;

	public EventBase(int code) {
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}

	public int getInt() {
		return mInt;
	}

	public void setInt(int value) {
		mInt = value;
	}

	public String getString() {
		return mString;
	}

	public void setString(String value) {
		mString = value;
	}

	public Object getObject() {
		return mObject;
	}

	public void setObject(Object value) {
		mObject = value;
	}
}
