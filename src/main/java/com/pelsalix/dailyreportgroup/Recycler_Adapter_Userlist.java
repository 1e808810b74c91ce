/*
 * Shows the members of a project as list rows driven by a FirestoreRecyclerAdapter over
 * ProjectUsersModel objects. Each bind fills the role and a 1-based row number right away, shows a
 * spinner, and then fetches the member's document from the "users" collection to fill in the name
 * and profile image. The row view's tag holds the user id being shown, and both callbacks check it
 * so that a late reply cannot write into a row that has since been rebound.
 */
package com.pelsalix.dailyreportgroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

public class Recycler_Adapter_Userlist extends FirestoreRecyclerAdapter<ProjectUsersModel,Recycler_Adapter_Userlist.Recycler_Adapter__Userlist_Holder> {

   /**
    * One Firestore instance shared by every bind. Each bind issues its own single-document read,
    * so scrolling back over a row fetches that user again.
    */
   private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    public Recycler_Adapter_Userlist(@NonNull FirestoreRecyclerOptions<ProjectUsersModel> options) {
        super(options);
    }

    /**
     * The number shown is the adapter position plus one, so position 0 displays "1". The name and
     * image stay at whatever the recycled view last held until the fetch returns.
     */
    @Override
    protected void onBindViewHolder(@NonNull Recycler_Adapter__Userlist_Holder recycler_adapter_userlist_holder, int i, @NonNull ProjectUsersModel projectUsersModel) {

        recycler_adapter_userlist_holder.actv_username_role_1.setText(projectUsersModel.getRole());
        // The spinner is raised above the image while the fetch is pending. Only the callback
        // whose user id still matches the tag hides it.
        recycler_adapter_userlist_holder.progressBar_userlist.setVisibility(View.VISIBLE);
        recycler_adapter_userlist_holder.progressBar_userlist.bringToFront();
        recycler_adapter_userlist_holder.actv_id_userlist_1.setText(String.valueOf(i+1));

        // the row may show another member by the time this one's name arrives
        recycler_adapter_userlist_holder.itemView.setTag(projectUsersModel.getUserId());
        db.collection("users").document(projectUsersModel.getUserId()).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // On a mismatch this callback returns without touching the spinner,
                        // because the newer bind now owns this row and will hide it itself.
                        if (!projectUsersModel.getUserId().equals(recycler_adapter_userlist_holder.itemView.getTag())) return;
                        String userImage = documentSnapshot.get("imageUrl",String.class);
                        String userName = documentSnapshot.get("userName",String.class);
                        // If the image URL cannot be loaded, the error drawable leaves the default
                        // profile picture in place.
                        Picasso.get().load(userImage).placeholder(R.drawable.profile_image).error(R.drawable.profile_image).into(recycler_adapter_userlist_holder.circleImageView_userlist);
                        recycler_adapter_userlist_holder.actv_username_userlist_1.setText(userName);
                        recycler_adapter_userlist_holder.progressBar_userlist.setVisibility(View.GONE);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (!projectUsersModel.getUserId().equals(recycler_adapter_userlist_holder.itemView.getTag())) return;
                        // On a failed read the row falls back to the default picture and the
                        // literal text "UserName", so it never keeps the previous member's
                        // details.
                        Picasso.get().load(R.drawable.profile_image).placeholder(R.drawable.profile_image).error(R.drawable.profile_image).into(recycler_adapter_userlist_holder.circleImageView_userlist);
                        recycler_adapter_userlist_holder.actv_username_userlist_1.setText("UserName");
                        recycler_adapter_userlist_holder.progressBar_userlist.setVisibility(View.GONE);
                    }
                });
    }

    @NonNull
    @Override
    public Recycler_Adapter__Userlist_Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row to the list itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_profile_for_userlist,viewGroup,false);
        return new Recycler_Adapter__Userlist_Holder(v);
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse the references instead of
     * searching the layout again.
     */
    class Recycler_Adapter__Userlist_Holder extends RecyclerView.ViewHolder {
        TextView actv_username_userlist_1,actv_username_role_1,actv_id_userlist_1;
        ImageView circleImageView_userlist;
        ProgressBar progressBar_userlist;

        public Recycler_Adapter__Userlist_Holder(@NonNull View itemView) {
            super(itemView);
            actv_username_userlist_1 = itemView.findViewById(R.id.actv_username_userlist_1);
            actv_username_role_1 = itemView.findViewById(R.id.actv_username_role_1);
            circleImageView_userlist = itemView.findViewById(R.id.circleImageView_userlist);
            progressBar_userlist = itemView.findViewById(R.id.progressBar_userlist);
            actv_id_userlist_1 = itemView.findViewById(R.id.actv_id_userlist_1);
        }
    }

}
