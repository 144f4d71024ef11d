/*
 * Runs a three-page introduction carousel with a start button that marks the intro as seen and
 * opens Home. Each page shows an image, a title and a detail text taken by position from parallel
 * arrays. A Timer thread fires every three seconds after a half-second delay and posts a page turn
 * to a Handler created on the main thread, because only that thread may move the ViewPager.
 * onDestroy cancels the timer.
 */
package com.syrilio.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilio.map.Utils.AppController;

import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

public class AppIntroActivity extends AppCompatActivity {

    ViewPager pager;
    Timer timer;
    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    /**
     * Interval between automatic page turns, in milliseconds.
     */
    final long PERIOD_MS = 3000;
    /**
     * Index of the next page the timer will show. It is read and written only inside the Runnable,
     * on the main thread.
     */
    int currentPage = 0;
    AppController appController;
    TextView tv_start;
    String Name[], details[];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);
        System.gc();
        appController = (AppController) getApplicationContext();
        pager = findViewById(R.id.inrto_viewpager);
        tv_start = findViewById(R.id.tv_getstart);
        Name = getResources().getStringArray(R.array.inrto);
        details = getResources().getStringArray(R.array.details);
        //init the image slider and pass the array of images
        PagerAdapter adapter = new CustomAdapter(AppIntroActivity.this, imageId, Name, details);
        pager.setAdapter(adapter);
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the flag that BaseActivity checks to skip this intro on later launches.
                appController.setIntro("true");
                Intent i = new Intent(AppIntroActivity.this, Home.class);
                startActivity(i);
                finish();
            }
        });
        // Created on the main thread, so Update runs there even though the Timer posts it from its
        // own thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // The post-increment shows currentPage and then advances it. Resetting at 3 cycles
                // through pages 0, 1 and 2, matching the three images in imageId.
                if (currentPage == 3) {
                    currentPage = 0;
                }
                pager.setCurrentItem(currentPage++, true);
            }
        };

        timer = new Timer(); // This will create a new Thread
        timer.schedule(new TimerTask() { // task to be scheduled
            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);

    }

    @Override
    protected void onDestroy() {
        // The timer thread would keep posting page turns to the finished screen.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Builds each page from the three arrays at the same position. getCount uses only the image
     * array, so the name and detail arrays need at least as many entries. instantiateItem returns
     * the page view itself, which is why isViewFromObject can compare by identity.
     */
    private class CustomAdapter extends PagerAdapter {
        private Context context;
        private Integer[] imagesArray;
        private String[] namesArray, detail;

        public CustomAdapter(Context contexts, Integer[] imagesArray, String[] namesArray, String[] detail) {
            this.context = contexts;
            this.imagesArray = imagesArray;
            this.namesArray = namesArray;
            this.detail = detail;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View viewItem = LayoutInflater.from(container.getContext()).inflate(R.layout.image_item, container, false);
            ImageView imageView = viewItem.findViewById(R.id.imageView);
            imageView.setImageResource(imagesArray[position]);
            TextView textView1 = viewItem.findViewById(R.id.textView);
            TextView textView2 = viewItem.findViewById(R.id.details);
            textView1.setText(namesArray[position]);
            textView2.setText(detail[position]);

            // Every page has its own indicator, each bound to the same pager so the dots follow
            // the current page.
            CircleIndicator indicator = viewItem.findViewById(R.id.indicator);
            indicator.setViewPager(pager);
            container.addView(viewItem);
            return viewItem;
        }

        @Override
        public int getCount() {
            return imagesArray.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Field initializers run when the instance is constructed, before onCreate, so this array is
     * ready when the adapter is built.
     */
    Integer[] imageId = {R.drawable.int1, R.drawable.int2, R.drawable.int3};


}
