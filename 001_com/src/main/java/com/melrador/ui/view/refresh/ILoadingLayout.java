package com.melrador.ui.view.refresh;

public interface ILoadingLayout {

	/**
	 * Display states a loading layout moves through while it is pulled, released and refreshing.
	 */
	public enum State {

		/** Initial state */
		NONE,
		/** When the UI is in a state which means that user is not interacting */
		RESET,

		/** When the UI is being pulled by the user, but has not been pulled far enough so that it refreshes when released */
		PULL_TO_REFRESH,
		/** When the UI is being pulled by the user, and <strong>has</strong> been pulled far enough so that it refreshes when released */
		RELEASE_TO_REFRESH,

		/** When the UI is currently refreshing, caused by a pull gesture */
		REFRESHING,

		/**
		 * Kept only for existing callers and marked deprecated.
		 */
		@Deprecated
		LOADING,

		NO_MORE_DATA
	}

	public State getState();

	public void setState(State state);

	public void onPull(float scaleOfLayout);

	public int getContentSize();
}
