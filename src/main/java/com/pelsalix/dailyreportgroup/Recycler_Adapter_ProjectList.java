/*
 * Shows Firestore project documents, mapped to ProjectPropertiesModel, as numbered rows holding
 * the name, a formatted creation date and the creator's name. The creator's name is not in the
 * project document. Each bind starts a separate read of users/<admin id> and fills the cell when
 * that read returns, using the view tag to detect a holder that was rebound in the meantime. Rows
 * alternate background by position. A tap passes the current snapshot and position to the listener
 * set through setOnItemClickListener.
 */
package com.pelsalix.dailyreportgroup;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class Recycler_Adapter_ProjectList extends FirestoreRecyclerAdapter<ProjectPropertiesModel, Recycler_Adapter_ProjectList.ProjectListViewHolder> {

    //others
    private Context context;
    /**
     * Null until setOnItemClickListener is called; taps are ignored until then.
     */
    private onItemClickListener listener;
    /**
     * Used only for the per-row lookup of the creator's user document.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    public Recycler_Adapter_ProjectList(@NonNull FirestoreRecyclerOptions<ProjectPropertiesModel> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(ProjectListViewHolder holder, int position, @NonNull ProjectPropertiesModel model) {

        holder.rv_editText_projectName.setText(model.getProjectName());

        // The creation date is converted with toDate() and then written as the full weekday name,
        // abbreviated month, unpadded day and four-digit year in the device locale.
        CharSequence currentData = DateFormat.format("EEEE, MMM d, yyyy", model.getCreationDate().toDate());
        holder.rv_editText_projectDate.setText(currentData);

        holder.rv_editText_projectNo.setText(String.valueOf(position + 1));

        // the row may show another project by the time the creator's name arrives
        holder.rv_editText_createdBy.setText("");
        // The tag records which admin id the current binding wants, and the callback compares
        // against it before writing.
        holder.rv_editText_createdBy.setTag(model.getAdmin());
        db.collection("users").document(model.getAdmin()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                // If the holder was rebound to a project with a different admin, the tag no longer
                // matches and this late result is dropped.
                if (!model.getAdmin().equals(holder.rv_editText_createdBy.getTag())) return;
                String userName = documentSnapshot.get("userName", String.class);
                // A missing or empty userName field shows the literal text "userName" instead.
                if (!TextUtils.isEmpty(userName)) {
                    holder.rv_editText_createdBy.setText(userName);
                } else {
                    holder.rv_editText_createdBy.setText("userName");
                }
            }
        });

        if (position % 2 == 0) {
            holder.rv_editText_projectName.setBackgroundColor(Color.parseColor("#FAFAFA"));
            holder.rv_editText_projectDate.setBackgroundColor(Color.parseColor("#FAFAFA"));
            holder.rv_editText_projectNo.setBackgroundColor(Color.parseColor("#FAFAFA"));
            holder.rv_editText_createdBy.setBackgroundColor(Color.parseColor("#FAFAFA"));
        } else {
            // As a colour int, 0xFFFFFF has zero alpha, so odd rows come out transparent, while
            // even rows get an opaque light grey from parseColor.
            holder.rv_editText_projectName.setBackgroundColor(0xFFFFFF);
            holder.rv_editText_projectDate.setBackgroundColor(0xFFFFFF);
            holder.rv_editText_projectNo.setBackgroundColor(0xFFFFFF);
            holder.rv_editText_createdBy.setBackgroundColor(0xFFFFFF);
        }

    }

    @NonNull
    @Override
    public ProjectListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_project_list, parent, false);

        return new ProjectListViewHolder(view);
    }

    //view holder class
    class ProjectListViewHolder extends RecyclerView.ViewHolder {
        //views in custom layout
        TextView rv_editText_projectName, rv_editText_projectDate,
                rv_editText_projectNo, rv_editText_createdBy;

        public ProjectListViewHolder(View itemView) {
            super(itemView);
            rv_editText_projectName = itemView.findViewById(R.id.rv_editText_projectName);
            rv_editText_projectDate = itemView.findViewById(R.id.rv_editText_projectDate);
            rv_editText_projectNo = itemView.findViewById(R.id.rv_editText_projectNo);
            rv_editText_createdBy = itemView.findViewById(R.id.rv_editText_createdBy);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against taps while the item is being removed, when the adapter
                    // position is NO_POSITION.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(getSnapshots().getSnapshot(position), position);
                    }


                }
            });
        }
    }


    public interface onItemClickListener {
        void onItemClick(DocumentSnapshot documentSnapshot, int position);
    }

    /**
     * Replaces any earlier listener; passing null turns row taps off.
     */
    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

}
