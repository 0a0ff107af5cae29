package com.solrara.printerlab.controller.event;

/**
 * Event published on the controller subject (3) of RxBus.
 */
public class ControllerEvent extends EventBase {
	public ControllerEvent(int code) {
		super(code);
	}
}
