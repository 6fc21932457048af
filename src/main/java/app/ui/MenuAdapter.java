/*
 * Each row is the base adapter's view filled from the public items, icons, activity and size
 * fields by the same position, so the caller must set them all before the list draws.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Help rows: each text with its icon on the left, at the sizes the caller sets.
 */
public final class MenuAdapter extends ArrayAdapter<String>
{
  public List<String> items;
  public List<Integer> icons;
  public GameActivityBase activity;
  public int textSize;
  public int iconSize;

  public MenuAdapter(Context context, int resource, String[] objects)
  {
    super(context, resource, objects);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // The row resource must inflate to a TextView, or this cast fails; a reused convertView is
    // filled afresh each time.
    TextView tv = (TextView) super.getView(position, convertView, parent);
    tv.setText(items.get(position));
    GameActivityBase.setTextSizePx(tv, textSize);
    Drawable icon = activity.getDrawable(icons.get(position));
    icon.setBounds(0, 0, iconSize, iconSize);
    tv.setCompoundDrawables(icon, null, null, null);
    // The gap between icon and text is a quarter of the icon, e.g. 64 px gives 16 px.
    tv.setCompoundDrawablePadding(iconSize / 4);
    return tv;
  }
}
