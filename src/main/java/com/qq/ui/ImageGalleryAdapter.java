/*
 * Feeds a raw list of Bitmap items to the owning ImageGallery, one ImageView per position, with
 * item ids equal to positions. Each new view is sized square from the gallery's imageSize; a given
 * convertView is reused, and only its drawable is replaced.
 */
package com.qq.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.qq.image.ImageDrawables;

import java.util.ArrayList;
import java.util.List;

class ImageGalleryAdapter extends BaseAdapter {

	final ImageGallery gallery;

	List items = new ArrayList();

	ImageGalleryAdapter(ImageGallery gallery) {
		this.gallery = gallery;
	}

	public List getItems() {
		return items;
	}

	/**
	 * The list is kept by reference, so setBitmapAt on the gallery writes straight into the
	 * caller's list.
	 */
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView img;
		
		if (convertView == null) {
			img = new ImageView(gallery.getContext());
			img.setAdjustViewBounds(true);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setLayoutParams(new Gallery.LayoutParams(gallery.imageSize, gallery.imageSize));
		}
		else
			img = (ImageView) convertView;

		Bitmap bitmap = (Bitmap) items.get(position);
		Drawable d = ImageDrawables.createDrawable(gallery.getContext(), bitmap);
		
		img.setImageDrawable(d);

		return img;
	}
}
