package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Labels of the image-source chooser; the row layout's root is the TextView. Clicks are handled by
 * the caller's list.
 */
public class ImageDialogAdapter extends ArrayAdapter<String> {

	public ImageDialogAdapter(Context context, int resource, List<String> items) {
		super(context, resource, items);
	}
}
