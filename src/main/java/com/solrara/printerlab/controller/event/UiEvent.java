package com.solrara.printerlab.controller.event;

/**
 * Event published on the UI subject (0) of RxBus.
 */
public class UiEvent extends EventBase {
	public UiEvent(int code) {
		super(code);
	}
}
