/*
 * Lazily creates one ImagePicker from the Environment context on the first getInstance call, then
 * keeps returning it.
 */
package com.norsazo.tech.picker;

import com.norsazo.common.Environment;

public final class PickerHolder
{
//可以说是单例模式的接口的供应
	private static ImagePicker instance = null;

	public static ImagePicker getInstance()
	{
		if (instance == null)
		{
			instance = new ImagePicker(Environment
					.getContext());
		}
		return instance;
	}
}
