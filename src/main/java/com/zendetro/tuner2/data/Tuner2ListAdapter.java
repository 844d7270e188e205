package com.zendetro.tuner2.data;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.tuner2.R;

import java.util.ArrayList;
import java.util.Map;

/**
 *
 * @description Adapter that displays a list of custom listitems.
 */
public class Tuner2ListAdapter extends BaseAdapter {
  /**
   * Each row view shows one map from the list. Every field is rebound on each getView call, so a
   * recycled row never keeps an earlier row's values.
   */
  private Activity activity;
  private ArrayList<Map<String, String>> _listData;
  /**
   * The activity's inflater.
   */
  private LayoutInflater inflater = null;
  
  public BackgroundImageLoader imageLoader;
  
  public Tuner2ListAdapter(Activity a, ArrayList<Map<String, String>> data) {
    activity = a;
    // The list is kept as given, not copied. Later changes to it change what getCount and getView
    // return.
    _listData = data;
    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    imageLoader = new BackgroundImageLoader(activity.getApplicationContext());
  }
  
  @Override
  public int getCount() {
    return _listData.size();
  }
  
  @Override
  public Object getItem(int position) {
    // Returns the position, not the row's map. Click handlers read the station and url from the
    // row's tags instead.
    return position;
  }
  
  @Override
  public long getItemId(int position) {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Map<String, String> data = _listData.get(position);
    
    View vi = convertView;
    
    // popuate the layout with values from the map
    if (convertView == null) {
      vi = inflater.inflate(R.layout.icon_list_view, null);
    }
    // store the station and the url because they aren't shown but are used
    // when the user clicks on an item...
    TextView txtRowId = (TextView) vi.findViewById(R.id.iconrowid);
    txtRowId.setText(data.get("station"));
    txtRowId.setTag(data.get("url"));
    
    // bind the title and subtitle which are displayed to the user
    TextView txtTitle = (TextView) vi.findViewById(R.id.icontitle);
    txtTitle.setText(data.get("title"));
    
    TextView txtSubtitle = (TextView) vi.findViewById(R.id.iconsubtitle);
    txtSubtitle.setText(data.get("subtitle"));
    
    TextView txtBitrate = (TextView) vi.findViewById(R.id.iconbitrate);
    txtBitrate.setText(data.get("bitrate"));
    
    // find the icon
    ImageView icon = (ImageView) vi.findViewById(R.id.iconimg);
    // if the icon url ISN'T blank, then use imageLoader to load the
    // image and set it into the imageview
    if (!"".equals(data.get("icon").toString())) {
      // Every map needs an "icon" key. A missing key makes the check above throw a
      // NullPointerException.
      icon.setVisibility(View.VISIBLE);
      imageLoader.DisplayImage(data.get("icon"), icon);
    }
    else {
      // This reset is required, because a recycled row may still show an earlier row's icon.
      // INVISIBLE keeps the icon's space in the layout.
      icon.setVisibility(View.INVISIBLE);
    }
    
    return vi;
  }
}
