/*
 * Binds a list of AppInfo rows to list rows. getCount, getItem and getAppAt read the list given to
 * the constructor. getView inflates R.layout.app_list only when no recycled view is supplied, and
 * keeps that view's image and text views in a ViewHolder stored as its tag. The list is kept by
 * reference, so each getView call shows whatever the list holds at that moment.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solteno.sensorsforconver.R;

import java.util.ArrayList;

public final class AppListAdapter extends BaseAdapter {
    private ArrayList<AppInfo> items;
    private LayoutInflater inflater;

    @Override
    public final Object getItem(final int position) {
        return this.getAppAt(position);
    }

    public AppListAdapter(final ArrayList<AppInfo> list, final Activity context) {
        super();
        this.items = list;
        // The inflater is fetched once from the activity and reused by every getView call.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    public final AppInfo getAppAt(final int index) {
        return this.items.get(index);
    }

    @Override
    public final long getItemId(final int position) {
        return 0L;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getView(final int index, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no recycled row exists. Otherwise the recycled view's tag
        // already holds the ViewHolder set below, so findViewById is not repeated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.app_list, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.imageView);
            holder.label = (TextView) convertView.findViewById(R.id.textView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AppInfo item = this.items.get(index);
        holder.icon.setImageResource(item.iconResId);
        holder.label.setText(item.title);

        return convertView;
    }

    public static final class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
