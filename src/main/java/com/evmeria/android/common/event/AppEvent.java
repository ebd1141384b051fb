package com.evmeria.android.common.event;

import de.greenrobot.event.EventBus;

/**
 * Base of the events the app posts; getDefault() is the bus that EventBusManager registers with.
 */
public class AppEvent {

	public static EventBus getDefault() {
		return EventBus.getDefault();
	}
}
