package com.privovex.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.a.d;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.f.c;
import com.privovex.R;
import com.privovex.model.WaterLevel;

import java.util.List;

/**
 * Each row shows one WaterLevel: name, date, value as status text, note as link, time as profile
 * image URL, unit as feed image URL, and height, level and count as View visibility constants.
 */
public class FeedAdapter extends BaseAdapter {
    private Activity activity;
    private d_2 imageLoader;
    private List<WaterLevel> items;
    private c_2 displayOptions;
    private LayoutInflater inflater;

    /**
     * context is used only for the image loader setup; activity is kept for the inflater.
     */
    public FeedAdapter(Activity activity, List<WaterLevel> items, Context context) {
        this.activity = activity;
        this.items = items;

        imageLoader = d_2.a();
        imageLoader.a(e_2.a(context));

        // Built once and shared by every loadImage call.
        displayOptions = new c_2.a().a(true).b(true).c(true)
                .a(Bitmap.Config.RGB_565).a(new com.b.a.b.c.b()).a(d.EXACTLY_STRETCHED).a();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Fetched on the first row and reused for the rest.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FeedViewHolder holder;

        if (convertView == null) {
            holder = new FeedViewHolder();
            convertView = inflater.inflate(R.layout.feed_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.timestampView = (TextView) convertView
                    .findViewById(R.id.timestamp);
            holder.statusView = (TextView) convertView
                    .findViewById(R.id.txtStatusMsg);
            holder.urlView = (TextView) convertView
                    .findViewById(R.id.txtUrl);
            holder.profilePicView = (ImageView) convertView
                    .findViewById(R.id.profilePic);
            holder.feedImageView = (ImageView) convertView
                    .findViewById(R.id.feedImage1);

            // The holder stored as tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (FeedViewHolder) convertView.getTag();

            // A recycled row still shows the previous item's feed image; clearing it avoids a
            // stale picture until the new load completes.
            holder.feedImageView.setImageBitmap(null);
        }

        if (imageLoader == null)
        {
            imageLoader = d_2.a();
        }

        // getting feed data for the row
        WaterLevel feedItem = items.get(position);

        // Name
        holder.nameView.setText(feedItem.getName());
        holder.timestampView.setText(feedItem.getDate());
        holder.statusView.setText(feedItem.getValue());
        // getHeight holds VISIBLE or GONE for the status text, not a size.
        holder.statusView.setVisibility(feedItem.getHeight());
        // The note is both href and link text; a null note reads as "null", but its visibility is
        // GONE in that case.
        holder.urlView
                .setText(Html
                        .fromHtml("<a href=\""+feedItem.getNote()+"\">"
                                + feedItem.getNote() + "</a> "));
        // Without this movement method the anchor would not respond to taps.
        holder.urlView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.urlView.setVisibility(feedItem.getLevel());

        // user profile pic
        String image = feedItem.getTime();
        loadImage(holder.profilePicView,image);


        // feed image
        String feedImageUrl = feedItem.getUnit();

        // getCount holds the feed image visibility, GONE when the item has no image.
        holder.feedImageView.setVisibility(feedItem.getCount());
        loadImage(holder.feedImageView, feedImageUrl);

        return convertView;
    }

    /**
     * All three callbacks are empty, so load start, failure and completion are not acted on.
     */
    private void loadImage(final ImageView imageView,String image)
    {
        imageLoader.a(image, imageView,
                displayOptions,
                new c() {

                    @Override
                    public void a(String imageUri, View view) {
                    }

                    @Override
                    public void a(String imageUri, View view, com.b.a.b.a.b failReason) {
                    }

                    @Override
                    public void a(String imageUri, View view, Bitmap bitmap) {
                    }
                });
    }

    private class FeedViewHolder {
        TextView nameView;
        TextView timestampView;
        TextView statusView;
        TextView urlView;
        ImageView profilePicView;
        ImageView feedImageView;
    }
}
