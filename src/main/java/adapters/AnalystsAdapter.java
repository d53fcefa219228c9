/*
 * Renders one row for each analyst, with name, description, an optional profile picture and an
 * optional profit-and-loss report link. The signed-in user's own entry is marked by matching the
 * session email against each analyst's email. Both the whole-row layout and the report link pass
 * taps to the ListView's item-click listener along with the tapped view, so that listener can tell
 * the two apart by the view. Row count and items come from the analyst list given at construction.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.tradersmarket.R;
import com.cc.utils.TradersMarketPreferences;
import com.squareup.picasso.Picasso;

import dataobject.AnalystDetails;
import dataobject.SubscriptionsDetails;

import java.util.List;

import synchers.BaseSyncher;

public class AnalystsAdapter extends ArrayAdapter<AnalystDetails> {

    Context context;
    List<AnalystDetails> analystDetailsList;
    List<SubscriptionsDetails> subscriptionsDetailsList;

    public AnalystsAdapter(Context context, int resource, List<AnalystDetails> analystDetailsList, List<SubscriptionsDetails> subscriptionsDetailsList) {
        super(context, resource);
        this.context = context;
        this.analystDetailsList = analystDetailsList;
        this.subscriptionsDetailsList = subscriptionsDetailsList;
    }

    @Override
    public int getCount() {
        return analystDetailsList.size();
    }

    @Override
    public AnalystDetails getItem(int position) {
        return analystDetailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row = inflater.inflate(R.layout.analysts_adapter_layout, parent, false);

        TextView analystName = row.findViewById(R.id.analyst_name);
        TextView analystDescription = row.findViewById(R.id.analyst_description);
        ImageView analystProfile = row.findViewById(R.id.profile_picture);
        LinearLayout item = row.findViewById(R.id.analyst_layout_click);

        TextView analystProfitLossReport = row.findViewById(R.id.analyst_profit_loss_report);

        AnalystDetails analystDetails = getItem(position);

        // Reads the email from the stored session. equals is called on the session email, so it
        // must be non-null, while a null analyst email simply fails to match.
        if (TradersMarketPreferences.getSessionDetails().getUser().getEmail().equals(analystDetails.getEmail())){
            analystName.setText(analystDetails.getName()+" (you)");
        }else {
            analystName.setText(analystDetails.getName());
        }
        analystDescription.setText(analystDetails.getDescription());

        // A picture is fetched only for a non-empty file name, from BASE_URL + "profile_images/" +
        // name, and Picasso loads it into the ImageView asynchronously.
        if (analystDetails.getPicture()!=null && !analystDetails.getPicture().isEmpty()){
            Picasso.with(getContext()).load(BaseSyncher.BASE_URL+"profile_images/" + analystDetails.getPicture()).into(analystProfile);
        }

        // The report link is made visible and clickable only when the report is enabled; nothing
        // here hides it otherwise, so without the flag its visibility comes from the layout.
        if (analystDetails.is_profit_loss_report_enabled()){

            analystProfitLossReport.setVisibility(View.VISIBLE);
            analystProfitLossReport.setOnClickListener(createOnClickListener(position, parent));

        }

        item.setOnClickListener(createOnClickListener(position, parent));

        return row;
    }

    /**
     * parent must be a ListView; each listener carries a fixed position and reports the clicked
     * view with id 0.
     */
    public View.OnClickListener createOnClickListener(final int position, final ViewGroup parent) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        };
    }
}
