/*
 * Binds specification documents, mapped to SpecificationModel, into rows that show the material,
 * system, total quantity and progress. Quantities are stored as text and parsed to double on each
 * bind. The realized share of the total drives both a percent label and the progress bar.
 * deleteItem removes the Firestore document behind a given position. Row taps pass the current
 * snapshot to the listener set through setOnItemClickListener.
 */
package com.pelsalix.dailyreportgroup;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.DecimalFormat;

public class Recycler_Adapter_Spec extends FirestoreRecyclerAdapter<SpecificationModel, Recycler_Adapter_Spec.Recycler_Adapter_Spec_Holder> {

    private CollectionReference collectionReference;
    /**
     * Null until setOnItemClickListener is called; while it is null, taps are ignored.
     */
    private onItemClickListener listener;
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    public Recycler_Adapter_Spec(@NonNull FirestoreRecyclerOptions<SpecificationModel> options) {
        super(options);

    }

    @Override
    protected void onBindViewHolder(@NonNull Recycler_Adapter_Spec_Holder holder, int position, @NonNull SpecificationModel model) {

        holder.tv_custom_spec_material.setText(model.getMaterial());
        holder.tv_custom_spec_system.setText(model.getSystem());

        // DecimalFormat() uses the default locale's pattern with grouping and up to three fraction
        // digits, so 10.0 prints as "10" and 1234.5 prints as "1,234.5" in an English locale.
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalSeparatorAlwaysShown(false);
        // Double.parseDouble throws for null or non-numeric text, so both quantity fields must
        // hold numbers.
        String totalQTE = decimalFormat.format(Double.parseDouble(model.getTotalQty()));
        holder.tv_custom_spec_total_quantity.setText(totalQTE);

        double realizedQte = Double.parseDouble(model.getTotalRealizedQty());
        double totalQTYY = Double.parseDouble(model.getTotalQty());
        // A zero total yields 0 instead of a division by zero; otherwise realized 30 of total 120
        // gives 25.0.
        double realPer = totalQTYY == 0 ? 0 : (realizedQte * 100) / totalQTYY;
        // The percent sign comes before the number, as in "%25.0". String.format without a locale
        // uses the default one, so the decimal separator may be a comma.
        String realizedPercentage = "%" + String.format("%.1f", realPer);
        holder.tv_progress_spec.setText(realizedPercentage);
        // The cast truncates, so 66.7 becomes 66; values over 100 are passed as they are, and
        // ProgressBar limits them to its own range.
        holder.progressBar_spec.setProgress((int) realPer);
        holder.tv_custom_spec_no.setText(String.valueOf(position + 1));

        // Only the four text cells alternate colour; the progress views keep their layout
        // background.
        if (position % 2 == 0) {
            holder.tv_custom_spec_total_quantity.setBackgroundColor(Color.parseColor("#F8F8F8"));
            holder.tv_custom_spec_no.setBackgroundColor(Color.parseColor("#F8F8F8"));
            holder.tv_custom_spec_material.setBackgroundColor(Color.parseColor("#F8F8F8"));
            holder.tv_custom_spec_system.setBackgroundColor(Color.parseColor("#F8F8F8"));

        } else {
            holder.tv_custom_spec_total_quantity.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tv_custom_spec_no.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tv_custom_spec_material.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tv_custom_spec_system.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

    }

    @NonNull
    @Override
    public Recycler_Adapter_Spec_Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_spec_list, parent, false);

        return new Recycler_Adapter_Spec_Holder(view);
    }

    /**
     * The position must lie within the current snapshot list. The delete is started without a
     * listener, so a failure is not reported here.
     */
    public void deleteItem(int position) {

        DocumentSnapshot snapshot = getSnapshots().getSnapshot(position);
        snapshot.getReference().delete();

    }

    //click
    public interface onItemClickListener {
        void onItemClick(DocumentSnapshot documentSnapshot, int position);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    class Recycler_Adapter_Spec_Holder extends RecyclerView.ViewHolder {

        TextView tv_custom_spec_no;
        TextView tv_custom_spec_system;
        TextView tv_custom_spec_material;
        TextView tv_custom_spec_total_quantity;
        ProgressBar progressBar_spec;
        TextView tv_progress_spec;

        public Recycler_Adapter_Spec_Holder(@NonNull View itemView) {
            super(itemView);

            tv_custom_spec_no = itemView.findViewById(R.id.tv_custom_spec_no);
            tv_custom_spec_system = itemView.findViewById(R.id.tv_custom_spec_system);
            tv_custom_spec_material = itemView.findViewById(R.id.tv_custom_spec_material);
            tv_custom_spec_total_quantity = itemView.findViewById(R.id.tv_custom_spec_total_quantity);
            progressBar_spec = itemView.findViewById(R.id.progressBar_spec);
            tv_progress_spec = itemView.findViewById(R.id.tv_progress_spec);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips taps that arrive while the item is being removed, when the adapter
                    // position is NO_POSITION.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(getSnapshots().getSnapshot(position), position);
                    }


                }
            });
        }


    }
}
