/*
 * Binds a list of WaterLevel items to feed rows in a ListView. The constructor initialises the
 * ImageLoader singleton and builds one set of display options used for every image; getView
 * inflates feed_item only when no recycled view is given, caches its widgets in a FeedViewHolder
 * kept as the view's tag, and fills them from the item at that position. The profile picture and
 * feed image both load through loadImage. The list passed in is kept by reference, so its owner
 * calls notifyDataSetChanged after changing it.
 */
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.privovex.R;
import com.privovex.model.WaterLevel;

import java.util.List;

/**
 * Each row shows one WaterLevel: name, time stamp, status text, url as link, profile picture and
 * feed image, each of status, link and feed image with its own visibility.
 */
public class FeedAdapter extends BaseAdapter {
    private Activity activity;
    private ImageLoader imageLoader;
    private List<WaterLevel> items;
    private DisplayImageOptions displayOptions;
    private LayoutInflater inflater;

    public FeedAdapter(Activity activity, List<WaterLevel> items, Context context) {
        this.activity = activity;
        this.items = items;

        imageLoader = ImageLoader.getInstance();
        // init runs on each adapter construction, with a default configuration built from the
        // given context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead
        // of 4 for ARGB_8888, with no alpha), turned per their EXIF data and stretched to the
        // view's exact size.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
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
        // Row ids are positions, so they shift when items are added ahead or the list is cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first row and reused after that.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FeedViewHolder holder;

        // A fresh row is inflated and its widgets looked up once; recycled rows take the holder
        // back from the tag.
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

            convertView.setTag(holder);
        } else {
            holder = (FeedViewHolder) convertView.getTag();

            // A recycled row still shows the last item's feed image; clearing it keeps that image
            // from showing until the new one loads.
            holder.feedImageView.setImageBitmap(null);
        }

        if (imageLoader == null)
        {
            imageLoader = ImageLoader.getInstance();
        }

        // getting feed data for the row
        WaterLevel feedItem = items.get(position);

        // Name
        holder.nameView.setText(feedItem.getName());
        // A null time stamp, left by a parse failure in FeedFragment, shows as empty text.
        holder.timestampView.setText(feedItem.getTimeStamp());
        holder.statusView.setText(feedItem.getStatus());
        holder.statusView.setVisibility(feedItem.getStatusVisibility());
        // The url is both href and link text; a null url reads as "null", but its visibility is
        // GONE in that case.
        holder.urlView
                .setText(Html
                        .fromHtml("<a href=\""+feedItem.getUrl()+"\">"
                                + feedItem.getUrl() + "</a> "));
        // LinkMovementMethod makes the anchor tappable, opening its href.
        holder.urlView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.urlView.setVisibility(feedItem.getUrlVisibility());

        // user profile pic
        String image = feedItem.getProfilePic();
        loadImage(holder.profilePicView,image);


        // feed image
        String feedImageUrl = feedItem.getImage();

        // GONE when the item has no image.
        holder.feedImageView.setVisibility(feedItem.getImageVisibility());
        // Runs even when the image view is hidden, in which case the URL passed is null.
        loadImage(holder.feedImageView, feedImageUrl);

        return convertView;
    }

    /**
     * Shows the image at that URL in the view with the shared display options; the listener's
     * callbacks are empty, so loading results are not acted on.
     */
    private void loadImage(final ImageView imageView,String image)
    {
        imageLoader.displayImage(image, imageView,
                displayOptions,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    }
                });
    }

    /**
     * Holds one row's widgets so getView looks them up only when the row is first inflated.
     */
    private class FeedViewHolder {
        TextView nameView;
        TextView timestampView;
        TextView statusView;
        TextView urlView;
        ImageView profilePicView;
        ImageView feedImageView;
    }
}
