/*
 * Binds Firestore daily-report documents, which FirestoreRecyclerAdapter maps to DailyReportModel,
 * into rows of the custom_daily_list layout. onCreateViewHolder inflates a row and keeps the
 * parent's Context. onBindViewHolder needs that Context when Work turns a stored work code into a
 * localized label. Each bind formats the stored millisecond date, numbers the row from 1 and picks
 * one of two background colours by position. A row tap looks up the current snapshot by adapter
 * position and passes it to the listener set through setOnItemClickListener.
 */
package com.pelsalix.dailyreportgroup;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.DocumentSnapshot;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Recycler_Adapter_Daily extends FirestoreRecyclerAdapter<DailyReportModel, Recycler_Adapter_Daily.Recycler_Adapter_Daily_Holder> {

    /**
     * Null until setOnItemClickListener is called; while it is null, row taps do nothing.
     */
    private onItemClickListener listener;
    /**
     * Set in onCreateViewHolder, which runs before any bind of the holder it creates, so Work can
     * read string resources through it.
     */
    private Context context;

    public Recycler_Adapter_Daily(@NonNull FirestoreRecyclerOptions<DailyReportModel> options) {
        super(options);

    }

    @Override
    protected void onBindViewHolder(@NonNull Recycler_Adapter_Daily_Holder holder, int position, @NonNull DailyReportModel model) {

        String myFormat = "MM/dd/yyyy";
        // A new formatter is built on every bind in the device's default locale; the pattern puts
        // the two-digit month before the two-digit day.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

        Calendar calendar = Calendar.getInstance();
        // getDate must hold epoch milliseconds as decimal text; Long.parseLong throws
        // NumberFormatException for non-numeric text or null.
        calendar.setTimeInMillis(Long.parseLong(model.getDate()));


        String currentDateString = sdf.format(calendar.getTime());

        // The row number is the adapter position plus one, so position 0 shows "1"; it follows the
        // query order, not a stored field.
        holder.tv_custom_daily_no.setText(String.valueOf(position + 1));
        holder.tv_custom_daily_date.setText(currentDateString);
        holder.tv_custom_daily_system.setText(model.getSystem());
        holder.tv_custom_daily_material.setText(model.getMaterial());
        // Work returns null for codes outside "0" to "6", and a TextView given null text shows an
        // empty cell.
        holder.tv_custom_daily_work.setText(Work(model.getWork()));
        holder.tv_custom_daily_quantity.setText(model.getRealizedQty());
        holder.tv_custom_daily_manhour.setText(model.getManhour());


        // Even positions (first, third, fifth row) get the light grey and odd positions get white.
        // Both branches set every cell, so a recycled holder never keeps the colour from its
        // previous row.
        if (position % 2 == 0) {
            holder.tv_custom_daily_no.setBackgroundColor(Color.parseColor("#F8F8F8"));
            holder.tv_custom_daily_date.setBackgroundColor(Color.parseColor("#F8F8F8"));
            holder.tv_custom_daily_system.setBackgroundColor(Color.parseColor("#F8F8F8"));
            holder.tv_custom_daily_material.setBackgroundColor(Color.parseColor("#F8F8F8"));
            holder.tv_custom_daily_work.setBackgroundColor(Color.parseColor("#F8F8F8"));
            holder.tv_custom_daily_date.setBackgroundColor(Color.parseColor("#F8F8F8"));
            holder.tv_custom_daily_manhour.setBackgroundColor(Color.parseColor("#F8F8F8"));
            holder.tv_custom_daily_quantity.setBackgroundColor(Color.parseColor("#F8F8F8"));

        } else {
            holder.tv_custom_daily_no.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tv_custom_daily_date.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tv_custom_daily_system.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tv_custom_daily_material.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tv_custom_daily_work.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tv_custom_daily_date.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tv_custom_daily_manhour.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tv_custom_daily_quantity.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

    }

    @NonNull
    @Override
    public Recycler_Adapter_Daily_Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // onBindViewHolder receives no Context, so the parent's Context is stored here for Work.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_daily_list, parent, false);

        return new Recycler_Adapter_Daily_Holder(view);
    }


    //click
    public interface onItemClickListener {
        void onItemClick(DocumentSnapshot documentSnapshot, int position);
    }

    /**
     * Replaces any earlier listener; passing null turns row taps off again.
     */
    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the seven cells of one row, and mView keeps the row root so a tap anywhere on the row
     * is caught.
     */
    class Recycler_Adapter_Daily_Holder extends RecyclerView.ViewHolder {

        View mView;
        TextView tv_custom_daily_date;
        TextView tv_custom_daily_system;
        TextView tv_custom_daily_material;
        TextView tv_custom_daily_work;
        TextView tv_custom_daily_quantity;
        TextView tv_custom_daily_manhour;
        TextView tv_custom_daily_no;


        public Recycler_Adapter_Daily_Holder(@NonNull View itemView) {
            super(itemView);

            mView = itemView;

            tv_custom_daily_manhour = mView.findViewById(R.id.tv_custom_daily_manhour);
            tv_custom_daily_quantity = mView.findViewById(R.id.tv_custom_daily_quantity);
            tv_custom_daily_work = mView.findViewById(R.id.tv_custom_daily_work);
            tv_custom_daily_material = mView.findViewById(R.id.tv_custom_daily_material);
            tv_custom_daily_system = mView.findViewById(R.id.tv_custom_daily_system);
            tv_custom_daily_date = mView.findViewById(R.id.tv_custom_daily_date);
            tv_custom_daily_no = mView.findViewById(R.id.tv_custom_daily_no);


            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is NO_POSITION while an item is being removed or a layout is
                    // pending; the check avoids looking up a snapshot that is no longer in the
                    // list.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(getSnapshots().getSnapshot(position), position);
                    }


                }
            });
        }


    }


    // maps the stored work code to its localized label
    private String Work(String code) {
        // Each check runs on its own, but the codes are distinct, so at most one matches. For
        // example, "2" yields the RonlyConnected string, while an unknown code leaves label null.
        String label = null;
        if (code.equals("0")) {
            label = context.getResources().getString(R.string.Rinstalled);
        }
        if (code.equals("1")) {
            label = context.getResources().getString(R.string.RinstalledAndConnected);
        }
        if (code.equals("2")) {
            label = context.getResources().getString(R.string.RonlyConnected);
        }

        if (code.equals("3")) {
            label = context.getResources().getString(R.string.RdeInstalled);
        }

        if (code.equals("4")) {
            label = context.getResources().getString(R.string.RreInstalled);
        }

        if (code.equals("5")) {
            label = context.getResources().getString(R.string.Rproduced);
        }

        if (code.equals("6")) {
            label = context.getResources().getString(R.string.Rother);
        }

        return label;
    }


}
