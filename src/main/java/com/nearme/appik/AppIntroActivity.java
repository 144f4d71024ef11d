/*
 * Shows an intro pager of three slides, built from the int1 to int3 images and the inrto and
 * details string arrays. A Timer advances the slides every three seconds after a short delay. The
 * Timer thread only posts to a Handler created in onCreate, so the page changes run on the main
 * thread. Tapping the start text stores the intro flag "true" in AppController, opens Home and
 * finishes. The timer is cancelled in onDestroy.
 */
package com.nearme.appik;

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

import com.syrilio.map.Home;
import com.nearme.appik.Utils.AppController;

import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

public class AppIntroActivity extends AppCompatActivity {

    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 3000; // time in milliseconds between successive task executions.
    /**
     * Index of the next page for the auto-advance Runnable. It is only touched on the main thread
     * through the handler.
     */
    int currentPage = 0;
    ViewPager pager;
    TextView tv_start;
    Timer timer;
    /**
     * Its length sets the page count. Name and details are read at the same positions, so each
     * needs at least three entries or instantiateItem throws ArrayIndexOutOfBoundsException.
     */
    Integer[] imageId = {R.drawable.int1, R.drawable.int2,
            R.drawable.int3};
    String[] Name;
    String[] details;
    AppController appController;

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

        PagerAdapter adapter = new CustomAdapter(AppIntroActivity.this, imageId, Name, details);
        pager.setAdapter(adapter);

        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // BaseActivity reads this flag to send later launches straight to Home instead of
                // the intro.
                appController.setIntro("true");
                Intent i = new Intent(AppIntroActivity.this, Home.class);
                startActivity(i);
                finish();
            }
        });

        // Created on the main thread, so Update runs there and may touch the pager, which the
        // Timer thread itself must not do.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Posts pages 0, 1 and 2 in turn. When the counter reaches 3 it resets to 0 before
                // setCurrentItem.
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
     * Inflates one image_item view per position from parallel arrays indexed by page position.
     */
    private class CustomAdapter extends PagerAdapter {
        private Context context;
        private Integer[] imagesArray;
        private String[] namesArray;
        private String[] detail;

        public CustomAdapter(Context contexts, Integer[] imagesArray, String[] namesArray, String[] detail)
        {
            this.context = contexts;
            this.imagesArray = imagesArray;
            this.namesArray = namesArray;
            this.detail = detail;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View viewItem = LayoutInflater.from(container.getContext()).inflate(R.layout.image_item, container, false);
            ImageView imageView = (ImageView) viewItem.findViewById(R.id.imageView);
            imageView.setImageResource(imagesArray[position]);
            TextView textView1 = viewItem.findViewById(R.id.textView);
            TextView textView2 = viewItem.findViewById(R.id.details);
            textView1.setText(namesArray[position]);
            textView2.setText(detail[position]);

            CircleIndicator indicator = (CircleIndicator) viewItem.findViewById(R.id.indicator);
            // Every page holds its own CircleIndicator bound to the same pager.
            indicator.setViewPager(pager);

            // The view must be added to the container and returned as the key object, because
            // isViewFromObject matches pages by identity.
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
            // Removes the view created for this position in instantiateItem.
            container.removeView((View) object);
        }

        }



}
