package com.pelsalix.dailyreportgroup;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class DialogCreateSpecification$11 implements OnCompleteListener<Void> {
    final DialogCreateSpecification dialogCreateSpecification;
    final String material;
    final String stServerTime;
    final String system;

    DialogCreateSpecification$11(DialogCreateSpecification dialogCreateSpecification, String stServerTime, String system, String material) {
        this.dialogCreateSpecification = dialogCreateSpecification;
        this.stServerTime = stServerTime;
        this.system = system;
        this.material = material;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            this.dialogCreateSpecification.addPhotosToFirebaseStorage(this.dialogCreateSpecification.uriPhoto1, this.dialogCreateSpecification.uriPhoto2, this.dialogCreateSpecification.uriPhoto3, this.stServerTime, this.system, this.material);
            this.dialogCreateSpecification.clearFields();
            Toast.makeText(this.dialogCreateSpecification, this.material + " " + this.dialogCreateSpecification.getString(R.string.added), 0).show();
            this.dialogCreateSpecification.createSpec_progressBar.setVisibility(4);
        }
    }
}
