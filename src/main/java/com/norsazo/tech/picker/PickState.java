/*
 * Holds the done flag that ImagePicker.pick clears, handleResult sets and waitForResult polls.
 */
package com.norsazo.tech.picker;

final class PickState
{
	private ImagePicker picker;
	private boolean    done;

	public PickState(ImagePicker picker)
	{
		this.picker = picker;
		done = false;
	}

	public final void setDone(boolean isDone)
	{
		done = isDone;
	}

	public final boolean isDone()
	{
		return done;
	}
	
}
