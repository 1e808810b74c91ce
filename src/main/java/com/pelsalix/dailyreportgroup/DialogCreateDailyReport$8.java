package com.pelsalix.dailyreportgroup;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class DialogCreateDailyReport$8 implements View.OnClickListener {
    final DialogCreateDailyReport dialogCreateDailyReport;
    final ArrayList systemList;

    DialogCreateDailyReport$8(DialogCreateDailyReport dialogCreateDailyReport, ArrayList arrayList) {
        this.dialogCreateDailyReport = dialogCreateDailyReport;
        this.systemList = arrayList;
    }

    @Override
    public void onClick(View view) {
        if (this.systemList.size() == 0) {
            Intent intent = new Intent(this.dialogCreateDailyReport, DialogCreateSpecification.class);
            intent.putExtra("projectName", this.dialogCreateDailyReport.projectName);
            intent.putExtra("role", this.dialogCreateDailyReport.role);
            intent.putExtra("userId", this.dialogCreateDailyReport.userId);
            this.dialogCreateDailyReport.startActivity(intent);
            this.dialogCreateDailyReport.finish();
        }
    }
}
