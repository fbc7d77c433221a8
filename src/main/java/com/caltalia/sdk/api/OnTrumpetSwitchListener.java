package com.caltalia.sdk.api;

/**
 * Both the switch target and the state are passed as plain strings.
 */
public interface OnTrumpetSwitchListener {
	/**
	 * Called when a trumpet switch changes.
	 * @param object switch target
	 * @param state switch state
	 */
	void onTrumpetSwitch(String object, String state);
}
