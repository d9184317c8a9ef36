package com.pelrelin.app.adapter;

/**
 * Pairs a picked image's display name with its file path, as stored in ImageSelectorAdapter's
 * selectedMap under the image's MediaStore id.
 */
public final class SelectedImage
{
	final ImageSelectorAdapter owner;
	public String name;
	public String path;

	public SelectedImage(ImageSelectorAdapter owner, String name, String path)
	{
		this.owner = owner;
		this.name = name;
		this.path = path;
	}
}
