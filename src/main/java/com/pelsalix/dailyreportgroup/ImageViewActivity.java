package com.pelsalix.dailyreportgroup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

/**
 * Full-screen pager over the photo URLs passed in; on a confirmed delete it returns the index of
 * the photo on screen to the caller.
 */
public class ImageViewActivity extends AppCompatActivity {

    // help to keep track when user delete a photo
    private int imagePosition=0;

    private ImageButton imageView_delete2;
    private ProgressBar imageView_PregressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_view);


        // passer the urls data and position
        // it will store each photo url to an array string, passed in the intent
        String[] photoUrl = getIntent().getStringArrayExtra("imageUrls");
        // Defaults to the first page when no "pos" extra is given.
        imagePosition = getIntent().getIntExtra("pos",0);

        imageView_delete2 = findViewById(R.id.imageView_delete2);
        imageView_PregressBar = findViewById(R.id.imageView_PregressBar);

        ViewPager viewPager = findViewById(R.id.view_pager);
        //the adapter that will give each photoUrl each index to the viewpager, it will help to keep track of its own
        viewPager.setAdapter(new ViewPagerAdapter(ImageViewActivity.this, photoUrl,imageView_PregressBar));
        //it will set the viewPager to fist display the current position that it have been tapped
        viewPager.setCurrentItem(imagePosition);

        //Check view pager page changes
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // when the user swipe, this will return the current position
                imagePosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //open the delete confirmation dialog
        imageView_delete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog();
            }
        });
    }

    public void alertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.areYouSureToDelete);
        // Back and outside taps do not close the dialog; only Yes or No does.
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //the result string that it will send information.
                String result = "delete";

                Intent intent = new Intent();
                intent.putExtra("result", result);
                intent.putExtra("imagePosition", imagePosition);
                // The caller gets RESULT_OK with data only on Yes; No just closes the dialog, and
                // leaving with back returns RESULT_CANCELED without data.
                setResult(RESULT_OK,intent);

                finish();
            }
        })
                .setNegativeButton(getResources().getString(R.string.No), null)
                .show();
    }
}
