/*
 * Binds RecommendItem objects to recycled list rows showing a name, an info line and an icon.
 * getView reuses row views through a ViewHolder stored as the view's tag. Icons come from a
 * position-keyed drawable cache, or else are fetched by ListImageLoader and filled in by a
 * callback.
 */
package com.android.daikuan.api;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装一个图片列表（ListView/GridView）用到的Adapter
 */
public class RecommendAdapter extends ArrayAdapter<RecommendItem>
{
	/**
	 * Holds the row's child views plus the list position the row currently shows, which the image
	 * callback checks before drawing.
	 */
	static class ViewHolder
	{
		TextView nameView;
		TextView infoView;
		ImageView iconView;
		int position;
	}
	private Map<Integer, Drawable> drawableCache = new HashMap<Integer, Drawable>();
	private ListImageLoader imageLoader = new ListImageLoader();

	public RecommendAdapter(Activity context, List<RecommendItem> objects)
	{
		super(context, 0, objects);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		RecommendItem item;
		if (convertView == null)
		{
			Activity context = (Activity) getContext();
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_recomend, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.pname);
			holder.infoView = (TextView) convertView
					.findViewById(R.id.pinfo);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iconimg);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		item = getItem(position);
		holder.nameView.setText(item.getName());
		holder.infoView.setText(item.getInfo());
		// Updated on every bind, so a late image for a position this recycled row no longer shows
		// is not drawn into it.
		holder.position = position;
		if (drawableCache.get(position) != null)
		{// 如果图片有缓存，直接获取缓存图片设置
			holder.iconView.setImageDrawable(drawableCache.get(position));
		}
		else // 图片没有缓存
		{		
			// Clears the icon left from the row's previous position while the new image loads.
			holder.iconView.setImageDrawable(null);
			final ViewHolder capturedHolder = holder;
			//获取图片
			this.imageLoader.loadImage(item.getImageUrl(), position,
					new ListImageLoader.ImageLoadCallback()
					{
						@Override
						public void onImageLoaded(Drawable d, String imageUrl,
								int position)
						{
							// A null drawable is neither shown nor cached, so the next bind of
							// this position requests it again.
							if (d==null) return;
							// 仅当holder仍对应该位置时才更新显示图片
							if (capturedHolder.position == position)
							{
								capturedHolder.iconView.setImageDrawable(d);
							}
							
							// Cached even when the row has moved on, so scrolling back to this
							// position shows the icon without reloading.
							drawableCache.put(position, d); 
						}
					});
		}

		return convertView;
	}
}
