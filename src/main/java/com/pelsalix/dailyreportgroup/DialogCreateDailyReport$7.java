package com.pelsalix.dailyreportgroup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

class DialogCreateDailyReport$7 implements AdapterView.OnItemClickListener {
    final DialogCreateDailyReport dialogCreateDailyReport;
    final ArrayAdapter adapter;

    DialogCreateDailyReport$7(DialogCreateDailyReport dialogCreateDailyReport, ArrayAdapter arrayAdapter) {
        this.dialogCreateDailyReport = dialogCreateDailyReport;
        this.adapter = arrayAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.dialogCreateDailyReport.spinnerSystem_createDaily.setError(null);
        String trim = this.adapter.getItem(position).toString().trim();
        this.dialogCreateDailyReport.listToSpinnerMaterial(trim);
    }
}
