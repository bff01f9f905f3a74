/*
 * Supplies an adapter view with one thumbnail cell per EffectItem, showing its bitmap and title.
 * Each cell is inflated once and then recycled: a ViewHolder that caches the image and label views
 * rides in the cell's tag, so reuse only rebinds data.
 */
package com.zenvovik.photoeffects.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenvovik.photoeffects.R;
import com.zenvovik.photoeffects.model.EffectItem;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list. A null list gives a count of zero.
     */
    List items = new ArrayList();

    public ThumbnailAdapter(Context context, List items)
    {
      super();
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.items = items;
    }

    public int getCount()
    {
      return items != null ? items.size() : 0;
    }

    public Object getItem(int position)
    {
        return (items != null && position >= 0 && position < getCount() ? items.get(position) : null);
    }

    public long getItemId(int position)
    {
        // Returns the item's own id field rather than its position. An out-of-range position gives
        // 0.
        return (items != null && position >= 0 && position < getCount() ? ((EffectItem)items.get(position)).id : 0);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
      ViewHolder holder;
      if (convertView == null)
      {
      	// Passing the parent with false takes layout params from it without attaching the cell,
      	// because the adapter view adds the cell itself.
      	convertView = inflater.inflate(R.layout.effect_thumbnail_item, parent, false);
        holder = new ViewHolder(this);
      	holder.image = convertView.findViewById(R.id.grid_image);
      	holder.label = convertView.findViewById(R.id.grid_label);
      	convertView.setTag(holder);
      }
      else
      {
      	holder = (ViewHolder)convertView.getTag();
      }
      EffectItem item = (EffectItem)items.get(position);
      holder.image.setImageBitmap(item.bitmap);
      holder.label.setText(item.title);
      return convertView;
    }
}
