/*
 * Two-method listener for success or failure, with EmptyCallback as a no-op implementation.
 */
package com.oppo.oppomediacontrol.util.picasso;

public interface Callback
{

	void onSuccess();

	void onError();

	/** A simple empty callback. */
	public static class EmptyCallback implements Callback
	{
		@Override
		public void onSuccess()
		{

		}

		@Override
		public void onError()
		{

		}
	}
}
