/*
 * Shows each LastCollectionSummary as a row of favourite_vehicle_row_item: the collector's code
 * and name, a last-seen time and, when a customer is attached, that customer's number, name, last
 * payment and address. getView inflates a new row on every call and ignores convertView. Fields it
 * leaves unset therefore show the layout's own text, never a previous row's values. The drop-down
 * view is built by ArrayAdapter's own getView instead of this one.
 */
package com.dravevo.isolutions.cablenotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.ws.model.LastCollectionSummary;

import java.util.Date;
import java.util.List;

public class VehicleAdapter extends ArrayAdapter<LastCollectionSummary> {

    public VehicleAdapter(Context context, List<LastCollectionSummary> vehicleList) {
        super(context, R.layout.favourite_vehicle_row_item, vehicleList);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LastCollectionSummary summary = getItem(position);
        ViewHolder viewHolder;
        viewHolder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        convertView = inflater.inflate(R.layout.favourite_vehicle_row_item, parent,
                false);
        viewHolder.nameView = (TextView) convertView
                .findViewById(R.id.bcNameTextView);
        viewHolder.lastSeenView = (TextView) convertView
                .findViewById(R.id.lastSeenTextView);
        viewHolder.customerNoView = (TextView) convertView
                .findViewById(R.id.customerNoTextView);
        viewHolder.customerNameView = (TextView) convertView
                .findViewById(R.id.customerNameTextView);
        viewHolder.receiptView = (TextView) convertView
                .findViewById(R.id.receiptTextView);
        viewHolder.addressView = (TextView) convertView
                .findViewById(R.id.addressTextView);
        viewHolder.nameView.setText(summary.getCode() + "-" + summary.getName());
        // The last-seen time is shown only when the longitude is positive, otherwise "-".
        // getLastSeen goes into Date(long), so it is read as epoch milliseconds, and it is
        // formatted with the pattern hh:mm:ss a.
        String lastSeen = summary.getLongitude() > 0 ? FormatUtils.formatDate(new Date(summary.getLastSeen()), "hh:mm:ss a") : "-";
        viewHolder.lastSeenView.setText("Last seen: " + lastSeen);

        // Customer fields are filled only for a positive customer number; at zero or below the
        // four customer views keep their layout text. Example: customer 1042 with a null
        // user-defined id shows "1042 / -".
        if (summary.getCustomerNo() > 0) {
            String customerDetail = String.valueOf(summary.getCustomerNo()) + " / " +
                    (summary.getUserDefinedId() != null ? summary.getUserDefinedId() : "-");
            viewHolder.customerNoView.setText(customerDetail);
            viewHolder.customerNameView.setText(summary.getCustomerName());
            // The amount follows "Rs" with no space, then " at " and the receipt time in the same
            // pattern as the last-seen time.
            String receipt = "Paid Rs" + summary.getAmount() + " at " + FormatUtils.formatDate(new Date(summary.getReceiptDate()), "hh:mm:ss a");
            viewHolder.receiptView.setText(receipt);
            viewHolder.addressView.setText(summary.getAddress());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        TextView lastSeenView;
        TextView customerNoView;
        TextView customerNameView;
        TextView receiptView;
        TextView addressView;
    }
}
