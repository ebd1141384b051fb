package com.evmeria.android.common.eventbus;

import de.greenrobot.event.EventBus;

/**
 * Registers screens with the app's event bus, the default EventBus that AppEvent posts to. A
 * registered object receives each posted event in its public onEvent method for that type.
 */
public class EventBusManager {

	private static final EventBusManager INSTANCE = new EventBusManager();

	public static EventBusManager getInstance() {
		return INSTANCE;
	}

	public void register(Object subscriber) {
		EventBus.getDefault().register(subscriber);
	}

	public void unregister(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}
}
