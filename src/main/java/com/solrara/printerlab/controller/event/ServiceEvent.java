package com.solrara.printerlab.controller.event;

/**
 * Event published on the service subject (1) of RxBus.
 */
public class ServiceEvent extends EventBase {
	public ServiceEvent(int code) {
		super(code);
	}
}
